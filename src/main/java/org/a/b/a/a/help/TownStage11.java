/*
 * Town stage 11 starts at cell 4 with angle -90, targets cell 7 and highlights one help view id.
 * The palette has a move, a default turn and an if-then-else-turn, and a disabled
 * repeat-until-arrive is preset at 20,20. The solution repeats an if-then-else whose first branch
 * moves and whose second branch turns with direction 1.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.ContainerBlock;
import org.bravilor.app.core.script.model.control.IfThenElseTurnBlock;
import org.bravilor.app.core.script.model.control.RepeatUntilArriveBlock;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.TownController;

public final class TownStage11 extends TownStage {

	/**
	 * getHighlightIds returns this array itself, so every caller shares the same one.
	 */
	private final int[] highlightIds = new int[] { R.id.help_town_11_7 };

	public TownStage11(final Context context, final TownController rules) {
		super(context, 11, rules, 4, -90, 7);

		// Wait for move and turn sides
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(IfThenElseTurnBlock.create(context, this));

		// Add drop version of repeat until arrive
		final RepeatUntilArriveBlock drop = RepeatUntilArriveBlock.create(
				context, this);
		drop.setLocationX(20);
		drop.setLocationY(20);
		drop.setEnabled(false);
		// It is kept in presetBlocks rather than in the palette list, so it appears as a fixed
		// starting block.
		addPresetBlock(drop);
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();

		// Repeat until arrive
		final RepeatUntilArriveBlock repeat = RepeatUntilArriveBlock.create(
				context, this);
		script.addBlock(repeat);

		final IfThenElseTurnBlock ifThenElse = IfThenElseTurnBlock.create(
				context, this);
		repeat.addBlock(ifThenElse);

		// getBlock(0) and getBlock(1) give the two branch containers; the blocks go into these,
		// not into the if-then-else itself.
		final ContainerBlock firstBranch = ifThenElse.getBlock(0);
		final ContainerBlock secondBranch = ifThenElse.getBlock(1);
		firstBranch.addBlock(WaitForMoveBlock.create(context, this));
		secondBranch.addBlock(TurnSideBlock.createWithDirection(context,
				this, 1));
		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_right");
		blocks.add("block_if_then_else_forward");
		// This is the place key for cell 7, which matches the target cell.
		blocks.add("block_repeat_until_arrive_" + getRuleText(7));
	}

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_11;
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_11;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_11;
	}

}
