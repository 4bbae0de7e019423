/*
 * Reads, adjusts and saves the music stream volume through AudioManager, keeping snapshots in the
 * default SharedPreferences. Two separate snapshots exist, the original volume and a media volume,
 * and each has its own save and restore pair. The AudioManager and the preferences are looked up
 * lazily and cached until reset clears them. Every method does nothing when the audio service is
 * unavailable.
 */
package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public final class VolumeController


{

	private AudioManager audioManager;
	private final Context context;
	private SharedPreferences prefs;

	public VolumeController(Context context) {

		this.context = context;

	}

	private AudioManager getAudioManager() {

		if (audioManager == null) {

			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

		}

		return audioManager;

	}

	private SharedPreferences getPrefs() {

		if (prefs == null) {

			prefs = PreferenceManager.getDefaultSharedPreferences(context);

		}

		return prefs;

	}

	/**
	 * Dropping the cached handles makes the next call fetch them again from the context.
	 */
	public void reset() {

		audioManager = null;
		prefs = null;

	}

	/**
	 * restoreOriginalVolume reads this snapshot and falls back to volume 0 when it was never
	 * saved.
	 */
	public void saveOriginalVolume() {

		AudioManager audioMngr = getAudioManager();

		if (audioMngr != null) {
			SharedPreferences.Editor preferencesEditor = getPrefs().edit();
			preferencesEditor.putInt(
					"preferences_original_media_volume",
					audioMngr.getStreamVolume(AudioManager.STREAM_MUSIC));
			preferencesEditor.commit();
		}

	}

	public void restoreOriginalVolume() {

		final AudioManager audioMngr = getAudioManager();

		if (audioMngr != null) {

			// Flags 0 sets the volume without showing the system volume UI.
			audioMngr.setStreamVolume(
					AudioManager.STREAM_MUSIC,
					getPrefs().getInt(
							"preferences_original_media_volume",
							0), 0);

		}

	}

	public void saveMediaVolume() {

		final AudioManager audioMngr = getAudioManager();

		if (audioMngr != null) {

			final SharedPreferences.Editor preferencesEditor = getPrefs().edit();
			preferencesEditor.putInt(
					"preferences_media_volume",
					audioMngr.getStreamVolume(AudioManager.STREAM_MUSIC));
			preferencesEditor.commit();

		}

	}

	public void restoreMediaVolume() {

		final AudioManager audioMngr = getAudioManager();

		if (audioMngr != null) {

			// Without a saved value this uses 70% of the maximum, truncated; for example, a
			// maximum of 15 gives (int) 10.5 = 10.
			audioMngr.setStreamVolume(AudioManager.STREAM_MUSIC, getPrefs()
					.getInt("preferences_media_volume",
							(int) (audioMngr
									.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.7)), 0);

		}

	}

	public void raiseVolume() {

		final AudioManager audioMngr = getAudioManager();

		if (audioMngr != null) {

			// Moves the volume one step up, showing the system volume UI and playing a feedback
			// sound.
			audioMngr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

		}

	}

	public void lowerVolume() {

		final AudioManager audioMngr = getAudioManager();

		if (audioMngr != null) {

			// Same flags as raiseVolume, one step down; at zero the stream stays at zero.
			audioMngr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

		}

	}

}
