/*
 * Town stage 4 starts at cell 8 with angle 180 and targets cell 7. The palette adds a conditional
 * loop to the move and turn blocks. The solution is that loop with count 5 around a single move.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.ConditionalLoopBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.TownController;

/**
 * Repeat moving forward five times
 * 
 */
public final class TownStage4 extends TownStage {

	public TownStage4(final Context context, final TownController rules) {
		// setActive starts the mission at cell 8 facing 180, and RuleStage.isSolved compares the
		// mission's current code with the target 7.
		super(context, 4, rules, 8, 180, 7);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(ConditionalLoopBlock.create(context, this));
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		// A conditional loop with count 5 around a single move.
		final ConditionalLoopBlock whileForward = ConditionalLoopBlock
				.createWithCount(context, this, 5);
		// The loop is the board's single top-level block, and its body below is the one move.
		script.addBlock(whileForward);
		whileForward.addBlock(WaitForMoveBlock.create(context, this));
		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_4;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_4;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_4;
	}

}
