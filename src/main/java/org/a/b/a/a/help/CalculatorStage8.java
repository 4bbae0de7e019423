/*
 * Defines a calculator help stage whose solution chains two guarded loops. The palette offers add
 * 4, subtract 3 and an uncounted repeat. The only add-1 block comes with the preset: a disabled
 * loop with a count of 3 at 20,20 whose body is a disabled add 1. addBlocks still lists add 1, so
 * its ids cover the preset block as well as the palette.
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

public final class CalculatorStage8 extends CalculatorStage {

	public CalculatorStage8(Context context, NumberController mission) {
		super(context, 8, mission, 5);
		addAvailableBlock(AddBlock.create(context, this, 4));
		addAvailableBlock(SubtractBlock.create(context, this, 3));
		addAvailableBlock(BlockRepeatGuarded.create(context, this));
		// Unlike the presets of stages 5, 6 and 9, this preset loop already holds a body block,
		// and both the loop and the body are disabled.
		BlockRepeatGuarded different = BlockRepeatGuarded.createWithCount(context, this, 3);
		different.setLocationX(20);
		different.setLocationY(20);
		different.setEnabled(false);
		AddBlock differentAdd = AddBlock.create(context, this, 1);
		differentAdd.setEnabled(false);
		different.addBlock(differentAdd);
		addPresetBlock(different);
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_8;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		// The first loop is created with a count of 3 around add 1, giving 3 × 1 = +3. The second
		// loop comes from create without a count, and each of its passes runs subtract 3 and then
		// add 4, a net +1.
		BlockRepeatGuarded blockRepeatGuarded = BlockRepeatGuarded.createWithCount(context, this, 3);
		blocks.addChild(blockRepeatGuarded);
		blockRepeatGuarded.addBlock(AddBlock.create(context, this, 1));
		BlockRepeatGuarded blockRepeatGuarded2 = BlockRepeatGuarded.create(context, this);
		blocks.addChild(blockRepeatGuarded2);
		blockRepeatGuarded2.addBlock(SubtractBlock.create(context, this, 3));
		blockRepeatGuarded2.addBlock(AddBlock.create(context, this, 4));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		// The ids include block_add_1 even though the constructor's palette has no add-1 block.
		list.add("block_add_1");
		list.add("block_add_4");
		list.add("block_subtract_3");
		list.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_8;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_8;
	}

}
