/*
 * Defines zoo stage 6. The palette holds the move, both turns and a ConditionalLoopBlock, and the
 * answer is that loop holding a createWithDirection(…, 1) turn followed by two moves. addBlocks
 * lists the move, right-turn and repeat keys. playSuccess loads a sound on channel 16 and returns
 * 16.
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
public final class ZooStage6 extends ZooStage {

	public ZooStage6(Context context, ZooController mission) {
		super(context, 6, mission, 6, 90, 8);

		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(ConditionalLoopBlock.create(context, this));
	}

	@Override
	public int playSuccess(ChannelManager channelManager) {
		channelManager.loadChannel(16, R.raw.bear);
		return 16;
	}
	
	@Override
	protected BlockScript createBoard(Context context) {

		// 반복
		//		오른쪽 회전
		//		앞으로 걷기
		//		앞으로 걷기

		BlockScript flow = new BlockScript();

		// Unlike stage 5, the answer's loop comes from plain create, the same call as the palette
		// entry, with no count given.
		ConditionalLoopBlock loop = ConditionalLoopBlock.create(context, this);
		flow.addBlock(loop);

		// The turn is the first step inside the loop, before the two moves; the order of the
		// addBlock calls is the step order.
		loop.addBlock(TurnSideBlock.createWithDirection(context, this, 1));
		loop.addBlock(WaitForMoveBlock.create(context, this));
		loop.addBlock(WaitForMoveBlock.create(context, this));

		return flow;
	}

	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_right");
		blocks.add("block_repeat");
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_6;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_6;
	}
	
	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_6;
	}
}
