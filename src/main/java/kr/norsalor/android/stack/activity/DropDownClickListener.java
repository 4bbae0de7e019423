/*
 * Opens the search box's suggestion drop-down on a tap, but only once the typed text is at least
 * the box's threshold length.
 */
package kr.norsalor.android.stack.activity;

import android.view.View;

import kr.norsalor.android.stack.widget.SearchTextView;

class DropDownClickListener implements View.OnClickListener {
	final CustomLoadDialog dialog;

	DropDownClickListener(CustomLoadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		SearchTextView tv = dialog.searchView;
		if (tv.getText().length() >= tv.getThreshold())
			tv.showDropDown();
	}
}
