/*
 * Mirrors the add block for subtraction: after the goal board has started, the first canContinue
 * call makes this block the board's completion listener and calls moveSelection with the slot 0
 * number, then waits until onComplete sets finished. resetCount clears added and finished so the
 * next run repeats the request.
 */
package org.lorberia.block;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.meltalor.control.device.motion.CompletionListener;
import org.bravilor.model.Block;
import org.bravilor.model.IntValue;
import org.brironor.mission.NumberController;
import org.a.b.a.a.help.GoalStage;
import org.a.b.a.a.help.Stage;

public final class SubtractBlock extends ValueBlock implements CompletionListener {
	private final NumberController board;
	private boolean added;
	private boolean finished;

	public SubtractBlock(Context context, Stage stage) {
		super(context, stage);
		// Throws ClassCastException unless the stage is a GoalStage; copies reuse the original's
		// board.
		board = ((GoalStage) stage).getGoalBoard();
	}

	private SubtractBlock(SubtractBlock original) {
		super(original);
		board = original.board;
	}

	public static SubtractBlock create(Context context, Stage stage, int value) {
		SubtractBlock block = new SubtractBlock(context, stage);
		block.setValue(value);
		return block;
	}

	@Override
	public Block copy() {
		return duplicate();
	}

	@Override
	public void resetCount(Player player) {
		super.resetCount(player);
		this.added = false;
		finished = false;
	}

	public SubtractBlock duplicate() {
		return new SubtractBlock(this);
	}

	@Override
	public boolean canContinue(Player player) {
		if (board.isFinished()) {
			return true;
		}
		if (!board.isAtLeastStarted()) {
			return false;
		}
		if (!this.added) {
			this.added = true;
			finished = false;
			board.setListener(this);
			board.moveSelection(((IntValue)getSlot(0)).getNumber());
		}
		// Stays false until the board reports completion, and also while tryRepeat returns true.
		return !tryRepeat() && finished;
	}
	@Override
	public String getTypeName() {
		// A value of 3 gives "block_subtract_3".
		return "block_subtract_" + ((IntValue)getSlot(0)).getNumber();
	}
	@Override
	public void onComplete() {
		finished = true;
	}
}
