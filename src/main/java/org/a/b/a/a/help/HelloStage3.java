/*
 * Hello stage 3 registers forward and backward moves, but its board is four MoveBackwardBlock
 * instances in one BlockList. addBlocks names only the backward key. Unlike most Hello stages
 * here, it does not override getHighlightIds, so the version in Stage applies.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.motion.MoveBackwardBlock;
import org.example.blocks.motion.MoveForwardBlock;

public final class HelloStage3 extends HelloStageBase {

	public HelloStage3(Context context) {
		super(context, 3);
		addAvailableBlock(MoveForwardBlock.create(context, this));
		addAvailableBlock(MoveBackwardBlock.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_3;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockList list = new BlockList(context, this);
		board.addBlock(list);
		// Each addChild call creates its own instance, so a longer or shorter sequence means
		// adding or removing calls here.
		list.addChild(MoveBackwardBlock.create(context, this));
		list.addChild(MoveBackwardBlock.create(context, this));
		list.addChild(MoveBackwardBlock.create(context, this));
		list.addChild(MoveBackwardBlock.create(context, this));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_backward");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_3;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_3;
	}

}
