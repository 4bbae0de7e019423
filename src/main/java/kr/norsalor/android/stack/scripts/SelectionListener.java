/*
 * Callback receiving the zero-based index of the picked list row.
 */
package kr.norsalor.android.stack.scripts;

public interface SelectionListener {
	void onSelectionChanged(int index);
}
