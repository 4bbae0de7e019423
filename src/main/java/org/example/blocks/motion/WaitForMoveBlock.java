/*
 * Starts the mission's movement once the mission has started, then waits until the controller
 * signals completion through onComplete. It follows the same flow as TurnSideBlock but calls begin
 * instead of a turn, and it inherits the forward type name from ForwardBlock. If the mission is
 * already finished, the block ends immediately.
 */
package org.example.blocks.motion;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.bravilor.model.Block;
import org.meltalor.control.device.motion.CompletionListener;
import org.a.b.a.a.help.RuleStage;
import org.a.b.a.a.help.Stage;
import org.brironor.mission.MissionController;

public final class WaitForMoveBlock extends ForwardBlock implements CompletionListener {
    private boolean started;

    private final MissionController mission;

    private boolean finished;

    public WaitForMoveBlock(Context context, Stage stage) {
        super(context, stage);
        // Requires a RuleStage; any other Stage makes this cast fail.
        mission = ((RuleStage) stage).getRules();
    }

    private WaitForMoveBlock(WaitForMoveBlock that) {
        super(that);
        this.mission = that.mission;
    }

    public static WaitForMoveBlock create(Context context, Stage stage) {
        return new WaitForMoveBlock(context, stage);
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

    public WaitForMoveBlock duplicate() {
        return new WaitForMoveBlock(this);
    }

    @Override
    public boolean canContinue(Player player) {
        if (mission.isFinished()) {
            return true;
        }

        if (!mission.isAtLeastStarted()) {
            return false;
        }

        // Begins the move only once per run; resetCount clears started and finished.
        if (!started) {
            started = true;
            finished = false;
            mission.setListener(this);
            mission.begin();
        }

        // Ends only when onComplete has set finished and tryRepeat returns false.
        return !tryRepeat() && finished;
    }

    @Override
    public void onComplete() {
        finished = true;
    }
}
