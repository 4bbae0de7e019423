/*
 * Stands in for the robot SDK's voice channel callback (org.smartrobot.android.voice); the SDK is
 * absent on this machine.
 */
package org.smartrobot.android.voice;

public interface VoiceChannelListener {

	/**
	 * Called on the main thread when the channel's sound has played to its end.
	 */
	void onFinished(VoiceChannel channel);
}
