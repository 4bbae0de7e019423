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
 * Defines a calculator help stage whose solution is an add followed by a counted loop. The preset
 * here is a whole BlockList chain, not a single loop: a disabled add 3 followed by a disabled loop
 * with a count of 3. The palette offers add 3, subtract 2 and an uncounted repeat, and addBlocks
 * names those three kinds.
 */
public final class CalculatorStage7 extends CalculatorStage {

	public CalculatorStage7(Context context, NumberController mission) {
		super(context, 7, mission, 6);
		addAvailableBlock(AddBlock.create(context, this, 3));
		addAvailableBlock(SubtractBlock.create(context, this, 2));
		addAvailableBlock(BlockRepeatGuarded.create(context, this));
		// Position and the enabled flag are set on the add block after it joins the list. The loop
		// that follows gets no location and is only disabled.
		BlockList different = new BlockList(context, this);
		AddBlock differentAdd = AddBlock.create(context, this, 3);
		different.addChild(differentAdd);
		differentAdd.setLocationX(20);
		differentAdd.setLocationY(20);
		differentAdd.setEnabled(false);
		BlockRepeatGuarded differentRepeat = BlockRepeatGuarded.createWithCount(context, this, 3);
		different.addChild(differentRepeat);
		differentRepeat.setEnabled(false);
		addPresetBlock(different);
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_7;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		// Add 3 runs once before the loop. Each of the loop's three passes runs subtract 2 and
		// then add 3, a net +1, for 3 + 3 = +6 in total.
		blocks.addChild(AddBlock.create(context, this, 3));
		BlockRepeatGuarded blockRepeatGuarded = BlockRepeatGuarded.createWithCount(context, this, 3);
		blocks.addChild(blockRepeatGuarded);
		blockRepeatGuarded.addBlock(SubtractBlock.create(context, this, 2));
		blockRepeatGuarded.addBlock(AddBlock.create(context, this, 3));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		list.add("block_add_3");
		list.add("block_subtract_2");
		list.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_7;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_7;
	}

}
