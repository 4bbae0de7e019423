/*
 * The first calculator stage uses one AddBlock created with 1. That block is offered in the
 * palette and is also the only block on the solution board. The stage lists the single name
 * "block_add_1" and returns its own title, description and help layout resources.
 */
package org.a.b.a.a.help;

import android.content.Context;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.obverel.blocks.editor.script.BlockScript;
import org.lorberia.block.AddBlock;
import org.brironor.mission.NumberController;

public final class CalculatorStage1 extends CalculatorStage {

	public CalculatorStage1(final Context context,
			final NumberController mission) {
		// Stage 1 with the mission and 1 passed to CalculatorStage.
		super(context, 1, mission, 1);
		// Stage.addAvailableBlock skips null or already listed blocks and calls setData with this
		// stage before storing the block.
		addAvailableBlock(AddBlock.create(context, this, 1));
	}

	@Override
	protected BlockScript createBoard(final Context context) {
		BlockScript script = new BlockScript();
		// A fresh AddBlock, so the solution board holds its own object instead of the palette
		// instance.
		script.addBlock(AddBlock.create(context, this, 1));
		return script;
	}

	@Override
	protected void addBlocks(final ArrayList blocks) {
		blocks.add("block_add_1");
	}

	@Override
	public int getDescriptionId() {
		return R.string.desc_calculator_stage_1;
	}

	@Override
	public int getTitleId() {
		return R.string.title_calculator_stage_1;
	}

	@Override
	public int getHelpLayout() {
		return R.layout.help_calculator_1;
	}

}
