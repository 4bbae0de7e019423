/*
 * Hello stage 11 offers forward, backward, swing and repeat-until-find-hand blocks. Its board is a
 * single BlockRepeatUntilFindHand wrapping one SwingMission made by create. addBlocks names only
 * two keys, one for each block type placed on the board, and HelloStageBase formats the title and
 * description ids.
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

public final class HelloStage11 extends HelloStageBase {
	
	private final int[] highlightIds = {R.id.help_hello_11_3};

	public HelloStage11(Context context) {
		super(context,11);
		addAvailableBlock(MoveForwardBlock.create(context,this));
		addAvailableBlock(MoveBackwardBlock.create(context,this));
		addAvailableBlock(SwingMission.create(context,this));
		addAvailableBlock(BlockRepeatUntilFindHand.create(context,this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_11;
	}


	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// The loop is the board's top-level block with no BlockList around it, like the
		// single-block boards of stages 1, 5, 6, 7 and 12.
		BlockRepeatUntilFindHand repeat = BlockRepeatUntilFindHand.create(context,this);
		board.addBlock(repeat);
		repeat.addBlock(SwingMission.create(context,this));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_turn_left");
		blocks.add("block_repeat_until_find_hand");
	}



	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_11;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_11;
	}
	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

}
