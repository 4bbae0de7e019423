/*
 * Defines a calculator help stage whose solution is a guarded repeat loop around a single add-1
 * block.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeatGuarded;
import org.lorberia.block.AddBlock;
import org.brironor.mission.NumberController;

public final class CalculatorStage4 extends CalculatorStage {

	public CalculatorStage4(Context context, NumberController mission) {
		super(context, 4, mission, 4);
		addAvailableBlock(AddBlock.create(context, this, 1));
		// The palette loop comes from create without a count, while the board's loop is built with
		// createWithCount.
		addAvailableBlock(BlockRepeatGuarded.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_4;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// The loop is the only top-level block on the board and is created with a count of 4; its
		// body is one add 1.
		BlockRepeatGuarded blockRepeatGuarded = BlockRepeatGuarded.createWithCount(context, this, 4);
		board.addBlock(blockRepeatGuarded);
		blockRepeatGuarded.addBlock(AddBlock.create(context, this, 1));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		list.add("block_add_1");
		// Unlike the add id, the repeat id carries no numeric suffix.
		list.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_4;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_4;
	}

}
