package kr.norsalor.android.stack.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final CustomLoadDialog dialog;

	EditorActionListener(CustomLoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action runs a search and consumes the action. Other actions pass through.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = dialog.searchView.getText().toString();
			dialog.search(keyword);
			return true;
		}
		return false;
	}
}
