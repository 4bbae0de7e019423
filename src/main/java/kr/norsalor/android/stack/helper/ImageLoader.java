package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.WeakHashMap;

/**
 * Shows image files in ImageViews, decoding each file off the main thread once and keeping the
 * result in a BitmapCache. A view that is reused for another path before its image arrives gets
 * only the image of the latest path.
 */
public final class ImageLoader


{

	private final BitmapCache cache = new BitmapCache();
	/**
	 * The latest path asked for each view; weak keys let discarded views drop out.
	 */
	private final WeakHashMap<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {

	}

	public void displayImage(ImageView imageView, String path) {

		// Recorded first, so a decode still running for an older path is ignored when it arrives.
		requests.put(imageView, path);

		final Bitmap bitmap = path == null ? null : cache.get(path);

		// A null path clears the view without starting a decode.
		if (bitmap != null || path == null) {

			imageView.setImageBitmap(bitmap);
			return;

		}

		// The view shows nothing until its own image is decoded, rather than a recycled one.
		imageView.setImageDrawable(null);
		new ImageLoadTask(this, imageView).execute(path);

	}

	/**
	 * Called on the main thread when a file has been decoded; null when it could not be.
	 */
	void onImageLoaded(ImageView imageView, String path, Bitmap bitmap) {

		if (bitmap != null) {

			cache.put(path, bitmap);

		}

		// Shown only if this is still the view's latest path; a failed decode passes null and
		// clears the view.
		if (path.equals(requests.get(imageView))) {

			imageView.setImageBitmap(bitmap);

		}

	}

}
