/*
 * Hello stage 2 makes only MoveForwardBlock available and builds a board of one BlockList holding
 * two MoveForwardBlock instances. addBlocks names just the forward key, and two view ids are
 * returned for highlighting.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.motion.MoveForwardBlock;

public final class HelloStage2 extends HelloStageBase {
	private final int[] highlightIds = { R.id.help_hello_2_2,
			R.id.help_hello_2_3 };

	public HelloStage2(Context context) {
		super(context, 2);
		addAvailableBlock(MoveForwardBlock.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_2;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();

		BlockList list = new BlockList(context, this);
		board.addBlock(list);

		// Each addChild call gets a fresh block from create, so the same instance is never added
		// to the list twice.
		list.addChild(MoveForwardBlock.create(context, this));

		list.addChild(MoveForwardBlock.create(context, this));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");

	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_2;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_2;
	}

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

}
