/*
 * Hello stage 8 builds a solution board with a single BlockList. The list first waits for the eyes
 * to turn on and then repeats a forward move three times. The palette also offers a backward move,
 * which the solution does not use. Stage builds this board through createBoard, and the names
 * through addBlocks, only the first time each is asked for, then caches them.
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
 * Wait for the eyes to turn on, then move forward three times.
 * 
 */
public final class HelloStage8 extends HelloStageBase {

	public HelloStage8(final Context context) {
		super(context, 8);
		addAvailableBlock(MoveForwardBlock.create(context, this));
		addAvailableBlock(MoveBackwardBlock.create(context, this));
		addAvailableBlock(EyeTurnOnBlock.create(context, this));
		addAvailableBlock(BlockRepeat.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_8;
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		final BlockList blockList = new BlockList(context, this);
		// The list is put into the script before it is filled; the script keeps that same list
		// object, so children added below still end up on the board.
		script.addBlock(blockList);

		// Wait for the eyes to turn on
		blockList.addChild(EyeTurnOnBlock.create(context, this));

		// Move forward three times
		BlockRepeat blockRepeat = BlockRepeat.createWithCount(context, this, 3);
		blockList.addChild(blockRepeat);
		// The move goes into the repeat, not into the list, so it is the loop body and the count
		// of 3 applies to it.
		blockRepeat.addBlock(MoveForwardBlock.create(context, this));

		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_eyes_on");
		blocks.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_8;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_8;
	}

}
