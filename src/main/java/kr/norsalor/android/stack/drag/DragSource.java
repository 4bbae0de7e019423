package kr.norsalor.android.stack.drag;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The source of a drag: it supplies the floating image and learns how the drag ended.
 */
public interface DragSource {
	/**
	 * Supplies the image that floats under the finger while the view is dragged.
	 */
	Bitmap getDragBitmap(View view);

	void onDragStart(DragEvent event);

	/**
	 * Called when the drag is over; dropped tells whether a target took the dragged view.
	 */
	void onDragState(DragEvent event, boolean dropped);
}
