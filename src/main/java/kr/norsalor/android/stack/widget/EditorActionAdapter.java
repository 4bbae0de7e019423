/*
 * Forwards the IME "done" action from an AutoEditText to that text's EnterListener.
 */
package kr.norsalor.android.stack.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionAdapter implements TextView.OnEditorActionListener {
	
	final AutoEditText editText;
	
	EditorActionAdapter(AutoEditText editText) {
		this.editText = editText;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		if (actionId == EditorInfo.IME_ACTION_DONE && editText.listener != null) {
			editText.listener.onEnter();
			// True marks the action as handled only when a listener ran; any other action, or no
			// listener, gets the default handling.
			result = true;
		}
		return result;
	}

}
