/*
 * String helpers that build a package:class tag for an object's runtime type and render SHA-1
 * digests as uppercase hexadecimal.
 */
package kr.norsalor.android.stack.helper;

import java.security.MessageDigest;

public final class HashUtils


{

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Builds "package:SimpleName"; for example, a java.lang.String gives "java.lang:String", and a
	 * null object gives an empty string.
	 */
	public static String typeTag(Object obj) {

		if (obj == null) {

			return "";

		}

		final Class<?> cls = obj.getClass();
		final Package pkg = cls.getPackage();

		// Without a Package object, the tag comes from the binary name with its last dot replaced
		// by a colon; a name with no dot is returned unchanged.
		if (pkg == null) {

			String name = cls.getName();
			int index = name.lastIndexOf('.');

			if (index >= 0) {
				name = name.substring(0, index) + ":" + name.substring(index + 1);
			}

			return name;
		}

		return pkg.getName() + ":" + cls.getSimpleName();

	}

	/**
	 * Hashes the text's bytes in the platform default charset. If hashing throws, the input itself
	 * is returned, so a null text comes back as null.
	 */
	public static String sha1Hex(String text) {

		try {

			return toHex(MessageDigest.getInstance("SHA-1").digest(
					text.getBytes()));

		} catch (final Exception ignored) {

			return text;

		}
	}

	public static String toHex(byte[] bytes) {

		if (bytes == null) {

			return "";
		}

		final int n = bytes.length;
		final char[] result = new char[n * 2];
		for (int i = 0, index = 0; i < n; i++) {
			final byte b = bytes[i];

			// The 0xf mask after the shift drops the sign extension of negative bytes, so byte -1
			// (0xFF) yields "FF".
			result[index++] = HEX_DIGITS[b >> 0x4 & 0xf];
			result[index++] = HEX_DIGITS[b & 0xf];

		}

		return new String(result);

	}
}
