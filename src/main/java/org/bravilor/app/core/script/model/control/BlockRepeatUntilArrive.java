package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.mini.R;

import org.a.b.a.a.help.GoalStage;
import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.IntValue;
import org.brironor.mission.NumberController;

/**
 * <code>BlockRepeatUntilArrive</code> represents "repeatUntilArrive" control.
 */
public final class BlockRepeatUntilArrive extends IconBlock {

    private final NumberController state;
    private boolean arrived;

    /**
     * True until the body has been entered once; arrival is only sampled while this holds.
     */
    private boolean firstPass = true;

    /**
     * @param context
     *            the owner of this block
     * @param stage
     *            the stage this block belongs to
     */
    public BlockRepeatUntilArrive(final Context context, final Stage stage) {
        super(context, stage);
        // The stage must be a GoalStage, or these casts fail with a ClassCastException.
        state = ((GoalStage) stage).getGoalBoard();
        allocateSlots(1);

        // The slot starts at the stage's goal count, which getRepeatCount and getTypeName then
        // report.
        setInput(0, new IntValue(((GoalStage) stage).getGoalCount()));
    }

    private BlockRepeatUntilArrive(final BlockRepeatUntilArrive o) {
        super(o);
        // The copy shares the goal board but starts with firstPass true and arrived false, not the
        // original's values.
        state = o.state;
    }

    /**
     * Creates a new block.
     */
    public static BlockRepeatUntilArrive create(final Context context, final Stage stage) {
        return new BlockRepeatUntilArrive(context, stage);
    }

    /**
     * Creates a new block with the given repeat count.
     */
    public static BlockRepeatUntilArrive createWithCount(final Context context, final Stage stage,
            final int count) {

        final BlockRepeatUntilArrive me = new BlockRepeatUntilArrive(context, stage);
        me.setRepeatCount(count);
        return me;
    }

    /**
     * Returns an integer specifying the graphical icon for the block.
     */
    @Override
    public int getIconResource() {
        // Only counts 0 to 6 have icons; any other count, negative included, yields 0 as the
        // resource.
        switch (getRepeatCount()) {
        case 0:
            return R.drawable.ic_block_0;
        case 1:
            return R.drawable.ic_block_1;
        case 2:
            return R.drawable.ic_block_2;
        case 3:
            return R.drawable.ic_block_3;
        case 4:
            return R.drawable.ic_block_4;
        case 5:
            return R.drawable.ic_block_5;
        case 6:
            return R.drawable.ic_block_6;
        default:
            return 0;
        }
    }

    /**
     * @return an integer representing the current repeat-count of the block
     */
    public int getRepeatCount() {
        return ((IntValue) getSlot(0)).getNumber();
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

    /*
     * This is called when attempting execute the block.
     */
    @Override
    public boolean canContinue(final Player player) {
        boolean ans = false;
        if (firstPass) {
            final int count = ((IntValue) getSlot(0)).getNumber();
            // Arrival is fixed once, on the first pass, by comparing the selected index with the
            // slot value.
            arrived = state.getSelectedIndex() == count;
        }

        if (!tryRepeat()) {
            // Skipping the body is allowed only if arrival held before the body ever ran; after
            // that, super decides.
            if (firstPass && arrived) {
                ans = true;
            } else {
                // Clearing this first means later passes never re-check arrival.
                this.firstPass = false;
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
        // The last child must not repeat on its own; the loop re-enters it through advance.
        if (block != null)
            block.setRepeatable(false);
    }

    /**
     * Reset the block counts.
     */
    @Override
    protected void resetAll(final Player player) {
        super.resetAll(player);
        firstPass = true;
        // Both flags are cleared so the next run samples arrival again.
        arrived = false;
    }

    /**
     * This is called when the current block should stop (and define which block
     * to execute).
     */
    @Override
    protected Block advance() {
        Block block = this;
        this.index++;
        // Past the last child the index wraps to 0 and the block returns itself, so the loop never
        // ends here.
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
        return "block_repeat_until_arrive_" + ((IntValue) getSlot(0)).getNumber();
    }

    /**
     * @return a copy of the current block
     */
    public BlockRepeatUntilArrive copyUntilArrive() {
        return new BlockRepeatUntilArrive(this);
    }

    /**
     * This is called to create a copy of the current block.
     */
    @Override
    public ContainerBlock duplicate() {
        return copyUntilArrive();
    }
}
