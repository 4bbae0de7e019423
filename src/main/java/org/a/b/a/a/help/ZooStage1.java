/*
 * Defines zoo stage 1, the simplest stage. Only the forward-move block is offered, the answer is a
 * BlockList holding two forward moves, and addBlocks lists the single key for that block.
 * playSuccess loads a sound into a channel and returns that channel number.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.example.blocks.motion.WaitForMoveBlock;
import org.bravilor.model.BlockList;
import org.brironor.mission.ZooController;

/** 기본 이동
 * 
 */
public final class ZooStage1 extends ZooStage {

	public ZooStage1(Context context, ZooController mission) {
		super(context, 1, mission, 2, 0, 4);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
	}
	
	@Override
	public int playSuccess(ChannelManager channelManager) {
		// The channel loaded here, 12, is also the value returned, so a change must update both.
		channelManager.loadChannel(12, R.raw.monkey);
		return 12;
	}


	@Override
	protected BlockScript createBoard(Context context) {

		// 앞으로 걷기
		// 앞으로 걷기
		
		BlockScript flow = new BlockScript();
		
		// The moves go into a BlockList through addChild rather than straight onto the script.
		BlockList list = new BlockList(context, this);		
		flow.addBlock(list);
				
		list.addChild(WaitForMoveBlock.create(context, this));
		list.addChild(WaitForMoveBlock.create(context, this));
		
		return flow;
	}

	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_1;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_1;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_1;
	}

}
