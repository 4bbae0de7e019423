package kr.norsalor.android.stack.provider;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Column holding the bricks of one control block in a palette row.
 */
final class PaletteItemLayout extends LinearLayout {
	PaletteItemLayout(Context context) {
		// With no AttributeSet constructor, it cannot be inflated from XML.
		super(context);
	}
}
