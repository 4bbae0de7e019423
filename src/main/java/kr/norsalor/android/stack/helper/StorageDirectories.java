package kr.norsalor.android.stack.helper;

import android.content.Context;

import java.io.File;

/**
 * Folders for the completion photos and their thumbnails, made on first use. They lie in the
 * app's external files folder, or in its internal one when no external storage is available.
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

		File base = context.getExternalFilesDir(null);

		if (base == null) {

			base = context.getFilesDir();

		}

		final File directory = new File(base, name);

		if (!directory.exists()) {

			directory.mkdirs();

		}

		return directory;

	}

}
