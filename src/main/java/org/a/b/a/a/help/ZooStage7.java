/*
 * Defines zoo stage 7, which has the same palette as stage 6. The answer is a ConditionalLoopBlock
 * from create holding move, create-made turn, move. addBlocks lists the move, left-turn and repeat
 * keys, matching the block kinds used. playSuccess loads a sound on channel 17 and returns 17.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.bravilor.app.core.script.model.control.ConditionalLoopBlock;
import org.brironor.mission.ZooController;

/** 반복
 * 
 */
public final class ZooStage7 extends ZooStage {

	public ZooStage7(Context context, ZooController mission) {
		super(context, 7, mission, 8, -90, 9);

		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(ConditionalLoopBlock.create(context, this));
	}
	
	@Override
	public int playSuccess(ChannelManager channelManager) {
		channelManager.loadChannel(17, R.raw.puppy);
		return 17;
	}

	@Override
	protected BlockScript createBoard(Context context) {

		// 반복
		//		앞으로 걷기
		//		왼쪽으로 회전
		//		앞으로 걷기

		BlockScript flow = new BlockScript();


		ConditionalLoopBlock loop = ConditionalLoopBlock.create(context, this);
		flow.addBlock(loop);

		// These are the same three steps as the repeat-until-arrive body of zoo stage 11, placed
		// here under a ConditionalLoopBlock instead.
		loop.addBlock(WaitForMoveBlock.create(context, this));
		loop.addBlock(TurnSideBlock.create(context, this));
		loop.addBlock(WaitForMoveBlock.create(context, this));

		return flow;
	}
	/**
	 * Only the plain repeat key appears and getRuleText is not called, as in every stage here
	 * whose answer has no repeat-until-arrive block.
	 */
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_repeat");
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_7;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_7;
	}
	
	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_7;
	}
}
