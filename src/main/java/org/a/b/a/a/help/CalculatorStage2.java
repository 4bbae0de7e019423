/*
 * Defines a calculator help stage whose solution is two add-1 blocks run in sequence.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.lorberia.block.AddBlock;
import org.brironor.mission.NumberController;

public final class CalculatorStage2 extends CalculatorStage {

	public CalculatorStage2(Context context, NumberController mission) {
		super(context, 2, mission, 2);
		addAvailableBlock(AddBlock.create(context, this, 1));
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_2;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// A BlockList holds the two blocks in order, so the board adds 1 twice for +2 in total,
		// even though the palette holds only one add-1 block.
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		blocks.addChild(AddBlock.create(context, this, 1));
		blocks.addChild(AddBlock.create(context, this, 1));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		// The list has a single entry even though the board places the add-1 block twice.
		list.add("block_add_1");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_2;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_2;
	}

}
