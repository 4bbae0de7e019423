package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.IntValue;
import org.bravilor.model.NumberValue;

/**
 * <code>BlockWaitForSecs</code> is an implementation of <code>ControlBlock</code>
 * that represents "wait" until a period of time expires.
 */
public final class BlockWaitForSecs extends ControlBlock {
	
	/**
	 * Calls to canContinue so far while waiting; cleared when the wait ends or on reset.
	 */
	private int elapsed;
	
	/**
	 * @param context
	 *            the owner of this block
	 * @param stage
	 *            the stage this block belongs to
	 */
	public BlockWaitForSecs(final Context context, final Stage stage) {
		super(context, stage);
		
		allocateSlots(1);
		// New wait blocks default to a slot value of 1, which is 50 ticks.
		setInput(0, new IntValue(1));
	}

	/**
	 * Copy the object.
	 */
	private BlockWaitForSecs(final BlockWaitForSecs o) {
		// The copy starts with elapsed at 0.
		super(o);
	}

	/**
	 * Create a new instance of the current object.
	 */
	public BlockWaitForSecs duplicate() {
		return new BlockWaitForSecs(this);
	}

	/**
	 * Creates a new block.
	 */
	public static BlockWaitForSecs create(final Context context, final Stage stage) {
		return new BlockWaitForSecs(context, stage);
	}

	/**
	 * This is called to create a copy of the current block.
	 */
	@Override
	public Block copy() {
		return duplicate();
	}

	/*
	 * Resets the elapsed tick counter.
	 */
	@Override
	public void resetCount(final Player player) {
		super.resetCount(player);
		elapsed = 0;
	}

	/**
	 * This is called when attempting execute the block.
	 */
	@Override
	public boolean canContinue(final Player player) {
		// 50 ticks per unit of the slot value
		int count = ((NumberValue) getSlot(0)).getNumber() * 50;
		
		// With a slot value of 2 the count is 100, so canContinue returns false 100 times before
		// the wait ends; zero or a negative value ends it on the first call.
		if (elapsed < count) {
			elapsed++;
			return false;
		} else {
			// Resetting here lets the same block wait its full time again when reached later.
			elapsed = 0;
			return !tryRepeat();
		}
	}

	/**
	 * This is called to determine block's visual block.
	 */
	@Override
	public String getTypeName() {
		return "block_wait_for_secs";
	}
}
