package kr.norsalor.android.stack.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final CustomLoadDialog dialog;

	EditorActionListener(CustomLoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 3 is EditorInfo.IME_ACTION_SEARCH; it runs a search and consumes the action. Other
		// actions pass through.
		if (actionId == 3) {
			String keyword = dialog.searchView.getText().toString();
			dialog.search(keyword);
			return true;
		}
		return false;
	}
}
