/*
 * Stands in for part of the robot SDK's voice channel (absent on this machine): passes the
 * MediaPlayer's end of playback on to the VoiceChannel.
 */
package org.smartrobot.android.voice;

import android.media.MediaPlayer;

final class ChannelCompletion implements MediaPlayer.OnCompletionListener {

	private final VoiceChannel channel;

	ChannelCompletion(VoiceChannel channel) {
		this.channel = channel;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		channel.onCompleted();
	}
}
