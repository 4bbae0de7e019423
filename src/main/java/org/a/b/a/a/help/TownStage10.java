/*
 * Town stage 10 starts at cell 3 with angle -90 and targets cell 4. The player gets a move, two
 * turn blocks and an if-then-turn block to drop into a disabled repeat-until-arrive preset placed
 * at 20,20. The solution board repeats a move followed by an if-then-turn with direction 1 that
 * holds a default turn.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.IfThenTurnBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.TownController;

public final class TownStage10 extends TownStage {

	public TownStage10(final Context context, final TownController rules) {
		super(context, 10, rules, 3, -90, 4);

		// Wait for move and turn sides
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));

		// Add drop version of if then turn
		addAvailableBlock(IfThenTurnBlock.create(context, this));

		// Add drop version of repeat until arrive
		RepeatUntilArriveBlock drop = RepeatUntilArriveBlock.create(
				context, this);
		drop.setLocationX(20);
		drop.setLocationY(20);
		// The block is disabled and passed to addPresetBlock instead of the palette. It therefore
		// lands in presetBlocks, which getPresetBlocks hands out as copies and
		// getRequiredBlockCount counts.
		drop.setEnabled(false);
		addPresetBlock(drop);
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();

		// Repeat until arrive
		final RepeatUntilArriveBlock repeat = RepeatUntilArriveBlock.create(
				context, this);
		// The solution uses its own repeat block, separate from the preset. This keeps the board
		// at one top-level block like the other town solutions.
		script.addBlock(repeat);

		repeat.addBlock(WaitForMoveBlock.create(context, this));
		final IfThenTurnBlock ifThenTurnBlock = IfThenTurnBlock
				.createWithDirection(context, this, 1);
		repeat.addBlock(ifThenTurnBlock);

		ifThenTurnBlock.addBlock(TurnSideBlock.create(context, this));

		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_if_then_left");
		// getRuleText(4) looks up the mission's place key for cell 4, the same cell as the target.
		blocks.add("block_repeat_until_arrive_" + getRuleText(4));
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_10;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_10;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_10;
	}

}
