/*
 * Eyes stage 9 builds a board with no BlockList. A top-level BlockRepeat made by create holds a
 * counted inner repeat and then one more cycle block. The constructor registers three color cycle
 * blocks and a repeat, while addBlocks names only three keys.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.eyes.EyeColorCycleBlock;

public final class EyesStage9 extends EyesStage {

	public EyesStage9(Context context) {
		super(context, 9);
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0xFF0000,true));
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0x00FF00,true));
		addAvailableBlock(EyeColorCycleBlock.create(context,this,0x0000FF,true));
		addAvailableBlock(BlockRepeat.create(context,this));
	}

	@Override
	public int getTitleResId() {
		return R.string.title_eyes_stage_9;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();

		BlockRepeat repeat;

		repeat = BlockRepeat.create(context,this);
		board.addBlock(repeat);
		{
			// The inner braces scope innerRepeat so it cannot be mixed up with the outer repeat.
			// Its count-3 loop over 0x00FF00 becomes the first child of the outer repeat.
			BlockRepeat innerRepeat = BlockRepeat.createWithCount(context,this,3);
			repeat.addBlock(innerRepeat);
			innerRepeat.addBlock(EyeColorCycleBlock.create(context,this,0x00FF00,true));
		}

		// This block is added to the outer repeat after the inner one, so the outer body is the
		// inner loop followed by the 0xFF0000 block.
		repeat.addBlock(EyeColorCycleBlock.create(context,this,0xFF0000,true));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_eyes_color_red");
		blocks.add("block_eyes_color_green");
		blocks.add("block_repeat");
	}

	@Override
	public int getDescriptionResId() {
		return R.string.desc_eyes_stage_9;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_eyes_9;
	}

}
