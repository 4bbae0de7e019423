/*
 * Hello stage 9 has the same palette as stage 8, but its solution board runs the three-times
 * forward repeat first and waits for the eyes to turn on only after that.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.motion.MoveBackwardBlock;
import org.example.blocks.motion.MoveForwardBlock;
import org.example.blocks.eyes.EyeTurnOnBlock;

/**
 * Same as stage 8, but change the order of moving and looking
 * 
 */
public final class HelloStage9 extends HelloStageBase {

	public HelloStage9(final Context context) {
		super(context, 9);
		addAvailableBlock(MoveForwardBlock.create(context, this));
		addAvailableBlock(MoveBackwardBlock.create(context, this));
		addAvailableBlock(EyeTurnOnBlock.create(context, this));
		addAvailableBlock(BlockRepeat.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_9;
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		final BlockList blockList = new BlockList(context, this);
		// The one BlockList is the script's only top-level block; the order of the addChild calls
		// below is the only difference from stage 8's board.
		script.addBlock(blockList);

		// Move forward three times
		BlockRepeat blockRepeat = BlockRepeat.createWithCount(context, this, 3);
		blockList.addChild(blockRepeat);
		// Only one move block is created; the count of 3 given to the repeat is what makes it run
		// three times.
		blockRepeat.addBlock(MoveForwardBlock.create(context, this));

		// Wait for the eyes to turn on
		blockList.addChild(EyeTurnOnBlock.create(context, this));

		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		// These names are in the same order as stage 8's, even though the board order differs.
		blocks.add("block_move_forward");
		blocks.add("block_turn_eyes_on");
		blocks.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_9;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_9;
	}

}
