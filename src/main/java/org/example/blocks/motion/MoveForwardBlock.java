/*
 * Drives both wheels forward for 50 frames, with a short speed ramp at each end, one frame per
 * canContinue call. prepare looks up the two motor properties and resetCount rewinds the frame
 * counter. On the last frame both motors are set to 0 before tryRepeat decides whether to run
 * again. onStop also zeroes them if the run is interrupted.
 */
package org.example.blocks.motion;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.bravilor.model.Block;
import org.meltalor.control.device.motion.DeviceProfile;
import org.a.b.a.a.help.Stage;
import org.pelrolio.Property;

/**
 * A block that drives the robot forward.
 *
 */
public final class MoveForwardBlock extends ForwardBlock {
    private int step;

    private Property leftMotor;
    private Property rightMotor;

    public MoveForwardBlock(Context context, Stage stage) {
        super(context, stage);
    }

    private MoveForwardBlock(MoveForwardBlock that) {
        super(that);
    }

    public static MoveForwardBlock create(Context context, Stage stage) {
        return new MoveForwardBlock(context, stage);
    }

    @Override
    public Block copy() {
        return duplicate();
    }

    @Override
    public void prepare(Player player) {
        super.prepare(player);

        DeviceProfile command = player.getProfile();
        // Motors are fetched by fixed property ids. If either is null, no motor is driven but
        // frames still count.
        leftMotor = command.getMotor(2097155);
        rightMotor = command.getMotor(2097156);
    }

    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        step = 0;
    }

    public MoveForwardBlock duplicate() {
        return new MoveForwardBlock(this);
    }

    @Override
    public boolean canContinue(Player player) {
        // Speed example: steps 0 to 5 give 0, 6, 12, 18, 24 and 30; steps 6 to 43 hold 30; steps
        // 44 to 49 fall through 30, 24, 18, 12, 6 and 0.
        if (step < 50) {
            int velocity;
            if (step <= 5) {
                velocity = 30 * step / 5;
            } else if (step >= 44) {
                velocity = 30 * (49 - step) / 5;
            } else {
                velocity = 30;
            }
            if (leftMotor != null && rightMotor != null) {
                leftMotor.setValue(velocity);
                rightMotor.setValue(velocity);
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
