/*
 * Hello stage 5 brings in BlockRepeat. It registers forward, backward, swing and repeat blocks,
 * and its board's only top-level block is a repeat of count 4 around one MoveForwardBlock.
 * addBlocks names the forward and repeat keys, and two ids are returned for highlighting.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.example.blocks.motion.MoveBackwardBlock;
import org.example.blocks.motion.MoveForwardBlock;
import org.example.blocks.motion.SwingMission;

public final class HelloStage5 extends HelloStageBase {
	private final int[] highlightIds = { R.id.help_hello_5_2,
			R.id.help_hello_5_3 };

	public HelloStage5(Context context) {
		super(context, 5);
		addAvailableBlock(MoveForwardBlock.create(context, this));
		addAvailableBlock(MoveBackwardBlock.create(context, this));
		addAvailableBlock(SwingMission.create(context, this));
		addAvailableBlock(BlockRepeat.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_5;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// createWithCount fixes the count at 4, whereas stages 6 and 7 use create and leave the
		// count to that factory.
		BlockRepeat repeat = BlockRepeat.createWithCount(context, this, 4);
		board.addBlock(repeat);

		repeat.addBlock(MoveForwardBlock.create(context, this));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_5;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_5;
	}

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

}
