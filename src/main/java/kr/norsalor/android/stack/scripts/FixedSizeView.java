/*
 * A view whose measured size is always the width and height set on it, whatever the parent's
 * measure specs say; both are zero until the setters are called.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.view.View;

public final class FixedSizeView extends View {
	
	/** Fixed pixels */
	private int width;
	private int height;

	public FixedSizeView(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	void setHeight(int height) {
		this.height = height;
	}
	void setWidth(int width) {
		this.width = width;
	}
}
