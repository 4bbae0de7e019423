package org.a.b.a.a.help;

import android.content.Context;
import android.content.res.Resources;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.brironor.mission.NumberController;

/**
 * Stage whose goal is tracked by a NumberController board; the stage index and goal count both come
 * from the constructor argument targetNumber.
 */
public abstract class CalculatorStage extends GoalStage {

	private final NumberController controller;
	/**
	 * Used both as the board index isSolved waits for and as the goal count; the stage number is
	 * passed to GoalStage on its own.
	 */
	private final int targetNumber;

	protected CalculatorStage(Context context, int stageNumber,
			NumberController controller, int targetNumber) {
		super(context, stageNumber);
		this.controller = controller;
		this.targetNumber = targetNumber;
	}

	@Override
	public int playSuccess(ChannelManager channelManager) {
		// Channel 20 is fixed, so a caller that stops the returned channel stops this sound only
		// if nothing else uses 20.
		int channel = 20;
		channelManager.loadChannel(channel, R.raw.success2);
		return channel;
	}

	@Override
	public String getTitle(Resources resources) {
		int id = getTitleId();
		// The title is the numbered help-stage prefix, a space, then the subclass title;
		// getTitleId must return a string resource.
		return resources.getString(R.string.title_help_stage, getStageNumber()) + " " + resources.getString(id);
	}
	
	public abstract int getTitleId();

	@Override
	public void setActive(boolean isActive) {
		// Activation is forwarded straight to the goal board's reset, for both true and false.
		controller.reset(isActive);
	}

	// True while the goal board sits at this stage's index, is unfinished and the script holds a single block.
	public boolean isSolved(BlockScript board) {
		return controller.getSelectedIndex() == targetNumber
				&& !controller.isFinished() && board.size() == 1;
	}

	@Override
	public String getDescription(Resources resources) {
		int id = getDescriptionId();
		// getDescriptionId must return a string resource, and no formatting arguments are passed.
		return resources.getString(id);
	}

	abstract public int getDescriptionId();

	@Override
	public void onEnter() {
		// The goal board starts on entering the stage and stops on leaving it.
		controller.onStart();
	}

	@Override
	public void onLeave() {
		controller.onStop();
	}

	@Override
	public NumberController getGoalBoard() {
		// The same controller that setActive resets and isSolved reads.
		return controller;
	}

	@Override
	public int getGoalCount() {
		// The goal count is the same value used as the board index in isSolved.
		return targetNumber;
	}

}
