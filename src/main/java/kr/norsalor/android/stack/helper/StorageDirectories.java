package kr.norsalor.android.stack.helper;

import android.content.Context;

import java.io.File;

/**
 * Folders for the completion photos and their thumbnails in the app's external files folder,
 * made on first use.
 */
public final class StorageDirectories


{

	public static File getPhotoDirectory(Context context) {

		return getDirectory(context, "photo");

	}

	public static File getThumbnailDirectory(Context context) {

		return getDirectory(context, "thumbnail");

	}

	private static File getDirectory(Context context, String name) {

		// Lives under getExternalFilesDir, which is removed with the app; that call can return
		// null when external storage is unavailable.
		final File directory = new File(context.getExternalFilesDir(null), name);

		if (!directory.exists()) {

			directory.mkdirs();

		}

		return directory;

	}

}
