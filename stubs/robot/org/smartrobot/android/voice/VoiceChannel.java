/*
 * Stands in for the robot SDK's voice channel (org.smartrobot.android.voice), absent on this
 * machine: plays one raw sound resource on the phone with android.media.MediaPlayer and tells its
 * listener when the sound ends.
 */
package org.smartrobot.android.voice;

import android.content.Context;
import android.media.MediaPlayer;

public final class VoiceChannel {

	private final Context context;
	private MediaPlayer player;
	private VoiceChannelListener listener;

	private VoiceChannel(Context context) {
		this.context = context;
	}

	/**
	 * The channel number picks the SDK's mixer channel; here every channel has its own player, so
	 * it is not kept.
	 */
	public static VoiceChannel create(Context context, int channel) {
		return new VoiceChannel(context);
	}

	/**
	 * Loads the raw resource rawResId of the app packageName (the context's own package).
	 */
	public void load(String packageName, int rawResId) {
		player = MediaPlayer.create(context, rawResId);
		player.setOnCompletionListener(new ChannelCompletion(this));
	}

	public void setListener(VoiceChannelListener listener) {
		this.listener = listener;
	}

	public void play() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void release() {
		player.release();
	}

	void onCompleted() {
		if (listener != null) {
			listener.onFinished(this);
		}
	}
}
