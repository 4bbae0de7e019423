/*
 * Ramps both eyes up to full green over 21 frames and keeps them lit through a 50-frame run, one
 * frame per canContinue call. prepare must run first to look up the eye properties, and resetCount
 * rewinds the counter. The eyes stay on when the run ends; only onStop turns them off.
 */
package org.example.blocks.eyes;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.bravilor.model.Block;
import org.meltalor.control.device.motion.DeviceProfile;
import org.a.b.a.a.help.Stage;
import org.pelrolio.Property;

/**
 * A block that turns the eyes on in green.
 *
 */
public final class EyeTurnOnBlock extends EyeBlock {
    private static final int[] eyesOnFrame = {0, 255, 0};
    private static final int[] offFrame = {0, 0, 0};

    private int step;

    private Property leftEye;
    private Property rightEye;

    public EyeTurnOnBlock(Context context, Stage stage) {
        super(context, stage);
    }

    private EyeTurnOnBlock(EyeTurnOnBlock that) {
        super(that);
    }

    /**
     * Creates a new turn-eyes-on block.
     */
    public static EyeTurnOnBlock create(Context context, Stage stage) {
        return new EyeTurnOnBlock(context, stage);
    }

    @Override
    public Block copy() {
        return duplicate();
    }

    @Override
    public void prepare(Player player) {
        super.prepare(player);

        DeviceProfile command = player.getProfile();
        leftEye = command.getMotor(2097157);
        rightEye = command.getMotor(2097158);
    }

    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        step = 0;
    }

    public EyeTurnOnBlock duplicate() {
        return new EyeTurnOnBlock(this);
    }

    @Override
    public boolean canContinue(Player player) {
        // Example: step 10 writes green at 255*10/20 = 127, step 20 reaches 255, and steps 21 to
        // 49 repeat 255.
        if (step < 50) {
            int intensity;
            if (step <= 20) {
                intensity = 255 * step / 20;
            } else {
                intensity = 255;
            }
            if (leftEye != null && rightEye != null) {
                // Only the green channel changes; red and blue stay at 0.
                eyesOnFrame[1] = intensity;
                leftEye.writeValues(eyesOnFrame);
                rightEye.writeValues(eyesOnFrame);
            }
            step++;
            return false;
        }

        // After 50 frames, a true result from tryRepeat keeps the block running; otherwise it ends
        // with the eyes still lit.
        return !tryRepeat();
    }

    @Override
    public void onStop(Player player) {
        super.onStop(player);
        if (leftEye != null && rightEye != null) {
            leftEye.writeValues(offFrame);
            rightEye.writeValues(offFrame);
        }
    }

    @Override
    public String getTypeName() {
        return "block_turn_eyes_on";
    }
}
