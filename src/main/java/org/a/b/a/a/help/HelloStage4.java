/*
 * Hello stage 4 registers forward and backward moves and two SwingMission variants, one from
 * create and one from createAt with argument 1. Its board is a BlockList holding one create-made
 * swing followed by two createAt swings. addBlocks names two turn keys.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.motion.MoveBackwardBlock;
import org.example.blocks.motion.MoveForwardBlock;
import org.example.blocks.motion.SwingMission;

public final class HelloStage4 extends HelloStageBase {
	private final int[] highlightIds = { R.id.help_hello_4_4 };

	public HelloStage4(Context context) {
		super(context, 4);
		addAvailableBlock(MoveForwardBlock.create(context, this));
		addAvailableBlock(MoveBackwardBlock.create(context, this));
		addAvailableBlock(SwingMission.create(context, this));
		// Both factory forms are registered, so the stage offers two distinct SwingMission blocks,
		// the same two forms the board uses.
		addAvailableBlock(SwingMission.createAt(context, this, 1));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_4;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockList list = new BlockList(context, this);
		board.addBlock(list);
		list.addChild(SwingMission.create(context, this));
		list.addChild(SwingMission.createAt(context, this, 1));
		list.addChild(SwingMission.createAt(context, this, 1));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_turn_left");
		blocks.add("block_turn_right");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_4;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_4;
	}

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

}
