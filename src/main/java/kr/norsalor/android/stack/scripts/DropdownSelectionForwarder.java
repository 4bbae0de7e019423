/*
 * Relays a popup row pick to its ListDropDown: first to onItemSelected, then to any listener
 * registered on the dropdown.
 */
package kr.norsalor.android.stack.scripts;

class DropdownSelectionForwarder implements SelectionListener {
	final ListDropDown owner;

	DropdownSelectionForwarder(ListDropDown owner) {
		this.owner = owner;
	}

	@Override
	public void onSelectionChanged(int index) {
		owner.onItemSelected(index);

		final SelectionListener listener = owner.selectionListener;
		if (listener != null) {
			listener.onSelectionChanged(index);
		}
	}
}
