package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.pelrolio.Property;
import org.meltalor.control.device.motion.DeviceProfile;

/**
 * <code>BlockRepeatUntilHandDisappear</code> is an implementation of 
 * <code>Marker</code> that represents "repeatUntilHandDisappear" construct.
 */
public final class BlockRepeatUntilHandDisappear extends AbstractBlock {
	/** Set until the body has been entered once. */
	private boolean ready = true;
	private boolean handVisible;
	
	private Property leftHand;
	private Property rightHand;
	
	/**
	 * @param context
	 *            the owner of this block
	 * @param stage
	 *            the stage this block belongs to
	 */
	public BlockRepeatUntilHandDisappear(final Context context, final Stage stage) {
		super(context, stage);
	}

	private BlockRepeatUntilHandDisappear(final BlockRepeatUntilHandDisappear o) {
		// The copy starts with ready true, hand not visible and no sensors until prepare runs.
		super(o);
	}

	/**
	 * @return a copy of the current block
	 */
	public BlockRepeatUntilHandDisappear copyUntilHandDisappear() {
		return new BlockRepeatUntilHandDisappear(this);
	}

	/**
	 * Creates a new block.
	 */
	public static BlockRepeatUntilHandDisappear create(final Context context, final Stage stage) {
		return new BlockRepeatUntilHandDisappear(context, stage);
	}

	/**
	 * This is called to prepare the block for execution.
	 */
	@Override
	public void prepare(final Player player) {
		super.prepare(player);

		// prepare sensor //
		DeviceProfile profile = player.getProfile();
		// Sensors are looked up on every prepare; either may be null.
		leftHand = profile.getMotor(2097161);
		rightHand = profile.getMotor(2097162);
	}

	/**
	 * This is called when attempting execute the block.
	 */
	@Override
	public boolean canContinue(final Player player) {
		boolean ans = false;
		// a reading above 50 counts as a hand
		if (ready) {
			if (leftHand != null && leftHand.getValue() > 50) {
				handVisible = true;
			} else if (rightHand != null && rightHand.getValue() > 50) {
				handVisible = true;
			} else {
				// With both sensors null or at most 50 the hand counts as gone.
				handVisible = false;
			}
		}
		
		if (!tryRepeat()) {
			// A visible hand enters the body; no hand at the first check skips the loop entirely.
			if (handVisible) {
				this.ready = false;
				ans = super.canContinue(player);
			} else {
				ans = true;
			}
		}
		
		return ans;
	}

	/**
	 * Set whether to repeat of each block.
	 */
	@Override
	public void setRepeatable(final boolean repeatable) {
		super.setRepeatable(repeatable);

		final int size = size();
		Block block = null;
		if (size > 0) {
			block = getBlock(size - 1);
		}
		if (block != null) {
			block.setRepeatable(false);
		}
	}

	/**
	 * Reset the block counts.
	 */
	@Override
	protected void resetAll(final Player player) {
		super.resetAll(player);
		ready = true;
		// Clears both flags so the next run reads the sensors again.
		handVisible = false;
	}

	/**
	 * This is called when the current block should stop (and define which block
	 * to execute).
	 */
	@Override
	protected Block advance() {
		Block block = this;
		this.index++;
		// Past the last child the index wraps to 0 and the block returns itself.
		if (this.index >= size()) {
			this.index = 0;
		} else {
			block = getBlock(this.index);
		}
		return block;
	}

	/**
	 * This is called to determine block's visual block.
	 */
	@Override
	public String getTypeName() {
		return "block_repeat_until_hand_disappear";
	}

	/**
	 * This is called to create a copy of the current block.
	 */
	@Override
	public ContainerBlock duplicate() {
		return copyUntilHandDisappear();
	}
}
