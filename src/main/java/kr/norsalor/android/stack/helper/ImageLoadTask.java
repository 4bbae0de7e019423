/*
 * doInBackground keeps the path so onPostExecute, on the main thread, can hand the same path with
 * the bitmap to the owner.
 */
package kr.norsalor.android.stack.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one image file off the main thread and hands the bitmap back to its ImageLoader.
 */
final class ImageLoadTask extends AsyncTask<String, Void, Bitmap>


{

	private final ImageLoader owner;
	private final WeakReference<ImageView> viewRef;
	private String path;

	ImageLoadTask(ImageLoader owner, ImageView imageView) {

		this.owner = owner;
		this.viewRef = new WeakReference<ImageView>(imageView);

	}

	@Override
	protected Bitmap doInBackground(String... params) {

		path = params[0];

		return BitmapFactory.decodeFile(path);

	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {

		final ImageView imageView = viewRef.get();

		// When the view has been collected, the owner is not called, so that decoded bitmap is
		// never cached either.
		if (imageView != null) {

			owner.onImageLoaded(imageView, path, bitmap);

		}

	}

}
