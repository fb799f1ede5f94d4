/*
 * Keeps user, token, push and restaurant values in a second private preference file separate from
 * SharedPreferencesHelper's, plus LOGIN and RATING boolean flags. Getters return an empty string
 * for absent keys except the password getter, which returns a fixed non-empty default; setters
 * commit each write before returning. logOut here only clears the LOGIN flag, and resetAllData
 * only blanks the username and user id, so token, password, push key and restaurant info survive
 * both.
 */
package xavier.llcwifi.maneger.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentUser {
	/**
	 * A different file from SharedPreferencesHelper, so the LOGIN flags kept by the two classes
	 * are independent of each other.
	 */
	private static final String PREFS_FILE_NAME = "jenkoAppPreferences";
	private static final String USERNAME = "username";
	private static final String USERID = "uid";
	private static final String ACCESSTOKEN = "access_token";
	private static final String PASSWORD = "password";
	private static final String PUSHKEY = "push_key";

	/**
	 * Restaurant info is stored as one opaque string; any structure inside it is up to the caller.
	 */
	private static final String INFORRES = "RestaurantInfo";

	public static String getRestaurantInfo(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(INFORRES, "");
	}

	public static void setRestaurantInfo(Context ctx, String info) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(INFORRES, info);
		editor.commit();
	}

	public static String getAccesstoken(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(ACCESSTOKEN, "");
	}

	/**
	 * Passing null removes the key, since SharedPreferences treats a null string as a removal,
	 * after which the getter returns an empty string.
	 */
	public static void setAccesstoken(Context ctx, String access_token) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ACCESSTOKEN, access_token);
		editor.commit();
	}

	public static String getPushkey(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(PUSHKEY, "");
	}

	public static void setPushkey(Context ctx, String data) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PUSHKEY, data);
		editor.commit();
	}

	/**
	 * Unlike the other getters, the default here is a non-empty placeholder, so an unset password
	 * does not read as empty.
	 */
	public static String getPassword(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(PASSWORD, "DEFAULT_PASSWORD_PLACEHOLDER");
	}

	public static String getUserID(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(USERID, "");
	}

	public static void setPassword(Context ctx, String data) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(PASSWORD, data);
		editor.commit();
	}

	public static void setUserID(Context ctx, String id) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(USERID, id);
		editor.commit();
	}

	public static String getUserName(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(USERNAME, "");
	}

	public static void setUserName(Context ctx, String data) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(USERNAME, data);
		editor.commit();
	}

	// clear shareprefer
	public static void logOut(Context c) {
		// Only the flag changes; stored name, id, token and password stay, unlike
		// SharedPreferencesHelper.logOut, which also blanks its user fields.
		SharedPreferences pref = c.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		pref.edit().putBoolean("LOGIN", false).commit();
	}

	public static void setLogin(Context c) {
		SharedPreferences pref = c.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		pref.edit().putBoolean("LOGIN", true).commit();
	}

	public static boolean isLogged(Context c) {
		SharedPreferences pref = c.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getBoolean("LOGIN", false);
	}

	/**
	 * One-way flag: no method in this class sets RATING back to false.
	 */
	public static void setRating(Context c) {
		SharedPreferences pref = c.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		pref.edit().putBoolean("RATING", true).commit();
	}

	public static boolean isRating(Context c) {
		SharedPreferences pref = c.getSharedPreferences(PREFS_FILE_NAME,
				Context.MODE_PRIVATE);
		return pref.getBoolean("RATING", false);
	}

	/**
	 * Blanks only the username and user id; the LOGIN flag, token, password, push key, restaurant
	 * info and RATING are untouched.
	 */
	public static void resetAllData(Context c) {
		setUserName(c, "");
		setUserID(c, "");
	}
}
