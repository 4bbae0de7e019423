/*
 * Defines zoo stage 2, which offers only the forward-move block. Its answer is a BlockList of four
 * forward moves, and addBlocks lists that block's one key. playSuccess loads a sound on channel 18
 * and returns that number.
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
public final class ZooStage2 extends ZooStage {

	public ZooStage2(Context context, ZooController mission) {
		super(context, 2, mission, 4, -90, 10);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
	}

	@Override
	public int playSuccess(ChannelManager channelManager) {
		// The return value is how a caller learns which channel was loaded, so it must equal the
		// channel passed to loadChannel.
		channelManager.loadChannel(18, R.raw.penguin);
		return 18;
	}

	@Override
	protected BlockScript createBoard(Context context) {
		
		// 앞으로 걷기
		// 앞으로 걷기
		// 앞으로 걷기
		// 앞으로 걷기
		
		BlockScript flow = new BlockScript();
		
		BlockList list = new BlockList(context, this);		
		flow.addBlock(list);
				
		// Each move is a fresh block from create; no single instance is added more than once.
		list.addChild(WaitForMoveBlock.create(context, this));
		list.addChild(WaitForMoveBlock.create(context, this));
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
		return R.layout.help_zoo_2;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_2;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_2;
	}
}
