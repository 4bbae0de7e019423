/*
 * Receives the three setting values when SettingDialog's save button is pressed.
 */
package kr.norsalor.android.stack.activity;

public interface SettingSaveListener {
	void saveSettings(boolean blockSound, boolean robotSound, boolean resultClip);
}
