package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;

/**
 * <code>BlockRepeatForever</code> represents the "repeat forever" construct.
 */
public final class BlockRepeatForever extends ContainerBlock {

    /**
     * @param context
     *            the owner of this block
     * @param stage
     *            the stage this block belongs to
     */
    public BlockRepeatForever(final Context context, final Stage stage) {
        super(context, stage);
    }

    private BlockRepeatForever(final BlockRepeatForever o) {
        super(o);
    }

    /**
     * @return a copy of the current block
     */
    public BlockRepeatForever copyForever() {
        return new BlockRepeatForever(this);
    }

    /**
     * Creates a new block.
     */
    public static BlockRepeatForever create(final Context context, final Stage stage) {
        return new BlockRepeatForever(context, stage);
    }

    /*
     * This is called when attempting execute the block.
     */
    @Override
    public boolean canContinue(final Player player) {
        // Termination rests only on tryRepeat and super; advance below never returns null.
        return tryRepeat() ? false : super.canContinue(player);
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
        // The last child must not repeat on its own; the loop re-enters it through advance.
        if (block != null)
            block.setRepeatable(false);
    }

    @Override
    public String getTypeName() {
        return "block_repeat_forever";
    }

    @Override
    protected Block advance() {
        Block block = this;
        this.index++;
        // Past the last child the index wraps to 0 and the block returns itself, so the loop never
        // ends.
        if (this.index >= size()) {
            this.index = 0;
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
        return copyForever();
    }
}
