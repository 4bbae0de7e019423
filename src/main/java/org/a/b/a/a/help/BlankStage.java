/*
 * Stage numbered 0 that has no content of its own: its title, description and board are all null,
 * and addBlocks leaves the list unchanged. Its only work is addAllBlocks, which builds one
 * instance of each of thirteen block types with their static create factories. Each factory is
 * passed the context and this stage, and each result is registered with the inherited
 * addAvailableBlock.
 */
package org.a.b.a.a.help;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.bravilor.app.core.script.model.control.BlockRepeatForever;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilFindHand;
import org.bravilor.app.core.script.model.control.BlockRepeatUntilHandDisappear;
import org.bravilor.app.core.script.model.control.BlockWaitForHand;
import org.bravilor.app.core.script.model.control.BlockWaitForSecs;
import org.bravilor.app.core.script.model.control.IfThenBlock;
import org.bravilor.app.core.script.model.control.IfThenElseBlock;
import org.example.blocks.eyes.EyeColorShiftBlock;
import org.example.blocks.motion.MoveBackwardStepsBlock;
import org.example.blocks.motion.MoveForwardStepsBlock;
import org.example.blocks.motion.TimedSwingMission;
import org.lorberia.sound.ToneBlock;
import org.meltalor.control.device.motion.DeviceProfile;

public final class BlankStage extends Stage {

	public BlankStage(Context context) {
		// Stage number 0 sits below the numbers 1 to 12 that the Hello stages in this package use.
		super(context,0);
	}

	@Override
	public String getTitle(Resources resources) {
		// Callers get null here, so any code that joins or displays the title has to handle a
		// missing value.
		return null;
	}

	
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
	}

	@Override
	protected BlockScript createBoard(Context context) {
		// No board is built, so a caller asking for one gets null rather than an empty
		// BlockScript.
		return null;
	}

	@Override
	public String getDescription(Resources resources) {
		return null;
	}
	
	/**
	 * Each call creates fresh block instances and registers them in this order: motion, eye, tone,
	 * wait, repeat, then if blocks.
	 */
	public void addAllBlocks(Context context, DeviceProfile device) {
		addAvailableBlock(MoveForwardStepsBlock.create(context,this));
		addAvailableBlock(MoveBackwardStepsBlock.create(context,this));
		addAvailableBlock(TimedSwingMission.create(context,this));
		addAvailableBlock(EyeColorShiftBlock.create(context,this));
		addAvailableBlock(ToneBlock.create(context, this));
		addAvailableBlock(BlockWaitForSecs.create(context,this));
		addAvailableBlock(BlockWaitForHand.create(context,this));
		addAvailableBlock(BlockRepeat.create(context,this));
		addAvailableBlock(BlockRepeatUntilFindHand.create(context,this));
		addAvailableBlock(BlockRepeatUntilHandDisappear.create(context,this));
		addAvailableBlock(BlockRepeatForever.create(context, this));
		addAvailableBlock(IfThenBlock.create(context, this));
		addAvailableBlock(IfThenElseBlock.create(context, this));
	}
}
