/*
 * Defines zoo stage 3. The palette has the move and both turn variants, and the answer is a
 * BlockList of move, move, create-made turn, move. addBlocks lists only the move and left-turn
 * keys because no createWithDirection turn is used. It is the only zoo stage in this set that
 * overrides getHighlightIds. playSuccess loads a sound on channel 17 and returns 17.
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

public final class ZooStage3 extends ZooStage {

	public ZooStage3(Context context, ZooController mission) {
		super(context, 3, mission, 10, 0, 9);
		
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
	}
	

	@Override
	public int playSuccess(ChannelManager channelManager) {
		channelManager.loadChannel(17, R.raw.puppy);
		return 17;
	}

	@Override
	protected BlockScript createBoard(Context context) {

		// 앞으로 걷기
		// 앞으로 걷기
		// 왼쪽을 돌기
		// 앞으로 걷기

		BlockScript flow = new BlockScript();
		
		BlockList list = new BlockList(context, this);		
		flow.addBlock(list);
		
		list.addChild(WaitForMoveBlock.create(context, this));
		list.addChild(WaitForMoveBlock.create(context, this));
		// The turn comes after two moves and before the last one; reordering these addChild calls
		// changes the answer.
		list.addChild(TurnSideBlock.create(context, this));
		list.addChild(WaitForMoveBlock.create(context, this));
		
		return flow;
	}
	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_zoo_3;
	}
	
	/**
	 * Built once per instance; every getHighlightIds call returns this same array.
	 */
	final private int[] highlightIds = { R.id.help_zoo_3_3 };

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_zoo_stage_3;
	}

	@Override
	public int getDescRes() {
		return R.string.desc_zoo_stage_3;
	}

}
