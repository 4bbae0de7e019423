/*
 * List for the palette that, once inflated, draws itself scaled by the display-wide factor about
 * its top-left corner. Unlike MissingBlocksLinearLayout, it does not change its measured size.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;

import kr.norsalor.android.stack.widget.DisplayScaler;
import kr.norsalor.android.stack.widget.ScalableListView;

public final class PaletteListView extends ScalableListView {
	public PaletteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaletteListView(Context context){
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		float scale = DisplayScaler.getScaleFactor();
		if (scale != 1) {
			setPivotX(0);
			setPivotY(0);
			setScaleX(scale);
			setScaleY(scale);
		}
	}
}
