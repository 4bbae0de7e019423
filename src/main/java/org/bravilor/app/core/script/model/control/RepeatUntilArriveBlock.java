/*
 * Repeats its children until the mission's current code equals the target stored in slot 0,
 * checking before every pass. advance wraps to the start and returns this block, which the
 * container loop treats as a restart; resetAll then sets firstPass again so the next call
 * re-checks arrival.
 */
package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.a.b.a.a.help.RuleStage;
import org.a.b.a.a.help.Stage;
import org.brironor.mission.MissionController;
import org.brironor.mission.MissionSpec;
import org.bravilor.model.Block;
import org.bravilor.model.IntValue;

/**
 * Implementation of a repeat-until-arrive block in the programming interface.
 * 
 * This loop continues to execute its contained blocks until the mission's
 * current code matches the target selected in the block's IntValue slot.
 */
public class RepeatUntilArriveBlock extends IconBlock {
	
	private final MissionController robotState;
	/**
	 * True at the start of each pass; arrival is only tested then, so a pass in progress runs to
	 * its end.
	 */
	private boolean firstPass = true;
	private boolean arrived;

	public RepeatUntilArriveBlock(Context context, Stage stage) {
		super(context, stage);
		this.robotState = ((RuleStage) stage).getRules();
		allocateSlots(1);
		// Defaults the target to the stage's target cell.
		setInput(0, new IntValue(((RuleStage) stage).getTargetCell()));
	}

	protected RepeatUntilArriveBlock(RepeatUntilArriveBlock other) {
		super(other);
		this.robotState = other.robotState;
	}

	public static RepeatUntilArriveBlock create(Context ctx, Stage mod) {
		return new RepeatUntilArriveBlock(ctx, mod);
	}

	@Override
	public boolean canContinue(Player player) {
		boolean result = true;
		if (!robotState.isFinished()) {
			if (!robotState.isAtLeastStarted()) {
				result = false;
			} else {
				if (firstPass) {
					IntValue slot = (IntValue) getSlot(0);
					int targetCode = slot.getNumber();
					int currentCode = robotState.getCurrentCode();
					arrived = (currentCode == targetCode);
				}
				if (tryRepeat()) {
					result = false;
				} else if (!firstPass || !arrived) {
					firstPass = false;
					result = super.canContinue(player);
				}
			}
		}
		return result;
	}

	@Override
	public void setRepeatable(boolean value) {
		// After the parent rules are applied, the final child is marked not repeatable; an empty
		// block gets no further change.
		super.setRepeatable(value);
		Block lastBlock = null;
		int lastIndex = size() - 1;
		if (lastIndex >= 0)
			lastBlock = getBlock(lastIndex);
		if (lastBlock != null)
			lastBlock.setRepeatable(false);
	}

	@Override
	protected void resetAll(Player player) {
		super.resetAll(player);
		firstPass = true;
		arrived = false;
	}

	@Override
	public String getTypeName() {
		IntValue slot = (IntValue) getSlot(0);
		int targetCode = slot.getNumber();
		return "block_repeat_until_arrive_" + robotState.getPlaceKey(targetCode);
	}

	@Override
	public ContainerBlock duplicate() {
		return duplicateTyped();
	}

	@Override
	protected Block advance() {
		Block result = this;
		index++;
		// Wrapping index to 0 and returning this, instead of null, is what makes the container
		// reset and start another pass.
		if (index >= size())
			index = 0;
		else
			result = getBlock(index);
		return result;
	}

	// Helper method for copy implementations
	public RepeatUntilArriveBlock duplicateTyped() {
		return new RepeatUntilArriveBlock(this);
	}

	public MissionSpec getDestination() {
		return robotState.getBoard();
	}

	@Override
	public int getIconResource() {
		IntValue slot = (IntValue) getSlot(0);
		int targetCode = slot.getNumber();
		return robotState.getPlaceIcon(targetCode);
	}
}
