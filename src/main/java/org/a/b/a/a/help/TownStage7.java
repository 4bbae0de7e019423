/*
 * Defines town stage 7. The constructor fills the palette with the forward move, both turn
 * variants and the repeat-until-arrive loop. createBoard builds the answer script, and addBlocks
 * lists one key per block kind that answer uses. The remaining overrides only return resource ids
 * for the help layout, title and description.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.obverel.blocks.editor.script.BlockScript;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.brironor.mission.TownController;

public final class TownStage7 extends TownStage {

	public TownStage7(Context context, TownController mission) {
		
		// The last argument, 9, is the same value addBlocks passes to getRuleText, so change both
		// together.
		super(context, 7, mission, 6, -90, 9);
		
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(RepeatUntilArriveBlock.create(context, this));
	}

	@Override
	protected BlockScript createBoard(Context context) {

		// (반복)
		// 앞으로 걷기
		// 오른쪽으로 돌기
		// 앞으로 걷기
		// 왼쪽으로 돌기

		BlockScript flow = new BlockScript();
		
		// The loop goes straight onto the script with no BlockList wrapper, and its four steps are
		// added through addBlock in the order they appear.
		RepeatUntilArriveBlock repeatUntilArrive = RepeatUntilArriveBlock.create(context, this);		
		flow.addBlock(repeatUntilArrive);
		
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		repeatUntilArrive.addBlock(TurnSideBlock.createWithDirection(context, this, 1));
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		repeatUntilArrive.addBlock(TurnSideBlock.create(context, this));
		
		return flow;
	}
	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_turn_right");
		blocks.add("block_repeat_until_arrive_" + getRuleText(9));
	}
	
	@Override
	public int getHelpLayout() {
		return R.layout.help_town_7;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_7;
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_7;
	}
}
