/*
 * Defines town stage 8, built like stage 7 except that the answer sits inside a BlockList routine.
 * In that routine, one turn made with create runs before a repeat-until-arrive loop that holds
 * move, turn, move, turn. The constructor sets the palette, createBoard builds the answer and
 * addBlocks lists one key per block kind in it; the other overrides return resource ids.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.bravilor.model.BlockList;
import org.brironor.mission.TownController;

public final class TownStage8 extends TownStage {

	public TownStage8(Context context, TownController mission) {
		
		// The final 6 matches getRuleText(6) in addBlocks; keep the two in step.
		super(context, 8, mission, 9, -90, 6);
		
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(RepeatUntilArriveBlock.create(context, this));
	}

	@Override
	protected BlockScript createBoard(Context context) {

		// (루틴)
		// 왼쪽으로 돌기
		// (반복)
		// 앞으로 걷기
		// 왼쪽으로 돌기
		// 앞으로 걷기
		// 오른쪽으로 돌리기
		
		BlockScript flow = new BlockScript();
		
		BlockList routine = new BlockList(context, this);		
		flow.addBlock(routine);

		// The routine takes its children through addChild, while the loop below takes its body
		// through addBlock; the order of these calls is the order of the steps.
		routine.addChild(TurnSideBlock.create(context, this));		
		
		RepeatUntilArriveBlock repeatUntilArrive = RepeatUntilArriveBlock.create(context, this);
		routine.addChild(repeatUntilArrive);
		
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
		blocks.add("block_repeat_until_arrive_" + getRuleText(6));
	}
	
	@Override
	public int getHelpLayout() {
		return R.layout.help_town_8;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_8;
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_8;
	}
}
