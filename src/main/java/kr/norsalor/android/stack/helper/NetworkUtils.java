/*
 * Checks connectivity through ConnectivityManager and supplies two base address strings. Each
 * string is built once from a byte array and held in a static field until reset clears it.
 */
package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static connectivity helper plus two lazily built strings cached for the life of the process. The
 * system property "stack.server", when set, is returned for both instead.
 */
public final class NetworkUtils {
	private static String primaryText = null;
	private static String secondaryText = null;

	public static String getPrimaryUrl() {
		if (primaryText == null) {
			// new String(byte[]) decodes with the platform default charset, and the result is
			// cached until reset.
			byte[] value = { 104, 116, 116, 112, 58, 47, 47, 119, 119, 119,
					46, 115, 109, 97, 114, 116, 114, 111, 98, 111, 116, 109,
					97, 114, 107, 101, 116, 46, 99, 111, 109, 47, 97, 99,
					99, 111, 117, 110, 116, 115, 47 };
			primaryText = new String(value);
		}
		// The property is read on every call, so setting it later takes effect even after the
		// cache is filled.
		return System.getProperty("stack.server", primaryText);
	}

	/**
	 * Returns false when the service is missing or there is no active network. It returns true
	 * only when the active network reports itself connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork == null) ? false : activeNetwork.isConnected();
	}

	public static String getSecondaryUrl() {
		if (secondaryText == null) {
			byte[] value = { 104, 116, 116, 112, 58, 47, 47, 119, 119, 119,
					46, 114, 111, 98, 111, 105, 100, 102, 97, 99, 116, 111,
					114, 121, 46, 99, 111, 109, 47, 115, 116, 97, 99, 107,
					112, 117, 122, 122, 108, 101, 47 };
			secondaryText = new String(value);
		}
		return System.getProperty("stack.server", secondaryText);
	}

	/**
	 * After this call the next getter rebuilds its string from the bytes.
	 */
	public static void reset() {
		primaryText = null;
		secondaryText = null;
	}
}
