/*
 * Defines a zoo help stage whose solution is a single repeat-until-arrive loop around one move
 * block. The palette offers the move block, both turn forms and the loop, but the board uses only
 * the move and the loop, and addBlocks names only those two. playSuccess loads the elephant sound
 * into channel 11 and returns that channel.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.ZooController;

public final class ZooStage9 extends ZooStage {

	public ZooStage9(Context context, ZooController missionRules) {
		super(context, 9, missionRules, 5, 180, 3);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithSide(context, this, 1));
		// The turn blocks stay in the palette even though the solution board uses neither of them.
		addAvailableBlock(RepeatUntilArriveBlock.create(context, this));
	}

	@Override
	public int playSuccess(ChannelManager channelManager) {
		// The returned number is the channel that was just loaded, so the caller plays the
		// matching sound.
		int motionChannel = 11;
		channelManager.loadChannel(motionChannel, R.raw.elephant);
		return motionChannel;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		// The loop is the only top-level block, and its body is a single move block.
		RepeatUntilArriveBlock loop = RepeatUntilArriveBlock.create(context, this);
		board.addBlock(loop);
		loop.addBlock(WaitForMoveBlock.create(context, this));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		list.add("block_move_forward");
		// The loop id carries a place suffix taken from getRuleText(3), so it stays in step
		// with the stage's target.
		list.add("block_repeat_until_arrive_" + getRuleText(3));
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_9;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_9;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_9;
	}

}
