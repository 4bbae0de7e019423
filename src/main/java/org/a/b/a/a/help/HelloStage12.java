/*
 * Hello stage 12 registers the same four blocks as stage 11, but its BlockRepeatUntilFindHand
 * holds two moves instead of a swing. addBlocks names the forward, backward and loop keys, and one
 * highlight id is returned.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilFindHand;
import org.example.blocks.motion.MoveBackwardBlock;
import org.example.blocks.motion.MoveForwardBlock;
import org.example.blocks.motion.SwingMission;

public final class HelloStage12 extends HelloStageBase {
	
	private final int[] highlightIds = {R.id.help_hello_12_2};

	public HelloStage12(Context context) {
		super(context,12);
		addAvailableBlock(MoveForwardBlock.create(context,this));
		addAvailableBlock(MoveBackwardBlock.create(context,this));
		addAvailableBlock(SwingMission.create(context,this));
		addAvailableBlock(BlockRepeatUntilFindHand.create(context,this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_12;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();

		BlockRepeatUntilFindHand repeat = BlockRepeatUntilFindHand.create(context,this);
		board.addBlock(repeat);
		// The two moves are added in this order, so the loop body is forward then backward, the
		// reverse of the body in stage 7.
		repeat.addBlock(MoveForwardBlock.create(context,this));
		repeat.addBlock(MoveBackwardBlock.create(context,this));
		return board;

	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_move_backward");
		blocks.add("block_repeat_until_find_hand");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_12;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_12;
	}
	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}
	

}
