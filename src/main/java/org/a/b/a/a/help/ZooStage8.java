/*
 * Defines a zoo help stage whose solution moves and turns before entering a conditional loop. The
 * palette offers a move block, a turn block in its default and side-1 forms, and the conditional
 * loop. playSuccess loads a sound into a fixed channel and returns that channel number. Titles and
 * descriptions come from getTitleRes and getDescRes rather than the getTitleId and
 * getDescriptionId used by the calculator stages.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.ConditionalLoopBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.ZooController;

public final class ZooStage8 extends ZooStage {

	public ZooStage8(Context context, ZooController missionRules) {
		super(context, 8, missionRules, 9, 90, 5);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithSide(context, this, 1));
		// All four palette entries reappear on the board, the turn block once in each form.
		addAvailableBlock(ConditionalLoopBlock.create(context, this));
	}

	@Override
	public int playSuccess(ChannelManager channelManager) {
		// The channel number is both loaded and returned, so the caller gets the channel that now
		// holds the parrot sound.
		int motionChannel = 13;
		channelManager.loadChannel(motionChannel, R.raw.parrot);
		return motionChannel;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		BlockScript board = new BlockScript();
		BlockList blocks = new BlockList(context, this);
		board.addBlock(blocks);
		// The move and default turn run once, outside the loop. Each loop pass then runs move, the
		// side-1 turn and move again.
		blocks.addChild(WaitForMoveBlock.create(context, this));
		blocks.addChild(TurnSideBlock.create(context, this));
		ConditionalLoopBlock loop = ConditionalLoopBlock.create(context, this);
		blocks.addChild(loop);
		loop.addBlock(WaitForMoveBlock.create(context, this));
		loop.addBlock(TurnSideBlock.createWithSide(context, this, 1));
		loop.addBlock(WaitForMoveBlock.create(context, this));
		return board;
	}

	@Override
	protected void addBlocks(ArrayList<String> list) {
		// Four ids, one for each palette entry.
		list.add("block_move_forward");
		list.add("block_turn_left");
		list.add("block_turn_right");
		list.add("block_repeat");
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_8;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_8;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_8;
	}

}
