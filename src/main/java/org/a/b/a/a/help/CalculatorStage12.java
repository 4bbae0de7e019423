/*
 * Defines a calculator help stage that also listens for selections on its goal board. setActive
 * clears the ready flag and registers this stage as the goal board's listener. onSelected sets the
 * flag when index 6 is selected, and isSolved accepts a board only if that flag is set and the
 * base check also passes. A selection must therefore come after the most recent setActive call.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilArrive;
import org.lorberia.block.AddBlock;
import org.lorberia.block.SubtractBlock;
import org.brironor.mission.NumberController;
import org.brironor.mission.SelectionListener;

public final class CalculatorStage12 extends CalculatorStage implements SelectionListener {

	/**
	 * Cleared on each setActive and set only by a selection of index 6; isSolved requires it.
	 */
	private boolean ready;

	public CalculatorStage12(Context context, NumberController mission) {
		super(context, 12, mission, 1);
		addAvailableBlock(AddBlock.create(context, this, 2));
		addAvailableBlock(AddBlock.create(context, this, 4));
		addAvailableBlock(SubtractBlock.create(context, this, 3));
		addAvailableBlock(BlockRepeatUntilArrive.createWithCount(context, this, 4));
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_12;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// The straight-line blocks outside the loop give +2 + 4 − 3 = +3. Each pass of the loop,
		// which is created with a count of 4, gives −3 + 2 = −1.
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		blocks.addChild(AddBlock.create(context, this, 2));
		blocks.addChild(AddBlock.create(context, this, 4));
		BlockRepeatUntilArrive loop = BlockRepeatUntilArrive.createWithCount(context, this, 4);
		blocks.addChild(loop);
		loop.addBlock(SubtractBlock.create(context, this, 3));
		loop.addBlock(AddBlock.create(context, this, 2));
		blocks.addChild(SubtractBlock.create(context, this, 3));
		return board;
	}

	@Override
	public void onSelected(int index) {
		// Any other index leaves the flag as it is, so an earlier 6 keeps counting until setActive
		// clears it.
		if (index == 6) {
			ready = true;
		}
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		list.add("block_add_2");
		list.add("block_add_4");
		list.add("block_subtract_3");
		list.add("block_repeat_until_arrive_4");
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		// The flag is cleared after the base activation, so a selection from an earlier activation
		// cannot satisfy isSolved. The listener is registered again on every call.
		ready = false;
		getGoalBoard().setListener(this);
	}

	@Override
	public boolean isSolved(BlockScript board) {
		// The && short-circuits, so the base check runs only once the flag is set.
		return ready && super.isSolved(board);
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_12;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_12;
	}

}
