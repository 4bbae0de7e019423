/*
 * Stands in for the robot SDK's sound player (org.smartrobot.android.sound), absent on this
 * machine: plays one raw sound resource on the phone with android.media.MediaPlayer and tells its
 * listener when the sound ends.
 */
package org.smartrobot.android.sound;

import android.content.Context;
import android.media.MediaPlayer;

public final class SoundPlayer {

	private final Context context;
	private MediaPlayer player;
	private SoundListener listener;

	private SoundPlayer(Context context) {
		this.context = context;
	}

	/**
	 * The channel number picks the SDK's mixer channel; here every player has its own
	 * MediaPlayer, so it is not kept.
	 */
	public static SoundPlayer create(Context context, int channel) {
		return new SoundPlayer(context);
	}

	/**
	 * Loads the raw resource rawResId of the app packageName (the context's own package).
	 */
	public void load(String packageName, int rawResId) {
		player = MediaPlayer.create(context, rawResId);
		player.setOnCompletionListener(new SoundCompletion(this));
	}

	public void setListener(SoundListener listener) {
		this.listener = listener;
	}

	public void play() {
		player.start();
	}

	/**
	 * Stops the sound and winds it back, so a later play() starts it again from the beginning.
	 */
	public void stop() {
		if (player.isPlaying()) {
			player.pause();
		}
		player.seekTo(0);
	}

	void onCompleted() {
		if (listener != null) {
			listener.onCompleted(this);
		}
	}
}
