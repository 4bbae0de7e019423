/*
 * Town stage 3 starts at cell 6 with angle -90 and targets cell 8. It also listens for moves and
 * counts as solved only if a move was reported at column 5 or 6 on row 2 during the run. setActive
 * resets that flag and registers the stage as the move listener, onMove sets the flag, and
 * isSolved combines it with RuleStage's position check.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.MissionController;
import org.brironor.mission.MoveListener;
import org.brironor.mission.TownController;

public final class TownStage3 extends TownStage implements MoveListener {

	/**
	 * onMove sets this flag and each setActive clears it; only isSolved reads it.
	 */
	private boolean turned;

	private final int[] highlightIds = new int[] { R.id.help_town_3_3 };

	public TownStage3(final Context context, final TownController rules) {
		super(context, 3, rules, 6, -90, 8);
		// Wait for move and turn sides
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		final BlockList blockList = new BlockList(context, this);
		script.addBlock(blockList);
		blockList.addChild(WaitForMoveBlock.create(context, this));
		// The solution order is move, turn with direction 1, move, default turn, move.
		blockList.addChild(TurnSideBlock.createWithDirection(context, this,
				1));
		blockList.addChild(WaitForMoveBlock.create(context, this));
		blockList.addChild(TurnSideBlock.create(context, this));
		blockList.addChild(WaitForMoveBlock.create(context, this));
		return script;
	}

	/**
	 * For example, a move reported at col 6, row 2 sets the flag, while col 6, row 3 does not;
	 * once set, nothing here clears it before the next setActive.
	 */
	@Override
	public void onMove(final int col, final int row, final int angle) {
		// Remember that the required move was made
		if ((col == 5 || col == 6) && row == 2) {
			turned = true;
		}

	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
		blocks.add("block_turn_right");
	}

	@Override
	public void setActive(final boolean active) {
		super.setActive(active);
		// It is cleared on every activation, so a move from an earlier run does not carry over
		// into the new one.
		turned = false;
		final MissionController rules = getRules();
		rules.setMoveListener(this);
	}

	@Override
	public boolean isSolved(final BlockScript script) {
		// Only solved after the required move was made
		return turned && super.isSolved(script);
	}

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_3;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_3;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_3;
	}

}
