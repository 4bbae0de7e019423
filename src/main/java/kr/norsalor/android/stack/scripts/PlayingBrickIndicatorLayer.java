/*
 * Overlay holding five fixed-size indicator views addressed by index. showIndicator gives one a
 * background drawable, sizes it to a target view and places it over the target in this layer's
 * coordinates. hideIndicator removes one from layout. Out-of-range indexes are ignored by both.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kr.norsalor.android.stack.widget.DisplayScaler;

public final class PlayingBrickIndicatorLayer extends RelativeLayout {
	public PlayingBrickIndicatorLayer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Exactly five children are created, so only indexes 0 to 4 do anything.
		for (int i = 0; i < 5; i++) {
			FixedSizeView view = new FixedSizeView(context);
			addView(view);
		}

		float scale = DisplayScaler.getScaleFactor();
		if (scale != 1) {
			setPivotX(0);
			setPivotY(0);
			setScaleX(scale);
			setScaleY(scale);
		}
	}

	public void hideIndicator(int index) {
		if (index >= 0 && index < getChildCount()) {
			View view = getChildAt(index);
			view.setVisibility(GONE);
		}
	}

	public void showIndicator(int index, View target, int drawableId) {
		// A null target or a drawable id of 0 also makes the call do nothing, leaving the
		// indicator as it was.
		if (index >= 0 && index < getChildCount() && target != null && drawableId != 0) {
			FixedSizeView view = (FixedSizeView) getChildAt(index);
			view.setBackgroundResource(drawableId);
			view.setWidth(target.getMeasuredWidth());
			view.setHeight(target.getMeasuredHeight());

			final int[] location = DisplayScaler.getLocationInWindow(target);
			final int left = location[0];
			final int top = location[1];

			final int[] parentLocation = DisplayScaler.getLocationInWindow(this);
			final float ratio = DisplayScaler.getScaleFactor();
			// Window offsets are divided by the factor because this layer is scaled about its
			// top-left; a target 300 px right of the layer at scale 1.5 is placed at x 200.
			view.setX((left - parentLocation[0]) / ratio);
			view.setY((top - parentLocation[1]) / ratio);

			view.setVisibility(VISIBLE);
		}
	}
}
