/*
 * Hello stage 6 registers the same four blocks as stage 5 but builds a board with a BlockRepeat
 * from create. That repeat holds a forward move followed by a backward move. addBlocks names the
 * forward, backward and repeat keys, and one highlight id is returned.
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

public final class HelloStage6 extends HelloStageBase {

	private final int[] highlightIds = { R.id.help_hello_6_2 };

	public HelloStage6(Context context) {
		super(context, 6);
		addAvailableBlock(MoveForwardBlock.create(context, this));
		addAvailableBlock(MoveBackwardBlock.create(context, this));
		addAvailableBlock(SwingMission.create(context, this));
		addAvailableBlock(BlockRepeat.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_6;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// The repeat is made with create rather than createWithCount, so whatever count that
		// factory sets applies instead of an explicit number.
		BlockRepeat repeat = BlockRepeat.create(context, this);
		board.addBlock(repeat);
		// Children are appended in call order, forward first and backward second, the reverse of
		// stage 7.
		repeat.addBlock(MoveForwardBlock.create(context, this));
		repeat.addBlock(MoveBackwardBlock.create(context, this));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_move_backward");
		blocks.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_hello_stage_6;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_6;
	}

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

}
