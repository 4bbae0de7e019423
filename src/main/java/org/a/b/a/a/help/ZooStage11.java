/*
 * Defines zoo stage 11, whose answer is one repeat-until-arrive loop of move, create-made turn,
 * move, placed directly on the script. The constructor offers the move, both turns and the loop.
 * addBlocks lists keys only for the kinds used, so block_turn_left is the sole turn key.
 * playSuccess loads a sound on channel 17 and returns 17.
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

public final class ZooStage11 extends ZooStage {

	public ZooStage11(Context context, ZooController mission) {
		// The final 9 matches getRuleText(9) in addBlocks; keep the two equal.
		super(context, 11, mission, 8, -90, 9);
		
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(RepeatUntilArriveBlock.create(context, this));
	}
	
	@Override
	public int playSuccess(ChannelManager channelManager) {
		channelManager.loadChannel(17, R.raw.puppy);
		return 17;
	}

	@Override
	protected BlockScript createBoard(Context context) {

		// 반복
		//	앞으로 걷기
		//	왼쪽으로 돌기
		//	앞으로 걷기
		
		BlockScript flow = new BlockScript();
		
		// No BlockList wraps the loop here, and its three steps follow the order of the addBlock
		// calls below.
		RepeatUntilArriveBlock repeatUntilArrive = RepeatUntilArriveBlock.create(context, this);
		flow.addBlock(repeatUntilArrive);
		
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		repeatUntilArrive.addBlock(TurnSideBlock.create(context, this));
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		
		return flow;
	}
	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_repeat_until_arrive_" + getRuleText(9));
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_11;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_11;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_11;
	}

}
