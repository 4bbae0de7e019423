/*
 * selectButton and moveSelection feed handleInput, which picks a button index as hoverIndex and
 * asks the pursuit to drive to that button's rectangle. When the board reports completion,
 * onComplete commits hoverIndex to selectedIndex and either rests, replays a step queued during
 * the first drive, or reports the chosen button. After a report, if the music player is paused,
 * the number sound for that button plays on its own channel. notifyListener then follows from the
 * channel's onFinished or from PendingCheck a second later. musicPlaying limits pause and resume
 * to a music box that was started.
 */
package org.brironor.mission;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.format.DateUtils;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.mini.Sound;
import kr.norsalor.android.stack.mini.R;

import org.smartrobot.android.voice.VoiceChannel;
import org.smartrobot.android.voice.VoiceChannelListener;

/**
 * Drives the robot across seven number buttons on the board through the pursuit; the state machine
 * lives in RobotController and the sound-channel completion arrives through onFinished.
 */
public final class NumberController extends RobotController implements VoiceChannelListener {

	/**
	 * Seven rectangles, one per button index from 0 to 6, each 22 wide and all spanning 111 to 134
	 * vertically, with left edges rising from 13 to 154.
	 */
	private static final Rect[] buttonRects = { new Rect(13, 111, 35, 134), new Rect(37, 111, 59, 134),
		new Rect(60, 111, 82, 134), new Rect(84, 111, 106, 134), new Rect(107, 111, 129, 134),
		new Rect(131, 111, 153, 134), new Rect(154, 111, 176, 134) };

	private static final Sound musicBox = Sound.getOrCreate(7, R.raw.musicbox, true);

	/**
	 * Set by onStart and cleared by reset, onStop and onDestroy. It is package-visible so that
	 * PendingCheck can read it.
	 */
	boolean active;

	/**
	 * The last nonzero step given to handleInput. onComplete treats 0 as no queued move and rests
	 * in state 2.
	 */
	private int direction;

	private final Handler handler;

	private SelectionListener selectionListener;

	private boolean musicPlaying;

	private SoundPlayer musicController;

	/**
	 * The mode of the last handleInput call, kept so that onComplete can replay it.
	 */
	private int previousValue;

	/**
	 * The committed button, or -1 when none; it is copied from hoverIndex on each completion.
	 */
	private int selectedIndex = -1;

	/**
	 * The button being driven to, or -1 when none.
	 */
	private int hoverIndex = -1;

	private ChannelManager sounds;

	private final Runnable checkTask = new PendingCheck(this);

	public NumberController() {
		this.handler = new Handler();
	}

	private void pursueButton(int mode, int limit) {
		int i = hoverIndex;
		// An index outside 0 to 6 sends no pursuit at all.
		if (i < 0 || i > 6) {
			return;
		}
		Rect rect = buttonRects[i];
		pursue(mode, rect, limit);
	}

	private void pursueButtonWithHeading(int mode, int heading, int limit) {
		int i = hoverIndex;
		if (i < 0 || i > 6) {
			return;
		}
		Rect rect = buttonRects[i];
		pursueWithHeading(mode, rect, heading, limit);
	}

	// States: 1 = moving to the first button, 2 = waiting at a button, 3 = moving to a chosen button.
	private void handleInput(int mode, int direction) {
		int state;
		if (direction == 0) {
			return;
		}
		previousValue = mode;
		this.direction = direction;
		state = getState();
		if (state >= 2) {
			// For example, selectedIndex 3 and direction -1 target button 2. From button 0 a step
			// of -1 gives -1, which ends the run through finish().
			int j = selectedIndex + direction;
			if (j >= 0 && j <= 6) {
				hoverIndex = j;
				setState(3);
				// Values 1 and 2 are passed through as the third argument of pursue.
				pursueButton(mode, mode != 0 ? 1 : 2);
			} else {
				finish();
			}
		} else if (state != 1) {
			hoverIndex = 0;
			setState(1);
			if (musicController.isPaused()) {
				startMusic();
			}
			pursueButtonWithHeading(1, 0, 0);
		}
	}

	private void startMusic() {
		musicPlaying = true;
		musicController.load(musicBox);
		musicController.play(musicBox);
	}

	@Override
	void onPause() {
		if (musicPlaying) {
			// Both this and onResume run only while musicPlaying is set.
			musicController.pause(musicBox);
		}
	}

	public void selectButton(int event) {
		// Value 0 is what pursueButton gets when this input is replayed, so the third argument
		// there is 2.
		handleInput(0, event);
	}

	void attach(Context context, ChannelManager sounds, SoundPlayer musicBox) {
		super.attach(context);
		this.sounds = sounds;
		musicController = musicBox;
	}

	public void setListener(SelectionListener listener) {
		selectionListener = listener;
	}

	@Override
	public void onFinished(VoiceChannel channel){
		handler.removeCallbacks(checkTask);
		notifyListener();
	}

	public void reset(boolean flag) {
		active = false;
		direction = 0;
		if (flag) {
			// With flag false, the committed button survives the reset.
			selectedIndex = -1;
		}
		hoverIndex = -1;
		selectionListener = null;
		handler.removeCallbacks(checkTask);
		// restart zeroes the state, flushes the board and runs advance again.
		super.restart();
	}

	@Override
	void onResume() {
		if (musicPlaying) {
			musicController.resume(musicBox);
		}
	}

	public void moveSelection(int steps) {
		// Steps are negated, so moveSelection(2) with button 4 committed heads for button 2.
		handleInput(1, steps * -1);
	}

	@Override
	void onDestroy() {
		super.onDestroy();
		active = false;
		selectedIndex = -1;
		hoverIndex = -1;
		selectionListener = null;
		sounds = null;
		musicController = null;
		musicPlaying = false;
		handler.removeCallbacks(checkTask);
	}

	@Override
	public void onStart() {
		active = true;
		direction = 0;
		int state = getState();
		// Music starts here only when the state is neither 1 nor 3 and the player is paused.
		// Otherwise only RobotController.onStart runs.
		if (state == 1 || state == 3
			|| !musicController.isPaused()) {
			super.onStart();
		} else {
			startMusic();
			super.onStart();
		}
	}

	@Override
	public void onStop() {
		active = false;
		direction = 0;
		selectedIndex = -1;
		hoverIndex = -1;
		handler.removeCallbacks(checkTask);
		stopMusic();
		super.onStop();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	void stopMusic() {
		musicPlaying = false;
		musicController.stop(musicBox);
	}

	@Override
	protected void advance() {

		// With button 0 already committed, this only sets state 2. Otherwise it starts the drive
		// to button 0, unless that drive is already under way in state 1.
		if (selectedIndex == 0) {
			setState(2);
		} else {
			if (getState() == 1) {
				return;
			}

			hoverIndex = 0;
			setState(1);
			if (musicController.isPaused()) {
				startMusic();
			}

			pursueButtonWithHeading(1, 0, 0);
		}
	}

	@Override
	public void onComplete() {
		flushBoard();
		// hoverIndex is committed before branching, so the listener and the sound both see the
		// button just reached.
		selectedIndex = hoverIndex;
		int state = getState();
		if (state == 1) {
			// With no queued step the controller rests in state 2, stopping the music if active is
			// false.
			if (direction == 0) {
				setState(2);
				if (!active) {
					stopMusic();
				}
			} else {
				// A step arrived during the drive to button 0; it is replayed now from the
				// committed button.
				setState(3);
				handleInput(previousValue, direction);
			}
		} else if (state == 3) {
			if (selectionListener != null) {
				selectionListener.onSelected(selectedIndex);
			}
			if (musicController.isPaused()) {
				int channel = 0, sound = 0;
				// Button index n uses channel n + 4 with its number sound, so index 3 uses channel
				// 7. Any other index leaves both at 0 and notifies at once.
				switch (selectedIndex) {
					default:
						break;
					case 0:
						channel = 4;
						sound = R.raw.zero;
						break;
					case 1:
						channel = 5;
						sound = R.raw.one;
						break;
					case 2:
						channel = 6;
						sound = R.raw.two;
						break;
					case 3:
						channel = 7;
						sound = R.raw.three;
						break;
					case 4:
						channel = 8;
						sound = R.raw.four;
						break;
					case 5:
						channel = 9;
						sound = R.raw.five;
						break;
					case 6:
						channel = 10;
						sound = R.raw.six;
						break;
				}
				if (channel > 0 && sound != 0) {
					sounds.loadChannel(channel, sound);
					sounds.setChannelListener(channel, this);
					// The channel is loaded, given this listener and played (playChannel plays
					// it), and the fallback task is reposted so only one is ever pending.
					sounds.playChannel(channel);
					handler.removeCallbacks(checkTask);
					handler.postDelayed(checkTask, DateUtils.SECOND_IN_MILLIS);
				} else {
					notifyListener();
				}
			} else {
				// The player is not paused, so no number sound plays and the listener is told
				// right away.
				notifyListener();
			}
		}
	}
}
