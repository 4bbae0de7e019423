package kr.norsalor.android.stack.scripts;

/**
 * Runs the button's own item handling first, then notifies any external listener.
 */
class DropdownSelectionForwarder implements SelectionListener {
	final DropdownButton owner;

	DropdownSelectionForwarder(DropdownButton owner) {
		this.owner = owner;
	}

	@Override
	public void onSelectionChanged(int index) {
		final DropdownButton owner = this.owner;

		owner.onItemSelected(index);

		final SelectionChangedListener listener = owner.selectionListener;
		if (listener != null) {
			listener.onSelectionChanged(index);
		}
	}
}
