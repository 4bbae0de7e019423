/*
 * Callbacks that BaseStackActivity runs when a volume key is pressed.
 */
package kr.norsalor.android.stack.activity;

public interface VolumeKeyListener {
	void onVolumeUp();
	void onVolumeDown();
}
