package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.pelrolio.Property;
import org.meltalor.control.device.motion.DeviceProfile;

/**
 * <code>BlockRepeatUntilFindHand</code> is an implementation of <code>Marker</code> 
 * that represents "repeatUntilFindHand" construct.
 */
public final class BlockRepeatUntilFindHand extends AbstractBlock {
	/** Set until the body has been entered once. */
	private boolean ready = true;
	/**
	 * Once set, stays true until resetAll; readings are no longer taken.
	 */
	private boolean handFound;
	
	private Property leftHand;
	private Property rightHand;
	
	/**
	 * @param context
	 *            the owner of this block
	 * @param stage
	 *            the stage this block belongs to
	 */
	public BlockRepeatUntilFindHand(final Context context, final Stage stage) {
		super(context, stage);
	}

	private BlockRepeatUntilFindHand(final BlockRepeatUntilFindHand o) {
		// The copy starts with ready true, no hand found and no sensor references until prepare
		// runs.
		super(o);
	}

	/**
	 * @return a copy of the current block
	 */
	public BlockRepeatUntilFindHand copyUntilFindHand() {
		return new BlockRepeatUntilFindHand(this);
	}

	/**
	 * Creates a new block.
	 */
	public static BlockRepeatUntilFindHand create(final Context context, final Stage stage) {
		return new BlockRepeatUntilFindHand(context, stage);
	}

	/**
	 * This is called to prepare the block for execution.
	 */
	@Override
	public void prepare(final Player player) {
		super.prepare(player);

		// prepare sensor //
		DeviceProfile profile = player.getProfile();
		// Both sensors are looked up again on every prepare; either may be null, and the checks
		// below allow for that.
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
		if (!handFound) {
			if (leftHand != null && leftHand.getValue() > 50) {
				handFound = true;
			} else if (rightHand != null && rightHand.getValue() > 50) {
				handFound = true;
			}
		}
		
		if (!tryRepeat()) {
			// The body is skipped only if a hand was seen before the body was ever entered.
			if (ready && handFound) {
				ans = true;
			} else {
				// After the first entry a later hand no longer ends the loop here; super decides
				// from then on.
				this.ready = false;
				ans = super.canContinue(player);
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
		// Clears both flags so the next run samples the sensors again.
		handFound = false;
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
		return "block_repeat_until_find_hand";
	}

	/**
	 * This is called to create a copy of the current block.
	 */
	@Override
	public ContainerBlock duplicate() {
		return copyUntilFindHand();
	}
}
