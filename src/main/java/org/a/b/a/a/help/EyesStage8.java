/*
 * Eyes stage 8 offers the same four blocks as stage 7 but builds a different board. The board is
 * one BlockList holding two repeats, and its second loop is a BlockRepeat made with create instead
 * of createWithCount that holds two blocks. The keys, title, description and help layout are fixed
 * for this stage.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class EyesStage8 extends EyesStage {

	public EyesStage8(Context context) {
		super(context, 8);
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0xFF0000,true));
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0x00FF00,true));
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0x0000FF,true));
		addAvailableBlock(BlockRepeat.create(context,this));
	}

	@Override
	public int getTitleResId() {
		return R.string.title_eyes_stage_8;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();

		BlockList list = new BlockList(context,this);
		board.addBlock(list);

		
		BlockRepeat repeat;

		// The first child is a repeat with count 3 around a single 0x00FF00 cycle block.
		repeat = BlockRepeat.createWithCount(context,this,3);
		list.addChild(repeat);
		repeat.addBlock(EyeColorCycleBlock.create(context,this,0x00FF00,true));

		// The variable is reused, so later addBlock calls fill this second repeat, not the
		// first.
		repeat = BlockRepeat.create(context,this);
		list.addChild(repeat);
		// The two blocks sit in the order they are added, 0xFF0000 then 0x0000FF, and both are
		// inside the second repeat.
		repeat.addBlock(EyeColorCycleBlock.create(context,this,0xFF0000,true));
		repeat.addBlock(EyeColorCycleBlock.create(context,this,0x0000FF,true));
		return board;

	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_eyes_color_red");
		blocks.add("block_eyes_color_green");
		blocks.add("block_eyes_color_blue");
		blocks.add("block_repeat");
	}

	@Override
	public int getDescriptionResId() {
		return R.string.desc_eyes_stage_8;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_eyes_8;
	}

}
