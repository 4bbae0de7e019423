/*
 * Defines zoo stage 5, the first zoo stage with a loop block. The palette adds a
 * ConditionalLoopBlock beside the move and both turns. The answer is that loop, built with a count
 * of 3, holding a single forward move. addBlocks lists the move and repeat keys. playSuccess loads
 * a sound on channel 14 and returns 14.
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
public final class ZooStage5 extends ZooStage {

	public ZooStage5(Context context, ZooController mission) {
		super(context, 5, mission, 7, 180, 6);

		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		// Palette entry made with create; the answer uses createWithCount with 3.
		addAvailableBlock(ConditionalLoopBlock.create(context, this));
	}
	
	@Override
	public int playSuccess(ChannelManager channelManager) {
		channelManager.loadChannel(14, R.raw.lion);
		return 14;
	}


	@Override
	protected BlockScript createBoard(Context context) {

		// 반복
		//		앞으로 걷기

		BlockScript flow = new BlockScript();
		
		// The loop sits directly on the script without a BlockList, and its body goes in through
		// addBlock rather than addChild.
		ConditionalLoopBlock loop = ConditionalLoopBlock.createWithCount(context, this, 3);
		flow.addBlock(loop);
		
		loop.addBlock(WaitForMoveBlock.create(context, this));
		
		return flow;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_repeat");
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_5;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_5;
	}
	
	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_5;
	}
}
