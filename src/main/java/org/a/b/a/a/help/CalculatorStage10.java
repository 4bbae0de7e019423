/*
 * Configures one calculator help stage by filling in CalculatorStage's hooks. The constructor
 * registers the palette blocks the player may use, and createBoard builds the reference solution
 * from fresh block instances. addBlocks names the block ids, and the other getters return string
 * and layout resource ids.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilArrive;
import org.lorberia.block.AddBlock;
import org.brironor.mission.NumberController;

public final class CalculatorStage10 extends CalculatorStage {

	public CalculatorStage10(Context context, NumberController mission) {
		super(context, 10, mission, 3);
		// Each palette entry is its own instance; createBoard builds new blocks instead of reusing
		// these.
		addAvailableBlock(AddBlock.create(context, this, 1));
		addAvailableBlock(BlockRepeatUntilArrive.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_10;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// The loop is the board's only top-level block, with a single add-1 block nested in its
		// body.
		BlockRepeatUntilArrive blockRepeatUntilArrive = BlockRepeatUntilArrive.create(context, this);
		board.addBlock(blockRepeatUntilArrive);
		blockRepeatUntilArrive.addBlock(AddBlock.create(context, this, 1));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		list.add("block_add_1");
		list.add("block_repeat_until_arrive_3");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_10;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_10;
	}

}
