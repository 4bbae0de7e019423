/*
 * Turns in place like SwingMission, but for 50 canContinue calls per unit of the number in slot 1,
 * which starts at 1. Slot 0 holds the turn choice, prepare must fetch the two motors before they
 * are driven, and resetCount restarts the count at 0.
 */
package org.example.blocks.motion;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.ItemLists;

import org.meltalor.control.device.motion.DeviceProfile;
import org.bravilor.model.Block;
import org.bravilor.model.IntValue;
import org.bravilor.model.NumberValue;
import org.bravilor.model.OptionListValue;
import org.a.b.a.a.help.Stage;
import org.pelrolio.Property;

public final class TimedSwingMission extends TurnBlock {
	private int step;
	private Property leftMotor;
	private Property rightMotor;

	public TimedSwingMission(Context context, Stage stage) {
		super(context, stage);
		allocateSlots(2);
		setInput(0, new OptionListValue(ItemLists.getTurnForSecsItems(context)));
		setInput(1, new IntValue(1));
	}

	private TimedSwingMission(TimedSwingMission original) {
		super(original);
	}

	public static TimedSwingMission create(Context context, Stage stage) {
		return new TimedSwingMission(context, stage);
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

	public TimedSwingMission duplicate() {
		return new TimedSwingMission(this);
	}

	@Override
	public boolean canContinue(Player player) {
		// Read on every call, so changing slot 1 mid-run moves the end; a number of 0 or less
		// makes maxStep at most 0, and the first call goes straight to stopping the motors.
		final int maxStep = 50 * ((NumberValue) getSlot(1)).getNumber();
		if (step < maxStep) {
			// ramp the power up over the first steps and down over the last ones
			int power;
			if (step <= 5) {
				power = 30 * step / 5;
			} else if (step >= maxStep - 6) {
				// The ramp down covers the last six steps: with number 2, maxStep is 100 and steps
				// 94 to 99 give 30, 24, 18, 12, 6, 0.
				power = 30 * (maxStep - 1 - step) / 5;
			} else {
				power = 30;
			}
			if (leftMotor != null && rightMotor != null) {
				// Choice 0 sends the left motor negative and the right positive; other choices
				// swap them.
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
