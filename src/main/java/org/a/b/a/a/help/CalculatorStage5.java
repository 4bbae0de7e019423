/*
 * Defines a calculator help stage that combines a counted loop with a step after it. The
 * constructor also places a preset block, a disabled loop, alongside the palette. createBoard
 * builds the solution from a BlockList, and addBlocks lists the three block kinds.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeatGuarded;
import org.lorberia.block.AddBlock;
import org.lorberia.block.SubtractBlock;
import org.brironor.mission.NumberController;

public final class CalculatorStage5 extends CalculatorStage {

	public CalculatorStage5(Context context, NumberController mission) {
		super(context, 5, mission, 5);
		addAvailableBlock(AddBlock.create(context, this, 2));
		addAvailableBlock(SubtractBlock.create(context, this, 1));
		addAvailableBlock(BlockRepeatGuarded.create(context, this));
		// The preset loop has the same count of 3 as the loop in createBoard. It is placed at
		// 20,20, disabled, and handed to addPresetBlock instead of the palette.
		BlockRepeatGuarded different = BlockRepeatGuarded.createWithCount(context, this, 3);
		different.setLocationX(20);
		different.setLocationY(20);
		different.setEnabled(false);
		addPresetBlock(different);
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_5;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		// A loop with a count of 3 wraps add 2, giving 3 × 2 = +6 over three passes. The subtract
		// 1 after the loop then brings the total to +5.
		BlockRepeatGuarded blockRepeatGuarded = BlockRepeatGuarded.createWithCount(context, this, 3);
		blocks.addChild(blockRepeatGuarded);
		blockRepeatGuarded.addBlock(AddBlock.create(context, this, 2));
		blocks.addChild(SubtractBlock.create(context, this, 1));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		list.add("block_add_2");
		list.add("block_subtract_1");
		list.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_5;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_5;
	}

}
