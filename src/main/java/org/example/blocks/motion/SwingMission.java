/*
 * Turns in place by driving two motors in opposite directions for 50 canContinue calls, with a
 * short power ramp at each end. prepare looks the motors up from the player's profile and must run
 * before canContinue for anything to move. resetCount sets the step count back to 0 for a new run,
 * and slot 0 holds the turn choice.
 */
package org.example.blocks.motion;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.ItemLists;

import org.meltalor.control.device.motion.DeviceProfile;
import org.bravilor.model.Block;
import org.bravilor.model.OptionListValue;
import org.a.b.a.a.help.Stage;
import org.pelrolio.Property;

public final class SwingMission extends TurnBlock {
	private int step;
	private Property leftMotor;
	private Property rightMotor;

	public SwingMission(Context context, Stage stage) {
		super(context, stage);
		allocateSlots(1);
		setInput(0, new OptionListValue(ItemLists.getTurnItems(context)));
	}

	/**
	 * A copy starts with step 0 and null motors until prepare is called on it.
	 */
	private SwingMission(SwingMission original) {
		super(original);
	}

	public static SwingMission create(Context context, Stage stage) {
		return new SwingMission(context, stage);
	}

	public static SwingMission createAt(Context context, Stage stage,
			int direction) {
		SwingMission block = new SwingMission(context, stage);
		block.setDirection(direction);
		return block;
	}

	@Override
	public Block copy() {
		return duplicate();
	}

	@Override
	public void prepare(Player player) {
		super.prepare(player);
		final DeviceProfile command = player.getProfile();
		leftMotor = command.getMotor(2097155);
		rightMotor = command.getMotor(2097156);
	}

	@Override
	public void resetCount(Player player) {
		super.resetCount(player);
		this.step = 0;
	}

	public SwingMission duplicate() {
		return new SwingMission(this);
	}

	@Override
	public boolean canContinue(Player player) {
		if (step < 50) {
			// ramp the power up over the first steps and down over the last ones
			int power;
			// Integer division gives 0, 6, 12, 18, 24, 30 for steps 0 to 5, and the ramp down
			// falls from 30 at step 44 to 0 at step 49.
			if (step <= 5) {
				power = 30 * step / 5;
			} else if (step >= 44) {
				power = 30 * (49 - step) / 5;
			} else {
				power = 30;
			}
			if (leftMotor != null && rightMotor != null) {
				// Choice 0 drives the left motor negative and the right positive; any other choice
				// swaps the signs.
				if (((OptionListValue) getSlot(0)).getSelected() == 0) {
					leftMotor.setValue(-power);
					rightMotor.setValue(power);
				} else {
					leftMotor.setValue(power);
					rightMotor.setValue(-power);
				}

			}
			step++;
			return false;
		}
		if (leftMotor != null && rightMotor != null) {
			leftMotor.setValue(0);
			rightMotor.setValue(0);
		}
		// Reached on every call once step is 50: the motors are zeroed each time, and false is
		// returned while tryRepeat reports another round.
		return !tryRepeat();
	}

	@Override
	public void onStop(Player player) {
		super.onStop(player);
		if (leftMotor != null && rightMotor != null) {
			leftMotor.setValue(0);
			rightMotor.setValue(0);
		}
	}
}
