/*
 * Reports its row index to the popup's callback when set, marks a selection, then dismisses, so
 * onDismiss skips the dismiss listener.
 */
package kr.norsalor.android.stack.widget;

import android.view.View;

class PopupItemClickListener  implements android.view.View.OnClickListener {

	private final int position;
	final DropDownPopup owner;
	
	PopupItemClickListener(DropDownPopup popup, int position) {
		owner = popup;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (owner.callback != null) {
			owner.callback.onPositionSelected(position);
		}
		owner.itemSelected = true;
		owner.dismiss();
	}

}
