/*
 * Defines a calculator help stage whose solution is an add 1 followed by an add 2.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.lorberia.block.AddBlock;
import org.brironor.mission.NumberController;

public final class CalculatorStage3 extends CalculatorStage {

	public CalculatorStage3(Context context, NumberController mission) {
		super(context, 3, mission, 3);
		addAvailableBlock(AddBlock.create(context, this, 1));
		addAvailableBlock(AddBlock.create(context, this, 2));
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_3;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// The two blocks run in order inside the BlockList: +1, then +2, for a net +3.
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		blocks.addChild(AddBlock.create(context, this, 1));
		blocks.addChild(AddBlock.create(context, this, 2));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		// The ids follow the order in which the constructor adds the palette blocks.
		list.add("block_add_1");
		list.add("block_add_2");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_3;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_3;
	}

}
