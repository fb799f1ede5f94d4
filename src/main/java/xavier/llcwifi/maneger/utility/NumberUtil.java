/*
 * Formats a numeric string to two decimal places, for example "5" becomes "5.00" and "3.14159"
 * becomes "3.14".
 */
package xavier.llcwifi.maneger.utility;

import java.text.DecimalFormat;

public class NumberUtil {

	public NumberUtil() {
		
	}
	
	public static String getFormattedValue(String value) {
		DecimalFormat roundnumber;
		String rounded = "0";
		
		// An empty string is treated as zero, so the result is "0.00".
		if (value.length() == 0) {
			value = "0";
		}
		
		try {
			roundnumber = new DecimalFormat("#0.00");
			rounded = roundnumber.format(Double.parseDouble(value));
		} catch (Exception ex) {
			// Text that does not parse as a double, such as "abc", is returned unchanged.
			rounded = value;
		}
		return rounded;
	}
	
}
