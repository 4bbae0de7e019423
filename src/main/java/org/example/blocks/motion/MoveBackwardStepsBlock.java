/*
 * Drives both wheels backward for 50 frames per unit of the count in slot 0, one frame per
 * canContinue call. Speed ramps up over the first frames and down over the last ones. prepare
 * fetches the motors and resetCount rewinds the counter. After the last frame the motors are
 * zeroed and tryRepeat decides whether to continue; onStop zeroes them on interruption.
 */
package org.example.blocks.motion;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.bravilor.model.Block;
import org.bravilor.model.IntValue;
import org.bravilor.model.NumberValue;
import org.meltalor.control.device.motion.DeviceProfile;
import org.a.b.a.a.help.Stage;
import org.pelrolio.Property;

/**
 * A block that drives the robot backward.
 *
 */
public final class MoveBackwardStepsBlock extends BackwardBlock {
    private int step;

    private Property leftMotor;
    private Property rightMotor;

    public MoveBackwardStepsBlock(Context context, Stage stage) {
        super(context, stage);
        allocateSlots(1);
        // The default count is 1, which gives the same 50-frame run as MoveBackwardBlock.
        setInput(0, new IntValue(1));
    }

    private MoveBackwardStepsBlock(MoveBackwardStepsBlock that) {
        super(that);
    }

    public static MoveBackwardStepsBlock create(Context context, Stage stage) {
        return new MoveBackwardStepsBlock(context, stage);
    }

    @Override
    public Block copy() {
        return duplicate();
    }

    @Override
    public void prepare(Player player) {
        super.prepare(player);

        DeviceProfile command = player.getProfile();
        leftMotor = command.getMotor(2097155);
        rightMotor = command.getMotor(2097156);
    }

    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        step = 0;
    }

    public MoveBackwardStepsBlock duplicate() {
        return new MoveBackwardStepsBlock(this);
    }

    @Override
    public boolean canContinue(Player player) {
        // The count is read on every call, so end follows the slot value. A count of 0 or less
        // gives end <= 0, and the block stops at once.
        int end = ((NumberValue) getSlot(0)).getNumber() * 50;
        if (step < end) {
            int velocity;
            if (step <= 5) {
                // Example with count 2: end is 100, steps 0 to 5 ramp up to 30, steps 6 to 93 hold
                // 30, and steps 94 to 99 fall through 30, 24, 18, 12, 6 and 0.
                velocity = 30 * step / 5;
            } else if (step >= end - 6) {
                velocity = 30 * (end - 1 - step) / 5;
            } else {
                velocity = 30;
            }
            if (leftMotor != null && rightMotor != null) {
                leftMotor.setValue(-velocity);
                // The negated speed drives both wheels backward.
                rightMotor.setValue(-velocity);
            }
            step++;
            return false;
        }

        // Stops both wheels before asking tryRepeat whether to run again.
        if (leftMotor != null && rightMotor != null) {
            leftMotor.setValue(0);
            rightMotor.setValue(0);
        }

        // A true result from tryRepeat keeps the block running; false lets it end.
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
