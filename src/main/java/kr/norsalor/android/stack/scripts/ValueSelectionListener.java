/*
 * Callback that receives an integer value once it has been selected.
 */
package kr.norsalor.android.stack.scripts;

public interface ValueSelectionListener {
	public void onValueSelected(int value);
}
