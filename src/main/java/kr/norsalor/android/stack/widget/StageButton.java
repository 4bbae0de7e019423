/*
 * A Button subclass with no added behaviour; it has only the XML-inflation constructor.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public final class StageButton extends Button {
	
	public StageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
