package kr.norsalor.android.stack.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import kr.norsalor.android.stack.widget.DisplayScaler;

/**
 * The floating image of a drag: the source's bitmap, drawn on top of the window's views and moved
 * with the finger.
 */
public final class DragView extends View {
	private final Bitmap bitmap;
	private Paint paint;

	/**
	 * Package-private, so only drag code in this package creates the floating image.
	 */
	DragView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	/**
	 * A paint with a colour filter tints the image, null draws it plain.
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
		invalidate();
	}

	/**
	 * Adds the image on top of host's children, with its top-left corner at the window position
	 * x, y.
	 */
	void show(ViewGroup host, float x, float y) {
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Positioned after addView, because move needs a parent to turn window coordinates into
		// parent ones.
		move(x, y);
	}

	void move(float x, float y) {
		ViewParent parent = getParent();
		if (parent instanceof View) {
			// The window position minus the parent's window origin gives the offset, e.g. x 300
			// with the parent at 100 puts the view at 200.
			int[] location = DisplayScaler.getLocationInWindow((View) parent);
			setX(x - location[0]);
			setY(y - location[1]);
		}
	}

	void remove() {
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always exactly the bitmap's size, whatever the layout params ask.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
	}
}
