package org.bravilor.app.core.script.model.control;

import android.content.Context;

import org.a.b.a.a.help.GoalStage;
import org.a.b.a.a.help.Stage;
import org.brironor.mission.NumberController;
import kr.norsalor.android.stack.mini.Player;

/**
 * <code>BlockRepeatGuarded</code> is an implementation of <code>Marker</code>
 * that represents "repeatGuarded" construct.
 */
public final class BlockRepeatGuarded extends BlockRepeat {

    // A reference to the state entry
    private final NumberController state;

    /**
     * @param context
     *            the owner of this block
     * @param stage
     *            the stage this block belongs to
     */
    public BlockRepeatGuarded(final Context context, final Stage stage) {

        // The stage must be a GoalStage; any other Stage fails the cast on the next line with a
        // ClassCastException.
        super(context, stage);
        // get reference to the state
        state = ((GoalStage) stage).getGoalBoard();

    }

    private BlockRepeatGuarded(final BlockRepeatGuarded o) {
        super(o);
        // The copy shares the same goal board as the original rather than getting its own.
        state = o.state;
    }

    /**
     * @return a copy of the current block
     */
    public BlockRepeatGuarded copyGuarded() {
        return new BlockRepeatGuarded(this);
    }

    /**
     * @return a copy of the current block
     */
    @Override
    public BlockRepeat copyAsBlock() {
        return copyGuarded();
    }

    /**
     * Creates a new block.
     */
    public static BlockRepeatGuarded create(final Context context, final Stage stage) {
        return new BlockRepeatGuarded(context, stage);
    }

    /**
     * Creates a new block with the given repeat count.
     */
    public static BlockRepeatGuarded createWithCount(final Context context, final Stage stage,
            final int count) {

        final BlockRepeatGuarded me = new BlockRepeatGuarded(context, stage);
        me.setRepeatCount(count);
        return me;
    }

    /**
     * This is called when attempting execute the block.
     */
    @Override
    public boolean canContinue(final Player player) {
        boolean ans = false;
        // A completed goal ends the loop at once, before any repeat logic runs.
        if (state.isFinished()) {
            ans = true;
        } else if (!state.isAtLeastStarted()) {
            // do nothing
        } else {
            // Only while the goal is active does the normal repeat count decide; an inactive,
            // uncompleted goal keeps returning false.
            ans = super.canContinue(player);
        }
        return ans;
    }
}
