/*
 * An EditText that calls the EnterListener given to setListener when the IME "done" action fires;
 * EditorActionAdapter does the dispatch.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public final class AutoEditText extends EditText {

	 /**
	  * Package-visible so that EditorActionAdapter can read it; it may be null until setListener
	  * is called.
	  */
	 EnterListener listener;

	public AutoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnEditorActionListener(new EditorActionAdapter(this));
	}

	public void setListener(EnterListener listener) {
		this.listener = listener;
	}

}
