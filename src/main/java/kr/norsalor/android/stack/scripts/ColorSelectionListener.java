/*
 * Callback that receives the RGB value chosen in the colour picker.
 */
package kr.norsalor.android.stack.scripts;

public interface ColorSelectionListener {
	void onColorSelected(int color);
}
