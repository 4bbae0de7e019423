/*
 * Defines zoo stage 4, which offers the move and both turn variants. The answer is a BlockList
 * alternating move, create-made turn, move, createWithDirection(…, 1) turn, move. addBlocks lists
 * the move key and both turn keys. playSuccess loads a sound on channel 15 and returns 15.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.bravilor.model.BlockList;
import org.brironor.mission.ZooController;

public final class ZooStage4 extends ZooStage {

	public ZooStage4(Context context, ZooController mission) {
		// These values pass unchanged through the ZooStage constructor to the RuleStage
		// constructor; here the turn argument is 90.
		super(context, 4, mission, 9, 90, 7);

		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
	}

	@Override
	public int playSuccess(ChannelManager channelManager) {
		channelManager.loadChannel(15, R.raw.goat);
		return 15;
	}

	@Override
	protected BlockScript createBoard(Context context) {

		// 앞으로 걷기
		// 왼쪽을 돌기
		// 앞으로 걷기
		// 오른쪽을 돌기
		// 앞으로 걷기

		BlockScript flow = new BlockScript();
		
		BlockList list = new BlockList(context, this);		
		flow.addBlock(list);
		
		// Five children in order; the two turns come from different factory calls, which is why
		// both turn keys appear in addBlocks.
		list.addChild(WaitForMoveBlock.create(context, this));
		list.addChild(TurnSideBlock.create(context, this));
		list.addChild(WaitForMoveBlock.create(context, this));
		list.addChild(TurnSideBlock.createWithDirection(context, this, 1));
		list.addChild(WaitForMoveBlock.create(context, this));

		return flow;
	}
	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_turn_right");
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_4;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_4;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_4;
	}

}
