/*
 * Turns the robot left or right through the mission controller taken from the stage, and holds the
 * program until the turn reports completion. Slot 0 holds the side as an option index, where 0
 * means left. canContinue waits while the mission has not started, then issues the turn once and
 * registers this block as listener. The block ends when onComplete has set finished and tryRepeat
 * returns false. If the mission is already finished, the block ends immediately.
 */
package org.example.blocks.motion;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.ItemLists;

import org.bravilor.model.Block;
import org.bravilor.model.OptionListValue;
import org.meltalor.control.device.motion.CompletionListener;
import org.a.b.a.a.help.RuleStage;
import org.a.b.a.a.help.Stage;
import org.brironor.mission.MissionController;

/**
 * A block that drive the robot right and left.
 *
 */
public final class TurnSideBlock extends TurnBlock implements CompletionListener {
    private final MissionController mission;

    private boolean started;

    private boolean finished;

    public TurnSideBlock(Context context, Stage stage) {
        super(context, stage);

        // The stage must be a RuleStage; any other Stage makes this cast throw ClassCastException.
        mission = ((RuleStage) stage).getRules();

        allocateSlots(1);
        setInput(0, new OptionListValue(ItemLists.getTurnItems(context)));
    }

    private TurnSideBlock(TurnSideBlock that) {
        super(that);
        // The copy shares the same controller instead of fetching a new one.
        this.mission = that.mission;
    }

    public static TurnSideBlock create(Context context, Stage stage) {
        return new TurnSideBlock(context, stage);
    }

    public static TurnSideBlock create(Context context, Stage stage, int direction) {
        TurnSideBlock block = new TurnSideBlock(context, stage);
        block.setDirection(direction);
        return block;
    }

    /**
     * createWithDirection and createWithSide both delegate to create with the same argument.
     */
    public static TurnSideBlock createWithDirection(Context context, Stage stage, int direction) {
        return create(context, stage, direction);
    }

    public static TurnSideBlock createWithSide(Context context, Stage stage, int direction) {
        return create(context, stage, direction);
    }

    @Override
    public Block copy() {
        return duplicate();
    }

    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        started = false;
        finished = false;
    }

    public TurnSideBlock duplicate() {
        return new TurnSideBlock(this);
    }

    @Override
    public boolean canContinue(Player player) {
        // Once the mission is over, the turn is skipped and the block ends.
        if (mission.isFinished()) {
            return true;
        }

        // Keeps polling without acting until the mission has started.
        if (!mission.isAtLeastStarted()) {
            return false;
        }

        // The started flag allows only one turn command per run; resetCount clears it for the next
        // run.
        if (!started) {
            started = true;
            finished = false;
            mission.setListener(this);

            if (((OptionListValue) getSlot(0)).getSelected() == 0) {
                mission.turnLeft();
            } else {
                mission.turnRight();
            }

        }

        // Ends only when finished has been set and tryRepeat returns false.
        return !tryRepeat() && finished;
    }

    @Override
    public void onComplete() {
        finished = true;
    }
}
