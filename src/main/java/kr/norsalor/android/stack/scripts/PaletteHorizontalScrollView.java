/*
 * Horizontal scroller for the palette. Its width is forced to 40% of the screen width, capped at
 * 200 dp. After the normal measure, a child wider than that is measured again at its own width.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView for Palette
 *
 */
public class PaletteHorizontalScrollView extends HorizontalScrollView{
	public PaletteHorizontalScrollView(Context context) {
		super(context);
	}

	public PaletteHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// For example, a 1080 px screen at density 3 gives 432 px against a 600 px cap, so 432; a
		// 2000 px screen at density 2 gives 800 against 400, so 400.
		int width = (int)(metrics.widthPixels * 0.4f);
		int maxWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, metrics);
		width = maxWidth <= width ? maxWidth : width;

		// EXACTLY overrides whatever width the parent offered, so layout params cannot change this
		// width.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (getChildCount() > 0) {
			View child = getChildAt(0);
			if (child.getMeasuredWidth() > width) {
				// Re-measure the child at its own width so it can scroll
				final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
				final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
				// The height spec comes from this view's own height spec minus vertical padding
				// and the child's layout height, as a normal frame child would get.
				final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
	}

}
