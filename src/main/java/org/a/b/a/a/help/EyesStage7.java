/*
 * Eyes stage 7 registers a BlockRepeat and three EyeColorCycleBlock variants, built with the
 * values 0xFF0000, 0x00FF00 and 0x0000FF and the flag true. Its board nests those blocks inside
 * one BlockList. addBlocks names the four matching keys, and the title, description and help
 * layout come from fixed resource ids.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class EyesStage7 extends EyesStage {

	public EyesStage7(Context context) {
		super(context, 7);
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0xFF0000,true));
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0x00FF00,true));
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0x0000FF,true));
		addAvailableBlock(BlockRepeat.create(context,this));
	}

	@Override
	public int getTitleResId() {
		return R.string.title_eyes_stage_7;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();

		BlockList list = new BlockList(context,this);
		board.addBlock(list);

		
		BlockRepeat repeat;

		// The list ends up in this order: a repeat of count 3 around the 0x00FF00 block, then a
		// lone 0xFF0000 block, then a repeat of count 3 around the 0x0000FF block.
		repeat = BlockRepeat.createWithCount(context,this,3);
		list.addChild(repeat);
		repeat.addBlock(EyeColorCycleBlock.create(context,this,0x00FF00,true));
		// This block is added to the list, not to the repeat, so it sits between the two loops
		// rather than inside the first one.
		list.addChild(EyeColorCycleBlock.create(context,this,0xFF0000,true));
		
		repeat = BlockRepeat.createWithCount(context,this,3);
		list.addChild(repeat);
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
		return R.string.desc_eyes_stage_7;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_eyes_7;
	}

}
