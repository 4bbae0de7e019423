/*
 * Defines zoo stage 12: a repeat-until-arrive loop sits straight on the script and holds move,
 * create-made turn, move, createWithDirection(…, 1) turn. The palette offers the move, both turns
 * and the loop. addBlocks lists the move key, both turn keys and the loop key. playSuccess loads a
 * sound on channel 11 and returns 11.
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
import org.brironor.mission.ZooController;

public final class ZooStage12 extends ZooStage {

	public ZooStage12(Context context, ZooController mission) {
		// The final 3 is also the value passed to getRuleText in addBlocks; keep them matched.
		super(context, 12, mission, 9, 90, 3);
		
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(RepeatUntilArriveBlock.create(context, this));
	}
	
	@Override
	public int playSuccess(ChannelManager channelManager) {
		channelManager.loadChannel(11, R.raw.elephant);
		return 11;
	}

	@Override
	protected BlockScript createBoard(Context context) {

		// 반복
		//	앞으로 걷기
		//	왼쪽으로 돌기
		//	앞으로 걷기
		//	오른쪽으로 돌기
		
		BlockScript flow = new BlockScript();
		
		RepeatUntilArriveBlock repeatUntilArrive = RepeatUntilArriveBlock.create(context, this);
		flow.addBlock(repeatUntilArrive);
		
		// Same body as stage 11 with a createWithDirection turn added at the end, which is why
		// addBlocks also lists block_turn_right.
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		repeatUntilArrive.addBlock(TurnSideBlock.create(context, this));
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		repeatUntilArrive.addBlock(TurnSideBlock.createWithDirection(context, this, 1));
		
		return flow;
	}
	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_turn_right");
		blocks.add("block_repeat_until_arrive_" + getRuleText(3));
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_12;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_12;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_12;
	}

}
