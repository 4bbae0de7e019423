/*
 * Town stage 12 starts at cell 7 with angle 0 and targets cell 2. The preset repeat-until-arrive
 * at 20,20 comes already filled with a disabled move and a disabled if-then-else-turn, so the
 * player adds only the palette's turns and if-then-turn to finish it. The solution nests an
 * if-then-turn with direction 2 inside the second branch of an if-then-else with direction 1.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.Block;
import org.bravilor.app.core.script.model.control.ContainerBlock;
import org.bravilor.app.core.script.model.control.IfThenElseTurnBlock;
import org.bravilor.app.core.script.model.control.IfThenTurnBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.TownController;

public final class TownStage12 extends TownStage {

	public TownStage12(final Context context, final TownController rules) {
		super(context, 12, rules, 7, 0, 2);

		// Wait for move and turn sides
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		// Add drop version of if then turn
		addAvailableBlock(IfThenTurnBlock.create(context, this));

		// Add drop version of repeat until arrive
		final RepeatUntilArriveBlock drop = RepeatUntilArriveBlock.create(
				context, this);
		drop.setLocationX(20);
		drop.setLocationY(20);
		drop.setEnabled(false);
		// The preset is registered before its children are added; presetBlocks holds this same
		// object, so the children added below are part of it.
		addPresetBlock(drop);

		// Prefilled blocks inside the drop that cannot be dragged
		final Block wait = WaitForMoveBlock.create(context, this);
		// Each prefilled child gets its own setEnabled(false) call, just like the drop itself.
		wait.setEnabled(false);
		drop.addBlock(wait);

		final IfThenElseTurnBlock createWithDirection = IfThenElseTurnBlock
				.createWithDirection(context, this, 1);
		createWithDirection.setEnabled(false);
		drop.addBlock(createWithDirection);
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();

		// Repeat until arrive
		final RepeatUntilArriveBlock repeat = RepeatUntilArriveBlock.create(
				context, this);
		script.addBlock(repeat);

		// The solution opens the same way as the preset, with a move and then an if-then-else with
		// direction 1, so the player's task is what goes into its branches.
		repeat.addBlock(WaitForMoveBlock.create(context, this));

		final IfThenElseTurnBlock ifThenElse = IfThenElseTurnBlock
				.createWithDirection(context, this, 1);
		repeat.addBlock(ifThenElse);

		final ContainerBlock branch1 = ifThenElse.getBlock(0);
		final ContainerBlock branch2 = ifThenElse.getBlock(1);

		// The first branch takes a default turn; the second gets an if-then-turn that itself holds
		// a turn with direction 1.
		branch1.addBlock(TurnSideBlock.create(context, this));
		final IfThenTurnBlock ifThen = IfThenTurnBlock.createWithDirection(
				context, this, 2);
		branch2.addBlock(ifThen);
		ifThen.addBlock(TurnSideBlock.createWithDirection(context, this,
				1));
		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_turn_right");
		blocks.add("block_if_then_right");
		blocks.add("block_if_then_else_left");
		// This is the place key for cell 2, the target cell.
		blocks.add("block_repeat_until_arrive_" + getRuleText(2));
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_12;
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_12;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_12;
	}

}
