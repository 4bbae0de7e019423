package kr.norsalor.android.stack.helper;

import android.content.Context;

/**
 * The language code custom stages are listed and saved under.
 */
public final class LocaleUtils


{

	/**
	 * Returns the ISO 639 code of the context's current locale, such as "en" or "ko".
	 */
	public static String getLanguageCode(Context context) {

		// Reads the configuration's single locale field, so only its primary language counts.
		return context.getResources().getConfiguration().locale.getLanguage();

	}

}
