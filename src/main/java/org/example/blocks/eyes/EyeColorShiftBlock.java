/*
 * Moves both eyes from whatever color they currently show to the color in slot 0 over eleven
 * frames, then holds that color, one frame per canContinue call. On the first frame it reads each
 * eye's current RGB into its own start array. Later frames blend from those arrays toward the
 * target, so the left and right eyes can start from different colors. After 25 frames it writes
 * the target once more and asks tryRepeat whether to continue; onStop blanks the eyes.
 */
package org.example.blocks.eyes;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.bravilor.model.Block;
import org.bravilor.model.ColorValue;
import org.meltalor.control.device.motion.DeviceProfile;
import org.a.b.a.a.help.Stage;
import org.pelrolio.Property;

/**
 * A block that fades the eyes from their current color to the chosen one.
 *
 */
public final class EyeColorShiftBlock extends EyeBlock {
    /**
     * All-zero frame that onStop writes to turn both eyes off.
     */
    private static final int[] blackFrame = new int[3];

    /**
     * Starting colors captured at step 0 and reused by every blend frame of the cycle.
     */
    private final int[] leftStart = new int[3];
    private final int[] rightStart = new int[3];

    private int step;

    private Property leftEye;
    private Property rightEye;

    public EyeColorShiftBlock(Context context, Stage stage) {
        super(context, stage);
        allocateSlots(1);
        // The default target color is pure red.
        setInput(0, new ColorValue(0xff0000));
    }

    private EyeColorShiftBlock(EyeColorShiftBlock that) {
        super(that);
    }

    /**
     * Creates a new color shift block.
     */
    public static EyeColorShiftBlock create(Context context, Stage stage) {
        return new EyeColorShiftBlock(context, stage);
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

    public EyeColorShiftBlock duplicate() {
        return new EyeColorShiftBlock(this);
    }

    @Override
    public boolean canContinue(Player player) {
        if (step < 25) {
            // fade from the current colors, then hold
            if (leftEye != null && rightEye != null) {
                // Sampling only at step 0 keeps the start point fixed; sampling on every frame
                // would blend from values that were already blended.
                if (step == 0) {
                    // read the current eye colors
                    leftEye.readValues(leftStart);
                    rightEye.readValues(rightStart);
                }

                ColorValue color = (ColorValue) getSlot(0);
                int red = color.getRed();
                int green = color.getGreen();
                int blue = color.getBlue();

                int leftRed, leftGreen, leftBlue;
                int rightRed, rightGreen, rightBlue;
                if (step <= 10) {
                    // Linear blend per channel. At step 5 progress is 0.5, so an eye starting at
                    // red 255 and heading to red 0 gets (int) 127.5 = 127. At step 10, remaining
                    // is 0, so each channel lands on the target.
                    float progress = step / 10.0f;
                    float remaining = 1 - progress;
                    leftRed = (int) ((progress * red) + (remaining * leftStart[0]));
                    leftGreen = (int) ((progress * green) + (remaining * leftStart[1]));
                    leftBlue = (int) ((progress * blue) + (remaining * leftStart[2]));
                    rightRed = (int) ((progress * red) + (remaining * rightStart[0]));
                    rightGreen = (int) ((progress * green) + (remaining * rightStart[1]));
                    rightBlue = (int) ((progress * blue) + (remaining * rightStart[2]));
                } else {
                    // just display color
                    leftRed = red;
                    leftGreen = green;
                    leftBlue = blue;
                    rightRed = red;
                    rightGreen = green;
                    rightBlue = blue;
                }

                // Channels are set one index at a time, 0 red, 1 green and 2 blue, matching the
                // order used for the start arrays.
                leftEye.setValueAt(0, leftRed);
                leftEye.setValueAt(1, leftGreen);
                leftEye.setValueAt(2, leftBlue);

                rightEye.setValueAt(0, rightRed);
                rightEye.setValueAt(1, rightGreen);
                rightEye.setValueAt(2, rightBlue);
            }
            // The counter advances even when the eyes are missing, so the block still lasts 25
            // frames.
            step++;
            return false;
        }

        // The final frame re-applies the target so the eyes end on it. They stay lit afterward;
        // only onStop darkens them.
        if (leftEye != null && rightEye != null) {
            ColorValue color = (ColorValue) getSlot(0);
            leftEye.setValueAt(0, color.getRed());
            leftEye.setValueAt(1, color.getGreen());
            leftEye.setValueAt(2, color.getBlue());

            rightEye.setValueAt(0, color.getRed());
            rightEye.setValueAt(1, color.getGreen());
            rightEye.setValueAt(2, color.getBlue());
        }

        // A true result from tryRepeat keeps the block running; false lets it end.
        return !tryRepeat();
    }

    @Override
    public void onStop(Player player) {
        super.onStop(player);
        if (leftEye != null && rightEye != null) {
            leftEye.writeValues(blackFrame);
            rightEye.writeValues(blackFrame);
        }
    }

    @Override
    public String getTypeName() {
        // This block reports an empty type name.
        return "";
    }
}
