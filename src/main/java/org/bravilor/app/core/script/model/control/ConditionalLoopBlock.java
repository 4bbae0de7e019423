package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.a.b.a.a.help.RuleStage;
import org.a.b.a.a.help.Stage;
import org.brironor.mission.MissionController;

/**
 * Repeat block for robot navigation that only runs its containing blocks
 * while the mission is in progress.
 */
public final class ConditionalLoopBlock extends BlockRepeat {
    
    private final MissionController robotState;

    public ConditionalLoopBlock(Context context, Stage stage) {
        super(context, stage);
        this.robotState = ((RuleStage) stage).getRules();
    }

    private ConditionalLoopBlock(ConditionalLoopBlock source) {
        super(source);
        this.robotState = source.robotState;
    }

    public static ConditionalLoopBlock create(Context ctx, Stage mod) {
        return new ConditionalLoopBlock(ctx, mod);
    }

    /**
     * Creates a new conditional loop block with the given value.
     * 
     * @param context The context
     * @param stage The module
     * @param count The value passed to setRepeatCount
     * @return A new conditional loop block
     */
    public static ConditionalLoopBlock createWithCount(Context context, Stage stage, int count) {
        ConditionalLoopBlock block = new ConditionalLoopBlock(context, stage);
        block.setRepeatCount(count);
        return block;
    }

    @Override
    public boolean canContinue(Player player) {
        boolean result = true;
        
        // The mission state gates the loop: finished passes, not yet started waits, and only a
        // running mission steps the body.
        if (robotState.isFinished()) {
            result = true;
        } else if (!robotState.isAtLeastStarted()) {
            result = false;
        } else {
            result = super.canContinue(player);
        }
        
        return result;
    }

    @Override
    public BlockRepeat copyAsBlock() {
        return duplicateTyped();
    }

    // Helper method for copy implementations
    public ConditionalLoopBlock duplicateTyped() {
        return new ConditionalLoopBlock(this);
    }
}
