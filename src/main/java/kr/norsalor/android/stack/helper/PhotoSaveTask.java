/*
 * Background task that saves a bitmap as a full-size PNG plus a scaled PNG thumbnail and then
 * records the photo. On the worker thread it encodes both images in memory and writes each as
 * <uniqueId>.png into the photo and thumbnail directories. It then stores the title in the default
 * SharedPreferences and adds a PhotoRecord with both absolute paths to the image cache. A failed
 * file write deletes that partial file and returns false. onPostExecute passes the result, on the
 * main thread, to a weakly held SaveCallback.
 */
package kr.norsalor.android.stack.helper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.ImageCache;
import kr.norsalor.android.stack.provider.PhotoRecord;
import kr.norsalor.android.stack.widget.DisplayScaler;

final class PhotoSaveTask extends AsyncTask<Object, Void, Boolean>


{

	final ImageTaskRunner owner;
	private WeakReference<SaveCallback> callbackRef;
	private final ImageCache provider;
	private final File photoDir;
	private final File thumbDir;
	private final DisplayMetrics metrics;
	private final SharedPreferences prefs;

	/**
	 * The directories, display metrics and preferences are captured here on the calling thread, so
	 * the worker only reads these fields.
	 */
	PhotoSaveTask(ImageTaskRunner owner, final StackApplication application,
			SaveCallback callback) {

		this.owner = owner;
		this.provider = application.getImageCache();
		this.photoDir = StorageDirectories.getPhotoDirectory(application);
		this.thumbDir = StorageDirectories.getThumbnailDirectory(application);
		this.metrics = application.getResources().getDisplayMetrics();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(application);

		setCallback(callback);

	}

	private SaveCallback getCallback() {

		final WeakReference<SaveCallback> ref = callbackRef;
		return ref == null ? null : ref.get();

	}

	private void setCallback(SaveCallback callback) {

		if (callback == null) {

			callbackRef = null;

		} else {

			callbackRef = new WeakReference<SaveCallback>(callback);

		}

	}

	/**
	 * Expects params as (String uniqueId, String title, Bitmap bitmap); the same uniqueId names
	 * both files and the title preference key.
	 */
	protected Boolean saveImage(Object... params) {

		final String uniqueId = (String) params[0];
		final String title = (String) params[1];
		final Bitmap bitmap = (Bitmap) params[2];

		final ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value; the encoded bytes stay in memory until
		// the file write below.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);

		/** 사진 파일을 준비한다. */
		final DisplayMetrics displayMetrics = metrics;
		final float scale = DisplayScaler.getScaleFactor();
		// The thumbnail width is 400 dp times the app scale factor, in pixels, and the height
		// keeps the source aspect ratio. For example, scale 1 at density 2 gives 800 px wide, and
		// a 1600x900 bitmap then gives 800*900/1600 = 450 px high. A zero-width bitmap falls back
		// to 225 dp high.
		final int thumbScaledWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 400 * scale, displayMetrics);
		final int thumbScaledHeight = bitmap.getWidth() > 0 ? thumbScaledWidth
				* bitmap.getHeight() / bitmap.getWidth() : (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225 * scale,
						displayMetrics);

		// The false filter flag scales without bilinear filtering.
		final Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, thumbScaledWidth,
				thumbScaledHeight, false);
		final ByteArrayOutputStream thumbnailStream = new ByteArrayOutputStream();
		thumbnail.compress(Bitmap.CompressFormat.PNG, 100, thumbnailStream);
		// The thumbnail is already encoded into thumbnailStream, so its pixels can be freed here,
		// unless scaling gave back the caller's own bitmap.
		if (thumbnail != bitmap) {
			thumbnail.recycle();
		}

		// A file already saved under the same uniqueId is overwritten.
		final File file = new File(photoDir, uniqueId + ".png");
		OutputStream out = null;

		if (imageStream != null) {
			try {
				out = new FileOutputStream(file);
				out.write(imageStream.toByteArray());
				out.flush();
			} catch (final IOException e) {
				// A partly written photo file is removed so no truncated image is left behind, and
				// the task reports false.
				if (file.exists()) {
					file.delete();
				}

				return false;
			} finally {

				if (out != null) {

					try {
						out.close();
					} catch (final IOException e) {

					}
				}
			}
		}

		// The thumbnail is written only after the full-size photo was written successfully.
		final File thumbFile = new File(thumbDir, uniqueId + ".png");
		OutputStream thumbOut = null;

		if (thumbnailStream != null) {
			try {
				thumbOut = new FileOutputStream(thumbFile);
				thumbOut.write(thumbnailStream.toByteArray());
				thumbOut.flush();
			} catch (final IOException e) {
				if (thumbFile.exists()) {
					thumbFile.delete();
				}

				return false;
			} finally {
				if (thumbOut != null) {
					try {
						thumbOut.close();
					} catch (final IOException e) {

					}
				}
			}
		}

		/** 사진 제목을 SharedPreferences에 기록하고 저장소에 추가한다. */
		final SharedPreferences.Editor editor = prefs.edit();
		// Each photo gets its own title entry because the key ends with its uniqueId; commit
		// writes synchronously on this worker thread.
		editor.putString("preferences_photo_title_mission_" + uniqueId, title);
		editor.commit();

		final PhotoRecord photo = new PhotoRecord(uniqueId, title,
				file.getAbsolutePath(), thumbFile.getAbsolutePath());

		// The record is added only after both files have been written.
		provider.addEntry(photo);

		return true;

	}

	/**
	 * Runs on the main thread through onPostExecute; nothing is delivered if the callback has been
	 * collected.
	 */
	protected void deliverResult(Boolean result) {

		final SaveCallback callback = getCallback();

		if (callback != null) {

			callback.onResult(result);

		}

	}

	@Override
	protected Boolean doInBackground(Object... params) {

		return saveImage(params);

	}

	@Override
	protected void onPostExecute(Boolean result) {

		deliverResult(result);

	}

}
