/*
 * Passes a popup row index on to the button's item-selected listener, with the button, unless no
 * listener is set.
 */
package kr.norsalor.android.stack.widget;

class PopupSelectionForwarder implements PositionListener {

	final DropDownButton button;

	PopupSelectionForwarder(DropDownButton dropDownButton) {
		button = dropDownButton;
	}
	@Override
	public void onPositionSelected(int position) {
		if (button.selectionListener != null) {
			button.selectionListener.onItemSelected(button, position);
		}

	}

}
