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

/**
 * Stage 0 with no title, description or target board; callers must handle the null returns.
 */
public final class BlankStage extends Stage {

	public BlankStage(Context context) {
		super(context,0);
	}

	@Override
	public String getTitle(Resources resources) {
		return null;
	}

	
	/**
	 * The empty list is deliberate: this stage names no blocks.
	 */
	@Override
	protected void addBlocks(ArrayList<String> blocks) {
	}

	@Override
	protected BlockScript createBoard(Context context) {
		return null;
	}

	@Override
	public String getDescription(Resources resources) {
		return null;
	}
	
	/**
	 * Fills the palette with every motion, eye, sound, wait, loop and condition block in this
	 * fixed order; the device argument is not used here.
	 */
	public void addAllBlocks(Context context, DeviceProfile device) {
		addBlock(MoveForwardStepsBlock.create(context,this));
		addBlock(MoveBackwardStepsBlock.create(context,this));
		addBlock(TimedSwingMission.create(context,this));
		addBlock(EyeColorShiftBlock.create(context,this));
		addBlock(ToneBlock.create(context, this));
		addBlock(BlockWaitForSecs.create(context,this));
		addBlock(BlockWaitForHand.create(context,this));
		addBlock(BlockRepeat.create(context,this));
		addBlock(BlockRepeatUntilFindHand.create(context,this));
		addBlock(BlockRepeatUntilHandDisappear.create(context,this));
		addBlock(BlockRepeatForever.create(context, this));
		addBlock(IfThenBlock.create(context, this));
		addBlock(IfThenElseBlock.create(context, this));
	}
}
