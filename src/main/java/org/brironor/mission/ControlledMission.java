/*
 * Ties a board mission to a MissionController. The constructor stores the controller. onAttach
 * lets the base class build its stages before passing the context, channel manager and sound
 * player to controller.init. Pause, resume and clearStages are forwarded to the controller. A
 * subclass must call setMap from its constructor, because getMap returns only what setMap stored.
 */
package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import org.meltalor.control.device.motion.PursuitController;
import org.meltalor.control.device.motion.MotionController;

public abstract class ControlledMission extends BoardMission {
	private PursuitController map;
	private MissionController controller;

	protected ControlledMission(final Context context, final int level, final int order,
			final String name, final MissionController controller,final DefaultValidator validator) {
		super(context, level, order, name, validator);
		this.controller = controller;
	}

	@Override
	public void onAttach(final Context context, final ChannelManager channelManager,
			final SoundPlayer soundPlayer) {
		super.onAttach(context, channelManager, soundPlayer);
		controller.init(context, channelManager, soundPlayer);
	}

	/**
	 * The map also becomes the controller's board, so each step is driven on it and its completion
	 * is reported back to the controller.
	 */
	protected void setMap(final PursuitController m) {
		map = m;
		controller.attachBoard(map);
	}

	@Override
	public void onResume() {
		controller.onResume();
	}

	@Override
	public void onPause() {
		controller.onPause();
	}

	@Override
	public void clearStages() {
		super.clearStages();
		// Runs after the stage list is emptied; after it the controller needs init again before it
		// can move or play music.
		controller.onDestroy();
	}

	@Override
	public MotionController getMap() {
		return map;
	}

	protected MissionController getController() {
		return controller;
	}
}
