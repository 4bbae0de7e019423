package kr.norsalor.android.stack.activity;

import kr.norsalor.android.stack.widget.OnSearchListener;

/**
 * Forwards a keyword chosen from the suggestions to the dialog's search.
 */
class SearchListener implements OnSearchListener {
	final CustomLoadDialog dialog;

	SearchListener(CustomLoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onKeywordSelected(String keyword) {
		dialog.search(keyword);
	}
}
