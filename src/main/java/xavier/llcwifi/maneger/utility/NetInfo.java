/*
 * Checks connectivity by asking the system ConnectivityManager for the active network; with no
 * active network it returns false, otherwise whether that network is connected or connecting.
 */
package xavier.llcwifi.maneger.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetInfo {
	
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) return netInfo.isConnectedOrConnecting();
		return false;
	}
	
}
