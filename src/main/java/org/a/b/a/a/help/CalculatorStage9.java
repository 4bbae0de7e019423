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
 * Defines a calculator help stage whose solution is a counted loop followed by an uncounted one.
 * The palette offers add 2, add 3, subtract 4 and an uncounted repeat. The preset is an empty,
 * disabled loop with a count of 3 at 20,20, matching the first loop of the solution. addBlocks
 * lists the four palette kinds in palette order.
 */
public final class CalculatorStage9 extends CalculatorStage {

	public CalculatorStage9(Context context, NumberController mission) {
		super(context, 9, mission, 4);
		addAvailableBlock(AddBlock.create(context, this, 2));
		addAvailableBlock(AddBlock.create(context, this, 3));
		addAvailableBlock(SubtractBlock.create(context, this, 4));
		addAvailableBlock(BlockRepeatGuarded.create(context, this));
		// The preset loop has no body, so its count of 3 is the only part of the solution it
		// shows.
		BlockRepeatGuarded different = BlockRepeatGuarded.createWithCount(context, this, 3);
		different.setLocationX(20);
		different.setLocationY(20);
		different.setEnabled(false);
		addPresetBlock(different);
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_9;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		// Three passes of add 2 give 3 × 2 = +6. The second loop has no count, and each of its
		// passes runs subtract 4 and then add 3, a net −1.
		BlockRepeatGuarded blockRepeatGuarded = BlockRepeatGuarded.createWithCount(context, this, 3);
		blocks.addChild(blockRepeatGuarded);
		blockRepeatGuarded.addBlock(AddBlock.create(context, this, 2));
		BlockRepeatGuarded blockRepeatGuarded2 = BlockRepeatGuarded.create(context, this);
		blocks.addChild(blockRepeatGuarded2);
		blockRepeatGuarded2.addBlock(SubtractBlock.create(context, this, 4));
		blockRepeatGuarded2.addBlock(AddBlock.create(context, this, 3));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		// One id per palette entry, in the order the constructor adds them.
		list.add("block_add_2");
		list.add("block_add_3");
		list.add("block_subtract_4");
		list.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_9;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_9;
	}

}
