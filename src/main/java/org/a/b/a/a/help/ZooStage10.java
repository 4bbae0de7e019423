/*
 * Defines zoo stage 10: a BlockList runs a forward move and a createWithDirection(…, 1) turn once,
 * then a repeat-until-arrive loop that moves forward. The palette holds the move, both turn
 * variants and the loop. addBlocks lists one key per kind the answer uses, so the right-turn key
 * is the only turn key. playSuccess loads a sound on channel 16 and returns 16.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.bravilor.model.BlockList;
import org.brironor.mission.ZooController;

public final class ZooStage10 extends ZooStage {

	public ZooStage10(Context context, ZooController mission) {
		// The final 8 is the value addBlocks hands to getRuleText; change them together.
		super(context, 10, mission, 3, 0, 8);
		
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(RepeatUntilArriveBlock.create(context, this));
	}
	
	@Override
	public int playSuccess(ChannelManager channelManager) {
		channelManager.loadChannel(16, R.raw.bear);
		return 16;
	}


	@Override
	protected BlockScript createBoard(Context context) {

		// 앞으로 걷기
		// 오른쪽으로 돌리기
		// 반복
		// 	 앞으로 걷기

		BlockScript flow = new BlockScript();
		
		BlockList list = new BlockList(context, this);		
		flow.addBlock(list);
		
		list.addChild(WaitForMoveBlock.create(context, this));
		list.addChild(TurnSideBlock.createWithDirection(context, this, 1));
		
		// The loop is a child of the list after the first move and turn, so it comes third in
		// order; its body goes in through addBlock, not addChild.
		RepeatUntilArriveBlock repeatUntilArrive = RepeatUntilArriveBlock.create(context, this);
		list.addChild(repeatUntilArrive);
		
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		
		return flow;
	}
	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_right");
		blocks.add("block_repeat_until_arrive_" + getRuleText(8));
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_10;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_10;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_10;
	}

}
