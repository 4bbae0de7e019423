/*
 * Runs a BlockScript as its MotionController. attach resets the script against this player and
 * marks it playing. Each update call made while playing asks the script canContinue, and when that
 * returns true it clears playing, stops all blocks and schedules the listener. The listener is
 * called through a Handler, so it runs on the thread that constructed the Player. bindSensors
 * keeps the DeviceProfile in step with the description of the sensors it receives.
 */
package kr.norsalor.android.stack.mini;

import android.content.Context;
import android.os.Handler;

import kr.norsalor.android.stack.helper.ResourceBuffers;

import org.pelrolio.PropertyGroup;
import org.meltalor.control.device.motion.DeviceProfile;
import org.meltalor.control.device.motion.MotionController;
import org.obverel.blocks.editor.script.BlockScript;

public final class Player implements MotionController {

	private final Context context;
	private final ResourceBuffers buffers;

	Player(Context context) {
		this.context = context;
		buffers = new ResourceBuffers(context);
	}

	/**
	 * Clears the script before calling detach(), so detach() finds no project and skips
	 * stopAll().
	 */
	void reset() {
		project = null;
		playing = false;
		listener = null;
		detach();
	}

	/**
	 * Starts as the profile for a null id until setProfile or bindSensors replaces it.
	 */
	private DeviceProfile profile = DeviceProfile.forId(null);

	public DeviceProfile getProfile() {
		return this.profile;
	}

	public void setProfile(String id) {
		this.profile = DeviceProfile.forId(id);
	}

	/**
	 * Package-private so PlayerNotifier can read it when its posted run executes.
	 */
	PlayerListener listener;

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	@Override
	public void bindSensors(PropertyGroup sensors) {
		// A null group changes nothing. When the group's description differs from the current
		// profile id, a profile for that id is looked up and stored before loading; when they
		// match, the existing profile is reloaded.
		if (sensors != null) {
			String id = sensors.getDescription();
			DeviceProfile profile = this.profile;
			if (!(profile.getProfileId().equals(id))) {
				profile = DeviceProfile.forId(id);
				this.profile = profile;
			}
			profile.load(sensors);
		}
	}

	/**
	 * Kept after detach and cleared only by reset.
	 */
	BlockScript project;

	/**
	 * Volatile, so a change to playing made on one thread is seen by isPlaying and update on
	 * another.
	 */
	volatile boolean playing;

	public boolean isPlaying() {
		return playing;
	}

	public void attach(BlockScript project, boolean resume) {
		// A null script is ignored and leaves playback unchanged. The script is reset before
		// playing is set, so update never acts on a script that has not been reset.
		if (project != null) {
			project.resetState(this, resume);
			this.project = project;
			this.playing = true;
		}
	}

	/**
	 * Stops playback first and then lets the script stop all its blocks. The project reference is
	 * kept.
	 */
	public void detach() {
		this.playing = false;
		BlockScript project = this.project;
		if (project != null) {
			project.stopAll(this);
		}
	}

	@Override
	public void update() {
		// Nothing happens unless playback is on and a script is attached.
		if (!(this.playing)) {
			return;
		}
		BlockScript project = this.project;
		if (project == null) {
			return;
		}
		if (project.canContinue(this)) {
			// Playing is cleared before stopAll, so isPlaying already reports false while the
			// blocks stop.
			this.playing = false;
			project.stopAll(this);
			notifyListener();
		}
	}

	public Context getContext() {
		return this.context;
	}

	private final Handler handler = new Handler();
	private final Runnable tickRunnable = new PlayerNotifier(this);

	void notifyListener() {
		// The listener is checked here and again by PlayerNotifier when it runs, since reset may
		// clear it in between.
		PlayerListener listener = this.listener;
		if (listener != null) {
			Handler handler = this.handler;
			Runnable notifyRunnable = this.tickRunnable;
			// Removing before posting merges several stops that happen before the handler runs
			// into a single onPlayerUpdate call.
			handler.removeCallbacks(notifyRunnable);
			handler.post(notifyRunnable);
		}
	}
}
