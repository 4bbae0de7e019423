/*
 * Click listener that passes the fixed number it was built with to the dialog's selectNumber when
 * its view is tapped.
 */
package kr.norsalor.android.stack.scripts;

import android.view.View;

class BlockClickListener implements View.OnClickListener {
	final NumberEditDialog dialog;

	private final int number;

	BlockClickListener(NumberEditDialog dialog, int number) {
		this.dialog = dialog;
		this.number = number;
	}

	@Override
	public void onClick(View view) {
		dialog.selectNumber(number);

	}

}
