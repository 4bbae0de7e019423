package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.IntValue;
import org.bravilor.model.NumberValue;

/**
 * <code>BlockRepeat</code> is an implementation of <code>Marker</code> that
 * represents "repeat" construct.
 */
public class BlockRepeat extends ContainerBlock implements Marker {

    /**
     * Counts finished passes through the body; advance raises it and resetCount clears it.
     */
    private int iterations;

    /**
     * @param context
     *            the owner of this block
     * @param stage
     *            the stage this block belongs to
     */
    public BlockRepeat(final Context context, final Stage stage) {
        super(context, stage);
        allocateSlots(1);
        // New repeat blocks default to two iterations.
        setInput(0, new IntValue(2));
    }

    /**
     * Copy the object.
     */
    protected BlockRepeat(final BlockRepeat o) {
        // Only the superclass state is copied; iterations starts at 0 in the copy.
        super(o);
    }

    /**
     * @return a copy of the current block
     */
    public BlockRepeat copyAsBlock() {
        return new BlockRepeat(this);
    }

    /**
     * Creates a new block.
     */
    public static BlockRepeat create(final Context context, final Stage stage) {
        return new BlockRepeat(context, stage);
    }

    /**
     * Creates a new block with the given repeat count.
     */
    public static BlockRepeat createWithCount(final Context context, final Stage stage, final int count) {
        final BlockRepeat me = new BlockRepeat(context, stage);
        me.setRepeatCount(count);
        return me;
    }

    /*
     * Resets the iteration counter.
     */
    @Override
    public void resetCount(final Player player) {
        super.resetCount(player);
        iterations = 0;
    }

    /*
     * This is called when attempting execute the block.
     */
    @Override
    public boolean canContinue(final Player player) {
        int count = ((NumberValue) getSlot(0)).getNumber();
        Block block = null;
        final int size = size();
        if (size > 0) {
            block = getBlock(size - 1);
        }
        if (block != null) {
            // The pre-decrement compares against count minus one: with count 3, iterations 0 and 1
            // keep the last child non-repeatable, and from 2 on it may repeat unless isLast says
            // otherwise.
            if (iterations < --count) {
                block.setRepeatable(false);
            } else if (!isLast(block)) {
                block.setRepeatable(true);
            }
        }
        // While tryRepeat holds, the block never reports it can continue.
        return tryRepeat() ? false : super.canContinue(player);
    }

    /**
     * This is called to determine block's visual block.
     */
    @Override
    public String getTypeName() {
        return "block_repeat";
    }

    /**
     * Set the number of repeat.
     * 
     * @param n
     *            an integer representing the number
     */
    public void setRepeatCount(final int n) {
        ((IntValue) getSlot(0)).setNumber(n);
    }

    @Override
    protected Block advance() {
        Block block = this;
        final int count = ((NumberValue) getSlot(0)).getNumber();
        this.index++;
        if (this.index >= size()) {
            this.iterations++;
            // With count 2, the second wrap past the last child returns null and ends the loop;
            // otherwise the index restarts at 0.
            if (this.iterations >= count) {
                block = null;
            } else {
                this.index = 0;
            }
        } else {
            block = getBlock(this.index);
        }
        return block;
    }

    /**
     * This is called to create a copy of the current block.
     */
    @Override
    public ContainerBlock duplicate() {
        return copyAsBlock();
    }

}
