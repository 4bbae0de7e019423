/*
 * Reports one popup row's fixed position to the popup's selection listener, then closes the popup.
 */
package kr.norsalor.android.stack.scripts;

import android.view.View;

class PopupItemClickListener implements View.OnClickListener {
	private final int position;
	final BlockListPopup owner;

	PopupItemClickListener(BlockListPopup popup, int position) {
		owner = popup;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		SelectionListener listener = owner.selectionListener;
		if (listener != null) {
			listener.onSelectionChanged(position);
		}
		// Set before dismiss, so onDismiss skips the DismissListener.
		owner.itemClicked = true;
		owner.dismiss();
	}
}
