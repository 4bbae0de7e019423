package kr.norsalor.android.stack.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the load dialog's search field only while there is text to clear.
 */
class KeywordTextWatcher implements TextWatcher {
	final CustomLoadDialog dialog;

	KeywordTextWatcher(CustomLoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any text, even spaces, shows the button. GONE gives up its space while hidden.
		dialog.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
