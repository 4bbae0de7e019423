/*
 * Notifies that a block operation changed, with no details.
 */
package kr.norsalor.android.stack.activity;

public interface OnBlockOperationChangedListener {
	void onBlockOperationChanged();
}
