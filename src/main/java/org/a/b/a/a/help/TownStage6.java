/*
 * Town stage 6 starts at cell 5 with angle 0 and targets cell 6. The palette offers a move, two
 * turns and a repeat-until-arrive. The solution is that repeat around a single move.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.TownController;

/**
 * Use repeat until destination to halt at 6
 * 
 */
public final class TownStage6 extends TownStage {

	public TownStage6(final Context context, final TownController rules) {
		super(context, 6, rules, 5, 0, 6);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		// Here the repeat-until-arrive is a palette block, unlike stages 10 to 12, where it is a
		// disabled preset.
		addAvailableBlock(RepeatUntilArriveBlock.create(context, this));
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		final RepeatUntilArriveBlock repeatUntilArrive = RepeatUntilArriveBlock
				.create(context, this);
		script.addBlock(repeatUntilArrive);
		repeatUntilArrive.addBlock(WaitForMoveBlock.create(context, this));
		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		// getRuleText(6) gives the mission's place key for cell 6, the target, so the name ends in
		// that key.
		blocks.add("block_repeat_until_arrive_" + getRuleText(6));
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_6;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_6;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_6;
	}

}
