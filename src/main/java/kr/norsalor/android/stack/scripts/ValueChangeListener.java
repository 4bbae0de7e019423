/*
 * Callback that receives the new integer value when it changes.
 */
package kr.norsalor.android.stack.scripts;

public interface ValueChangeListener {
	void onValueChanged(int value);
}
