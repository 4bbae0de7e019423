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

/**
 * Defines a calculator help stage whose solution is a counted loop holding an add and a subtract,
 * followed by one more add. The constructor adds a disabled loop with a count of 3 at 20,20 as a
 * preset, next to the palette of add 3, subtract 2 and an uncounted repeat. addBlocks lists those
 * three block kinds.
 */
public final class CalculatorStage6 extends CalculatorStage {

	public CalculatorStage6(Context context, NumberController mission) {
		super(context, 6, mission, 6);
		addAvailableBlock(AddBlock.create(context, this, 3));
		addAvailableBlock(SubtractBlock.create(context, this, 2));
		addAvailableBlock(BlockRepeatGuarded.create(context, this));
		// The preset loop's count matches the count of 3 used for the loop in createBoard.
		BlockRepeatGuarded different = BlockRepeatGuarded.createWithCount(context, this, 3);
		different.setLocationX(20);
		different.setLocationY(20);
		different.setEnabled(false);
		addPresetBlock(different);
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_6;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		// Each pass runs add 3 and then subtract 2, a net +1. Over three passes that is +3, and
		// the add 3 after the loop makes +6.
		BlockRepeatGuarded blockRepeatGuarded = BlockRepeatGuarded.createWithCount(context, this, 3);
		blocks.addChild(blockRepeatGuarded);
		blockRepeatGuarded.addBlock(AddBlock.create(context, this, 3));
		blockRepeatGuarded.addBlock(SubtractBlock.create(context, this, 2));
		blocks.addChild(AddBlock.create(context, this, 3));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		// The ids match the palette's block kinds, even though add 3 appears twice on the board.
		list.add("block_add_3");
		list.add("block_subtract_2");
		list.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_6;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_6;
	}

}
