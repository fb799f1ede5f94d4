/*
 * Stores session and order values as strings in one private preference file, each under its own
 * key, with a boolean LOGIN flag beside them. Every getter returns an empty string when its key is
 * absent, and every setter writes with commit, so a read right after a write sees the new value.
 * ResetOrderData blanks the order totals and KotNo, while logOut clears the LOGIN flag and blanks
 * the guest, table and user values. Neither method removes keys; both store empty strings, which
 * the getters cannot tell apart from absent keys.
 */
package xavier.llcwifi.maneger.utility;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesHelper {

	/**
	 * Name of the preference file; every method here opens this same file in MODE_PRIVATE.
	 */
	private static final String PREFS_FILE_NAME = "shopmenu";
	/**
	 * Key strings for the stored values; renaming one makes values saved under the old key
	 * unreachable through these methods.
	 */
	private static final String KotNo = "KotNo";
	private static final String timeStampServer = "timeStampServer";
	private static final String UserId = "UserId";
	private static final String tableNmber = "tableNmber";
	private static final String NumberOfGuest = "NumberOfGuest";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String GrandTotal = "GrandTotal";
	private static final String SubTotal = "subTotal";
	private static final String TotalVat = "totalVat";

	
	/**
	 * Returns the stored server timestamp text, or an empty string if it was never set.
	 */
	public static String getServerTime(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(timeStampServer, "");
	}

	/**
	 * Overwrites the timestamp; commit writes before returning, and its boolean result is ignored
	 * here.
	 */
	public static void setServerTime(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(timeStampServer, data);
		editor.commit();
	}
	
	
	/**
	 * The guest count is kept as text, so an unset count reads as an empty string rather than 0.
	 */
	public static String getNumberOfGuest(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(NumberOfGuest, "");
	}

	public static void setNumberOfGuest(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(NumberOfGuest, data);
		editor.commit();
	}

	/**
	 * Table number is also text; empty after logOut or before the first set.
	 */
	public static String getTableNmber(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(tableNmber, "");
	}

	public static void setTableNmber(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(tableNmber, data);
		editor.commit();
	}
	
	public static String getUserId(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(UserId, "");
	}

	public static void setUserId(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(UserId, data);
		editor.commit();
	}
	
	public static String getUsername(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(USERNAME, "");
	}

	public static void setUsername(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(USERNAME, data);
		editor.commit();
	}

	/**
	 * Returns the stored password text, empty when unset or after logOut blanks it.
	 */
	public static String getPassword(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(PASSWORD, "");
	}

	public static void setPassword(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PASSWORD, data);
		editor.commit();
	}
	
	
	/**
	 * Totals are stored as strings; an empty total passed to NumberUtil.getFormattedValue comes
	 * out as "0.00".
	 */
	public static String getGrandTotal(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(GrandTotal, "");
	}

	public static void setGrandTotal(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(GrandTotal, data);
		editor.commit();
	}
	
	public static String getTotalVat(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(TotalVat, "");
	}

	/**
	 * ResetOrderData writes this back to empty along with the three totals.
	 */
	public static void setKotNo(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KotNo, data);
		editor.commit();
	}
	
	public static String getKotNo(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(KotNo, "");
	}

	public static void setTotalVat(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(TotalVat, data);
		editor.commit();
	}
	
	public static String getSubTotal(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		return pref.getString(SubTotal, "");
	}

	public static void setSubTotal(Context ctx, String data) {
		SharedPreferences pref =ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SubTotal, data);
		editor.commit();
	}
	
	
	/**
	 * Each setter commits on its own, so this performs four separate writes to the file; the user
	 * fields and LOGIN flag are left as they are.
	 */
	public static void ResetOrderData(Context c) {
		setGrandTotal(c, "");
		setTotalVat(c, "");
		setSubTotal(c, "");
		setKotNo(c, "");
	}
	
	// clear shareprefer
	public static void logOut(Context c) {
		// Clears the LOGIN flag first, then blanks guest count, password, username, table and user
		// id; the order totals, KotNo and server timestamp are left as they are, so ResetOrderData
		// is needed to clear those.
		SharedPreferences pref = c.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
		pref.edit().putBoolean("LOGIN", false).commit();
		
		
		setNumberOfGuest(c, "");
		setPassword(c, "");
		setUsername(c, "");
		setTableNmber(c, "");
		setUserId(c, "");
	}
	
	/**
	 * Sets only the LOGIN flag; the user fields are written separately through their own setters.
	 */
	public static void setLogin(Context c) {
		SharedPreferences pref = c.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
		pref.edit().putBoolean("LOGIN", true).commit();
	}
	
	/**
	 * Defaults to false, so a file that never had the flag written reads as logged out.
	 */
	public static boolean isLogged(Context c) {
		SharedPreferences pref = c.getSharedPreferences(PREFS_FILE_NAME,Context.MODE_PRIVATE);
		return pref.getBoolean("LOGIN", false);
	}
	
}
