/*
 * Town stage 2 starts at cell 3 with angle -90, targets cell 6 and highlights one help view. The
 * palette offers a move and two turn blocks. The solution list moves once, turns with the default
 * TurnSideBlock, then moves three more times.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.motion.TurnSideBlock;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.TownController;

/**
 * Move, turn left, then move three times
 * 
 */
public final class TownStage2 extends TownStage {

	/**
	 * getHighlightIds returns this array itself, so callers share it.
	 */
	private final int[] highlightIds = new int[] { R.id.help_town_2_3 };

	public TownStage2(final Context context, final TownController rules) {
		super(context, 2, rules, 3, -90, 6);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.create(context, this));
		addAvailableBlock(TurnSideBlock.createWithDirection(context, this, 1));
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		final BlockList blockList = new BlockList(context, this);
		// The BlockList is the script's only block, which matches the size() == 1 check in
		// RuleStage.isSolved for a script built the same way.
		script.addBlock(blockList);
		blockList.addChild(WaitForMoveBlock.create(context, this));
		blockList.addChild(TurnSideBlock.create(context, this));
		blockList.addChild(WaitForMoveBlock.create(context, this));
		blockList.addChild(WaitForMoveBlock.create(context, this));
		blockList.addChild(WaitForMoveBlock.create(context, this));
		// getSolutionSize takes its count from this board through getBlockCount the first time it
		// is asked.
		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
		blocks.add("block_turn_left");
	}

	@Override
	public int[] getHighlightIds() {
		return highlightIds;
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_2;
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_2;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_2;
	}

}
