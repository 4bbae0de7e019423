/*
 * Draws this layout scaled by the display-wide factor about its top-left corner. It also reports a
 * measured height grown by the same factor, so the parent reserves room for the scaled content.
 * The width is measured as usual. At a factor of exactly 1 both steps are skipped.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;

import kr.norsalor.android.stack.widget.DisplayScaler;
import kr.norsalor.android.stack.widget.ScalableLinearLayout;

public class MissingBlocksLinearLayout extends ScalableLinearLayout {
	public MissingBlocksLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MissingBlocksLinearLayout(Context context){
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		float scale = DisplayScaler.getScaleFactor();
		if (scale != 1) {
			// A pivot at 0,0 makes the scaled drawing grow right and down from the laid-out origin
			// instead of around the centre.
			setPivotX(0);
			setPivotY(0);
			setScaleX(scale);
			setScaleY(scale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		float scale = DisplayScaler.getScaleFactor();
		if (scale != 1) {
			// The width keeps its measured size and state, and only the height is enlarged: a 100
			// px height at scale 1.5 becomes 150 px, which resolveSizeAndState then fits to the
			// parent's height spec.
			int measuredWidth = getMeasuredWidthAndState();
			int measuredHeight = getMeasuredHeight();
			int newHeight = (int)(measuredHeight * scale);
			measuredHeight = resolveSizeAndState(newHeight, heightMeasureSpec, 0);
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}
}
