/*
 * Hello stage 1 offers a single HelloBlock and builds a board that holds one HelloBlock directly,
 * with no BlockList. HelloStageBase formats the title and description ids, and four view ids are
 * returned for highlighting.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.example.blocks.motion.HelloBlock;

public final class HelloStage1 extends HelloStageBase {
	/**
	 * getHighlightIds hands out this same array instance, so any write into it changes what later
	 * calls return.
	 */
	private final int[] highlightIds = { R.id.help_hello_1_1,
			R.id.help_hello_1_2, R.id.help_hello_1_3, R.id.help_hello_1_4 };

	public HelloStage1(Context context) {
		super(context,1);
		addAvailableBlock(HelloBlock.create(context,this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_1;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		board.addBlock(HelloBlock.create(context,this));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_hello");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_1;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_1;
	}

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

}
