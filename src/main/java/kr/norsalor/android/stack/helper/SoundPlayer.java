/*
 * Plays app sounds through Android MediaPlayer instances created from each Sound's resource id. A
 * sound must be loaded before play, pause, stop or resume act on it. play additionally requires
 * setSoundEnabled(true), and each start sets the player volume from the current music stream
 * level. Players stay loaded until release, releaseLoopingSounds or releaseAll frees them; the
 * paused flag is only stored for callers to read.
 */
package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import kr.norsalor.android.stack.mini.Sound;

/**
 * Keeps one MediaPlayer per Sound; play, stop, pause and resume do nothing for a sound that
 * was not loaded.
 */
public final class SoundPlayer
{

	private final Context context;
	private final HashMap<Sound, MediaPlayer> players;

	private boolean soundEnabled;
	private boolean paused;
	private AudioManager audioManager;

	public SoundPlayer(Context context) {

		this.players = new HashMap<Sound, MediaPlayer>();
		this.context = context;

	}

	/**
	 * The AudioManager is fetched once and cached until releaseAll clears it.
	 */
	private float getVolume() {

		if (audioManager == null) {

			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}

		// Returns 0 when the audio service is unavailable; otherwise the music stream volume as a
		// fraction of its maximum, the 0..1 range setVolume expects.
		return audioManager == null ? 0 : audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	}

	/**
	 * Resets and releases every player, then empties the map; the cleared AudioManager is fetched
	 * again on the next volume lookup.
	 */
	public void releaseAll() {

		audioManager = null;

		for (final MediaPlayer player : players.values()) {

			player.reset();
			player.release();

		}

		players.clear();

	}

	public void playById(int key) {

		// Whatever Sound.get returns for the key is passed to play, which ignores null.
		final Sound sound = Sound.get(key);
		play(sound);

	}

	public void load(Sound sound) {

		if (sound == null) {

			return;

		}

		// Any player already held for this sound is released first, so reloading never leaves two
		// players for one sound.
		release(sound);

		final MediaPlayer player = MediaPlayer.create(context, sound.getResId());

		// MediaPlayer.create returns null when the resource cannot be prepared; the sound then
		// stays unloaded and later calls for it do nothing.
		if (player == null) {

			return;

		}

		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setLooping(sound.isLooping());
		players.put(sound, player);

	}

	public void setSoundEnabled(boolean enabled) {

		this.soundEnabled = enabled;

	}

	public void releaseLoopingSounds() {

		// Looping sounds are collected first because release removes map entries, which would
		// break iteration over the live key set.
		final ArrayList<Sound> sounds = new ArrayList<Sound>();

		for (final Sound sound : players.keySet()) {

			if (sound.isLooping()) {

				sounds.add(sound);
			}
		}

		for (final Sound sound : sounds) {

			release(sound);

		}

	}

	public void release(Sound sound) {

		if (sound == null) {

			return;

		}

		final MediaPlayer player = players.get(sound);

		if (player == null) {

			return;

		}

		// After the entry is removed, later calls for this sound do nothing until it is loaded
		// again.
		player.reset();
		player.release();
		players.remove(sound);

	}

	public void setPaused(boolean paused) {

		this.paused = paused;

	}

	public void play(Sound sound) {

		// Unlike resume, play does nothing while sound is disabled.
		if (sound == null || !soundEnabled) {

			return;

		}

		final MediaPlayer player = players.get(sound);

		if (player == null) {

			return;

		}

		final float volume = getVolume();
		player.setVolume(volume, volume);
		player.start();

	}

	public boolean isSoundEnabled() {

		return soundEnabled;

	}

	public void stop(Sound sound) {

		if (sound == null) {

			return;

		}

		final MediaPlayer player = players.get(sound);

		if (player == null) {

			return;

		}

		player.stop();

	}

	public boolean isPaused() {

		return paused;

	}

	public void pause(Sound sound) {

		if (sound == null) {

			return;

		}

		final MediaPlayer player = players.get(sound);

		if (player == null) {

			return;

		}

		player.pause();

	}

	public void resume(Sound sound) {

		if (sound == null) {

			return;

		}

		final MediaPlayer player = players.get(sound);

		if (player == null) {

			return;

		}

		// resume does not check soundEnabled, so a paused sound restarts even when sound is turned
		// off.
		final float volume = getVolume();
		player.setVolume(volume, volume);
		player.start();

	}

}
