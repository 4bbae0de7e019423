/*
 * Defines town stage 9, whose answer is a repeat-until-arrive loop holding a forward move and a
 * conditional turn. Unlike stages 7 and 8, the palette offers the conditional-turn block and not
 * the loop. The loop is supplied only as a disabled preset block at location (20, 20). addBlocks
 * lists the keys for the block kinds in the answer, and getHighlightIds returns a single layout
 * id.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.bravilor.app.core.script.model.control.IfThenTurnBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.brironor.mission.TownController;

public final class TownStage9 extends TownStage {

	public TownStage9(Context context, TownController mission) {
		
		// Map index 3 also feeds getRuleText in addBlocks.
		super(context, 9, mission, 6, 180, 3);
		
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(IfThenTurnBlock.create(context, this));
		
		RepeatUntilArriveBlock hintBlock = RepeatUntilArriveBlock.create(context, this);
		hintBlock.setLocationX(20);
		hintBlock.setLocationY(20);
		hintBlock.setEnabled(false);
		addPresetBlock(hintBlock);
	}

	@Override
	protected BlockScript createBoard(Context context) {

		// (반복)
		// 앞으로 걷기
		// (만약 오른쪽 신호를 받는다면) 회전하기 (오른쪽으로)
		
		BlockScript flow = new BlockScript();
		
		RepeatUntilArriveBlock repeatUntilArrive = RepeatUntilArriveBlock.create(context, this);		
		flow.addBlock(repeatUntilArrive);
		
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		
		// The answer's condition block is made with createWithDirection and 2, while the palette
		// entry uses plain create; the right-hand turn is nested inside it through the condition
		// block's own addBlock.
		IfThenTurnBlock ifThenTurn = IfThenTurnBlock.createWithDirection(context, this, 2);
		repeatUntilArrive.addBlock(ifThenTurn);
		ifThenTurn.addBlock(TurnSideBlock.createWithDirection(context, this, 1));
		
		return flow;
	}
	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_right");
		blocks.add("block_if_then_right");
		blocks.add("block_repeat_until_arrive_" + getRuleText(3));
	}
	
	@Override
	public int getHelpLayout() {
		return R.layout.help_town_9;
	}
	
	/**
	 * Built once per instance; every getHighlightIds call returns this same array.
	 */
	final private int[] highlightIds = { R.id.help_town_9_8 };

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_9;
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_9;
	}
}
