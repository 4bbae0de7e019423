/*
 * Runs one addition step on the stage's goal board. Once the board has started, the block makes
 * itself the board's completion listener, passes its slot 0 number to selectButton and waits for
 * onComplete. resetCount clears both flags so each run issues the request again.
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

public final class AddBlock extends ValueBlock implements CompletionListener {
	private final NumberController board;
	private boolean added;
	private boolean finished;

	public AddBlock(Context context, Stage stage) {
		super(context, stage);
		// The stage must be a GoalStage or this cast throws; copies share the same board.
		board = ((GoalStage) stage).getGoalBoard();
	}

	private AddBlock(AddBlock original) {
		super(original);
		board = original.board;
	}

	public static AddBlock create(Context context, Stage stage, int value) {
		AddBlock block = new AddBlock(context, stage);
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

	public AddBlock duplicate() {
		return new AddBlock(this);
	}

	@Override
	public boolean canContinue(Player player) {
		// A finished board ends the block at once; before the board starts, the block keeps
		// waiting.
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
			board.selectButton(((IntValue) getSlot(0)).getNumber());
		}
		// True only after onComplete has fired and tryRepeat asks for no more rounds.
		return !tryRepeat() && finished;
	}
	
	@Override
	public String getTypeName() {
		return "block_add_" + ((IntValue)getSlot(0)).getNumber();
	}
	@Override
	public void onComplete() {
		finished = true;
	}
}
