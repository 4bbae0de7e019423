package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.pelrolio.Property;
import org.meltalor.control.device.motion.DeviceProfile;

/**
 * <code>BlockWaitForHand</code> is an implementation of <code>ControlBlock</code>
 * that represents "waitForHand" control.
 */
public final class BlockWaitForHand extends ControlBlock {
	/**
	 * A flag to indicate if the hand is found.
	 */
	private boolean handFound;
	
	/**
	 * Sensor references set in prepare; they stay null until then, and null reads as no hand.
	 */
	private Property leftHand;
	private Property rightHand;
	
	/**
	 * @param context
	 *            the owner of this block
	 * @param stage
	 *            the stage this block belongs to
	 */
	public BlockWaitForHand(final Context context, final Stage stage) {
		super(context, stage);
	}

	/**
	 * Copy the object.
	 */
	private BlockWaitForHand(final BlockWaitForHand o) {
		// The copy starts with no hand found and no sensors until prepare runs.
		super(o);
	}

	/**
	 * Create a new instance of the current object.
	 */
	public BlockWaitForHand duplicate() {
		return new BlockWaitForHand(this);
	}

	/**
	 * Creates a new block.
	 */
	public static BlockWaitForHand create(final Context context, final Stage stage) {
		return new BlockWaitForHand(context, stage);
	}

	/**
	 * This is called to create a copy of the current block.
	 */
	@Override
	public Block copy() {
		return duplicate();
	}
	
	/**
	 * This is called to prepare the block for execution.
	 */
	@Override
	public void prepare(final Player player) {
		super.prepare(player);

		// prepare sensor //
		DeviceProfile profile = player.getProfile();
		// Either sensor may be null; the checks in canContinue allow for that.
		leftHand = profile.getMotor(2097161);
		rightHand = profile.getMotor(2097162);
	}

	/*
	 * Resets the hand flag.
	 */
	@Override
	public void resetCount(final Player player) {
		super.resetCount(player);
		// Without this reset a hand found in one run would end the wait at once in the next.
		handFound = false;
	}

	/**
	 * This is called when attempting execute the block.
	 */
	@Override
	public boolean canContinue(final Player player) {
		// a reading above 50 counts as a hand
		if (!handFound) {
			// Once found, the hand stays found until resetCount, even after it is gone.
			if (leftHand != null && leftHand.getValue() > 50) {
				handFound = true;
			} else if (rightHand != null && rightHand.getValue() > 50) {
				handFound = true;
			}
		}
		
		// The wait ends only when a hand has been seen and tryRepeat is false.
		return tryRepeat() ? false : handFound;
	}

	/**
	 * This is called to determine block's visual block.
	 */
	@Override
	public String getTypeName() {
		return "block_wait_for_hand";
	}
}
