/*
 * Hello stage 7 mirrors stage 6 with the loop body reversed: a BlockRepeat from create holds a
 * backward move and then a forward move. It registers the same four blocks and names the same
 * three keys, and it has no getHighlightIds override.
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

public final class HelloStage7 extends HelloStageBase {

	public HelloStage7(Context context) {
		super(context, 7);
		addAvailableBlock(MoveForwardBlock.create(context, this));
		addAvailableBlock(MoveBackwardBlock.create(context, this));
		addAvailableBlock(SwingMission.create(context, this));
		addAvailableBlock(BlockRepeat.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_hello_stage_7;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockRepeat repeat = BlockRepeat.create(context, this);
		board.addBlock(repeat);

		// Backward is added first, so it comes before forward in the loop, and this order is the
		// only board difference from stage 6.
		repeat.addBlock(MoveBackwardBlock.create(context, this));
		repeat.addBlock(MoveForwardBlock.create(context, this));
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
		return R.string.desc_hello_stage_7;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_hello_7;
	}

}
