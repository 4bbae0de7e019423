/*
 * Fades both eyes in one primary color up to full brightness, holds, then fades them out again,
 * drawing one frame per canContinue call. prepare looks up the two eye properties and resetCount
 * rewinds the frame counter. canContinue advances the counter until the cycle ends, then turns the
 * eyes off and lets tryRepeat decide whether to run again. The color lives in input slot 0: mode 1
 * runs a 25-frame cycle, and any other mode runs 50 frames. onStop darkens the eyes if playback is
 * interrupted.
 */
package org.example.blocks.eyes;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.ColorFilters;

import org.bravilor.model.Block;
import org.bravilor.model.ColorValue;
import org.meltalor.control.device.motion.DeviceProfile;
import org.a.b.a.a.help.Stage;
import org.pelrolio.Property;

public final class EyeColorCycleBlock extends EyeBlock {
    /**
     * Frame counter for the current cycle; resetCount sets it to 0 and each canContinue call
     * advances it by one.
     */
    private int step;

    /**
     * Eye properties fetched in prepare. If either is null, every write is skipped but frames
     * still count, so the block takes just as long.
     */
    private Property leftEye;
    private Property rightEye;

    /**
     * A value of 1 selects the 25-frame cycle; any other value, including the default 0, selects
     * the 50-frame cycle.
     */
    private int mode;

    /**
     * Single-channel frames written to both eyes. canContinue overwrites the lit channel with the
     * current intensity before each write.
     */
    private static final int[] redFrame = {255, 0,   0  };
    private static final int[] greenFrame = {0,   255, 0  };
    private static final int[] blueFrame = {0,   0,   255};
    private static final int[] offFrame = {0,   0,   0  };

    /**
     * Slot 0 starts out holding ColorFilters.getBrickColor(0) as its color.
     */
    public EyeColorCycleBlock(Context context, Stage stage) {
        super(context, stage);
        allocateSlots(1);
        setInput(0, new ColorValue(ColorFilters.getBrickColor(0)));
    }

    private EyeColorCycleBlock(EyeColorCycleBlock that) {
        super(that);
        // Only mode is carried over; step and the eye properties are filled later by resetCount
        // and prepare.
        this.mode = that.mode;
    }

    /**
     * Creates a new block showing the given eye color; the flag selects the shorter fade.
     */
    public static EyeColorCycleBlock create(Context context, Stage stage, int color, boolean reverse) {
        EyeColorCycleBlock block = new EyeColorCycleBlock(context, stage);
        block.setColor(color);
        // A true flag selects mode 1, the 25-frame cycle; false keeps the 50-frame default.
        if (reverse) {
            block.setMode(1);
        }
        return block;
    }

    @Override
    public Block copy() {
        return duplicate();
    }

    @Override
    public void prepare(Player player) {
        super.prepare(player);

        DeviceProfile command = player.getProfile();
        // Both eyes are fetched by fixed property ids from the device profile; canContinue and
        // onStop write to them.
        leftEye = command.getMotor(2097157);
        rightEye = command.getMotor(2097158);
    }

    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        step = 0;
    }

    public EyeColorCycleBlock duplicate() {
        return new EyeColorCycleBlock(this);
    }

    @Override
    public boolean canContinue(Player player) {
        // Short cycle example: steps 0 to 10 ramp from 0 to 255 (step 5 gives 255*5/10 = 127),
        // steps 11 to 19 hold 255, and steps 20 to 24 fall through 255, 191, 127, 63 and 0.
        if (mode == 1) {
            // fade in, hold, fade out
            if (step < 25) {
                int intensity;
                if (step <= 10) {
                    intensity = 255 * step / 10;
                } else if (step >= 20) {
                    intensity = 255 * (24 - step) / 4;
                } else {
                    intensity = 255;
                }
                if (leftEye != null && rightEye != null) {
                    // Only exact pure red, green or blue light the eyes; any other RGB value
                    // writes nothing during the fade.
                    switch (((ColorValue) getSlot(0)).getRgb()) {
                        case 0xff0000:
                            redFrame[0] = intensity;
                            leftEye.writeValues(redFrame);
                            rightEye.writeValues(redFrame);
                            break;
                        case 0x00ff00:
                            greenFrame[1] = intensity;
                            leftEye.writeValues(greenFrame);
                            rightEye.writeValues(greenFrame);
                            break;
                        case 0x0000ff:
                            blueFrame[2] = intensity;
                            leftEye.writeValues(blueFrame);
                            rightEye.writeValues(blueFrame);
                            break;
                    }
                }
                // Returning false keeps this block running, so the next call draws the next frame.
                step++;
                return false;
            }
        } else {
            // fade in, hold, fade out
            if (step < 50) {
                int intensity;
                if (step <= 20) {
                    intensity = 255 * step / 20;
                } else if (step >= 40) {
                    intensity = 255 * (49 - step) / 9;
                } else {
                    intensity = 255;
                }
                if (leftEye != null && rightEye != null) {
                    switch (((ColorValue) getSlot(0)).getRgb()) {
                        case 0xff0000:
                            redFrame[0] = intensity;
                            leftEye.writeValues(redFrame);
                            rightEye.writeValues(redFrame);
                            break;
                        case 0x00ff00:
                            greenFrame[1] = intensity;
                            leftEye.writeValues(greenFrame);
                            rightEye.writeValues(greenFrame);
                            break;
                        case 0x0000ff:
                            blueFrame[2] = intensity;
                            leftEye.writeValues(blueFrame);
                            rightEye.writeValues(blueFrame);
                            break;
                    }
                }
                step++;
                return false;
            }
        }

        // Reached once the frame count is used up; the eyes are switched off before deciding
        // whether to repeat.
        if (leftEye != null && rightEye != null) {
            leftEye.writeValues(offFrame);
            rightEye.writeValues(offFrame);
        }

        // A true result from tryRepeat keeps the block running; false lets it end.
        return !tryRepeat();
    }

    @Override
    public void onStop(Player player) {
        super.onStop(player);
        // Makes sure the eyes go dark when playback stops in the middle of a cycle.
        if (leftEye != null && rightEye != null) {
            leftEye.writeValues(offFrame);
            rightEye.writeValues(offFrame);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String getTypeName() {
        // The type name follows the slot color; anything other than the three pure colors yields
        // an empty string.
        switch (((ColorValue) getSlot(0)).getRgb()) {
            case 0xff0000:
                return "block_eyes_color_red";
            case 0x00ff00:
                return "block_eyes_color_green";
            case 0x0000ff:
                return "block_eyes_color_blue";
            default:
                return "";
        }
    }

    /**
     * Sets the robot's eyes color as an RGB value.
     * @param color The robot's eyes color.
     */
    public void setColor(int color) {
        ((ColorValue) getSlot(0)).setRgb(color);
    }

    public int getColor() {
        return ((ColorValue) getSlot(0)).getRgb();
    }
}
