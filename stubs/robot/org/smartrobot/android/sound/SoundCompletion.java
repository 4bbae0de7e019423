/*
 * Stands in for part of the robot SDK's sound player (absent on this machine): passes the
 * MediaPlayer's end of playback on to the SoundPlayer.
 */
package org.smartrobot.android.sound;

import android.media.MediaPlayer;

final class SoundCompletion implements MediaPlayer.OnCompletionListener {

	private final SoundPlayer sound;

	SoundCompletion(SoundPlayer sound) {
		this.sound = sound;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		sound.onCompleted();
	}
}
