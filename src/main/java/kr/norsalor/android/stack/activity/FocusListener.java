/*
 * Mirrors the search box's focus onto the selected state of the panel view it was given.
 */
package kr.norsalor.android.stack.activity;

import android.view.View;

class FocusListener implements View.OnFocusChangeListener {
	final CustomLoadDialog dialog;
	private final View view;

	FocusListener(CustomLoadDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		view.setSelected(hasFocus);
	}
}
