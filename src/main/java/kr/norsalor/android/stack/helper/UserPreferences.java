/*
 * Process-wide cache of the user id, name and key kept in the default SharedPreferences. Each
 * getter loads its value on first use and keeps it, returning an empty string when nothing is
 * stored. Each setter updates the cache and commits the value, and ignores null. clearCache drops
 * all cached values and the preferences handle so the next call rereads storage.
 */
package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class UserPreferences

{

	private static final UserPreferences instance;

	static {

		instance = new UserPreferences();
	}

	private String userId;

	private String userName;

	private String userKey;

	private SharedPreferences prefs;

	private UserPreferences() {


	}

	public static String getUserId(Context context) {

		return instance.loadUserId(context);

	}

	public static void clearCache() {

		instance.clearFields();

	}

	private void clearFields() {

		userId = null;
		userName = null;
		userKey = null;
		prefs = null;

	}

	public static void setUserId(Context context, String userId) {

		instance.saveUserId(context, userId);

	}

	public static String getUserName(Context context) {

		return instance.loadUserName(context);

	}

	public static void setUserName(Context context, String userName) {

		instance.saveUserName(context, userName);

	}

	public static String getUserKey(Context context) {

		return instance.loadUserKey(context);

	}

	public static void setUserKey(Context context, String userKey) {

		instance.saveUserKey(context, userKey);

	}

	/**
	 * The context of the first call after construction or clearCache picks the preferences; later
	 * contexts are ignored until clearCache runs.
	 */
	private SharedPreferences getPrefs(Context context) {

		if (prefs == null) {

			prefs = PreferenceManager.getDefaultSharedPreferences(context);

		}

		return prefs;

	}

	private void saveUserId(Context context, String userId) {

		// A null argument leaves both the cache and the stored value unchanged, so these setters
		// cannot erase a value.
		if (userId != null) {

			this.userId = userId;
			final SharedPreferences.Editor editor = getPrefs(context).edit();
			editor.putString("preferences_user_id", userId);
			editor.commit();

		}
	}

	private String loadUserId(Context context) {

		// A missing value leaves the field null, so storage is read again on every call until a
		// value appears.
		if (userId == null) {

			userId = getPrefs(context).getString("preferences_user_id", null);

		}

		// Callers such as DeleteQueryTask test for an empty string, never null.
		return userId == null ? "" : userId;

	}

	private void saveUserName(Context context, String userName) {

		if (userName != null) {

			this.userName = userName;
			final SharedPreferences.Editor editor = getPrefs(context).edit();
			editor.putString("preferences_user_name", userName);
			editor.commit();

		}
	}

	private String loadUserName(Context context) {

		if (userName == null) {

			userName = getPrefs(context).getString("preferences_user_name",
					null);

		}

		return userName == null ? "" : userName;

	}

	private void saveUserKey(Context context, String userKey) {

		if (userKey != null) {

			this.userKey = userKey;
			final SharedPreferences.Editor editor = getPrefs(context).edit();
			editor.putString("preferences_user_key", userKey);
			editor.commit();

		}
	}

	private String loadUserKey(Context context) {

		if (userKey == null) {

			userKey = getPrefs(context).getString("preferences_user_key", null);

		}

		return userKey == null ? "" : userKey;

	}

}
