/*
 * Forwards a keyword picked from the search box's suggestions to the dialog's search.
 */
package kr.norsalor.android.stack.activity;

import kr.norsalor.android.stack.widget.KeywordSelectedListener;

class SearchListener implements KeywordSelectedListener {
	final CustomLoadDialog dialog;

	SearchListener(CustomLoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onKeywordSelected(String keyword) {
		dialog.search(keyword);
	}
}
