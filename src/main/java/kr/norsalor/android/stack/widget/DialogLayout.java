/*
 * A ScalableRelativeLayout whose width is always forced to DisplayScaler.getScreenLongSide(),
 * while the parent's height spec passes through unchanged.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;

public final class DialogLayout extends ScalableRelativeLayout {

	@SuppressWarnings("UnusedDeclaration")
	public DialogLayout(Context context) {
		super(context);
	}

	@SuppressWarnings("UnusedDeclaration")
	public DialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("UnusedDeclaration")
	public DialogLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int dialogWidth = DisplayScaler.getScreenLongSide();
		// EXACTLY fixes the width no matter what the parent offers, so a long side of 1280 gives
		// 1280 even inside a narrower container.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(dialogWidth, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
