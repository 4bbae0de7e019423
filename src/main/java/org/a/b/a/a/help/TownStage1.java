/*
 * Town stage 1 starts the mission at cell 2 with angle 90 and is solved on cell 3. The palette
 * holds only the wait-for-move block, and the solution is a BlockList of two such waits.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.BlockList;
import org.example.blocks.motion.WaitForMoveBlock;
import org.brironor.mission.TownController;

/**
 * Use wait for move to walk forward twice
 * 
 */
public final class TownStage1 extends TownStage {

	public TownStage1(final Context context, final TownController rules) {
		// The values after rules are start cell 2, turn angle 90 and target cell 3;
		// RuleStage.setActive and isSolved read them back.
		super(context, 1, rules, 2, 90, 3);
		addAvailableBlock(WaitForMoveBlock.create(context, this));
	}

	@Override
	public int getTitleId() {
		return R.string.title_town_stage_1;
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_town_stage_1;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_town_1;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_move_forward");
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		final BlockList blockList = new BlockList(context, this);
		script.addBlock(blockList);
		blockList.addChild(WaitForMoveBlock.create(context, this));
		blockList.addChild(WaitForMoveBlock.create(context, this));
		return script;
	}

}
