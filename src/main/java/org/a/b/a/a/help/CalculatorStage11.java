/*
 * Defines a calculator help stage whose solution is one repeat-until-arrive loop with an add and a
 * subtract inside it. The palette, the reference board and the id list all cover the same three
 * block kinds.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilArrive;
import org.lorberia.block.AddBlock;
import org.lorberia.block.SubtractBlock;
import org.brironor.mission.NumberController;

public final class CalculatorStage11 extends CalculatorStage {

	public CalculatorStage11(Context context, NumberController mission) {
		super(context, 11, mission, 2);
		addAvailableBlock(AddBlock.create(context, this, 4));
		addAvailableBlock(SubtractBlock.create(context, this, 3));
		addAvailableBlock(BlockRepeatUntilArrive.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_11;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockRepeatUntilArrive blockRepeatUntilArrive = BlockRepeatUntilArrive.create(context, this);
		board.addBlock(blockRepeatUntilArrive);
		// Add 4 runs before subtract 3 in every pass of the loop, a net change of 4 − 3 = +1 per
		// pass.
		blockRepeatUntilArrive.addBlock(AddBlock.create(context, this, 4));
		blockRepeatUntilArrive.addBlock(SubtractBlock.create(context, this, 3));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		// The ids follow the palette order: add 4, subtract 3, then the loop.
		list.add("block_add_4");
		list.add("block_subtract_3");
		list.add("block_repeat_until_arrive_2");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_11;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_11;
	}

}
