/*
 * Stands in for the robot SDK's sound callback (org.smartrobot.android.sound); the SDK is absent
 * on this machine.
 */
package org.smartrobot.android.sound;

public interface SoundListener {

	/**
	 * Called on the main thread when the sound has played to its end.
	 */
	void onCompleted(SoundPlayer player);
}
