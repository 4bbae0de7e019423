/*
 * Town stage 5 starts at cell 7 with angle 0 and targets cell 5. Its palette matches stage 4's.
 * The solution is a conditional loop with count 3 whose body is two moves followed by a default
 * turn.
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
 * Use wait for move, turn and repeat
 * 
 */
public final class TownStage5 extends TownStage {

	public TownStage5(final Context context, final TownController rules) {
		// Start 7, angle 0 and target 5 feed the startAt call in setActive and the target check in
		// isSolved, both in RuleStage.
		super(context, 5, rules, 7, 0, 5);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
		addAvailableBlock(ConditionalLoopBlock.create(context, this));
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		// A conditional loop with count 3 whose body is two moves and then a default turn.
		final ConditionalLoopBlock whileForward = ConditionalLoopBlock
				.createWithCount(context, this, 3);
		// The loop goes into the script first; its body blocks go into the loop rather than the
		// script, which keeps the script at one block.
		script.addBlock(whileForward);
		whileForward.addBlock(WaitForMoveBlock.create(context, this));
		whileForward.addBlock(WaitForMoveBlock.create(context, this));
		// The turn is added last, so within the body it comes after both moves.
		whileForward.addBlock(TurnSideBlock.create(context, this));
		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_repeat");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_5;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_5;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_5;
	}

}
