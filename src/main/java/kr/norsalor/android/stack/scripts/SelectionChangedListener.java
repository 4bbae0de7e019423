package kr.norsalor.android.stack.scripts;

/**
 * Invoked when a DropdownButton detects a selection change.
 */
public interface SelectionChangedListener {
	void onSelectionChanged(int index);
}
