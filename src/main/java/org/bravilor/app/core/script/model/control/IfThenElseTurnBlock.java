/*
 * Chooses between two child containers from the mission's state instead of sensors, once per
 * reset. While the mission is finished the block reports done at once, and before it has started
 * it reports not done, so branch selection only happens in between. The selected option picks
 * which mission query decides, and getTypeName derives the block's name from the same option.
 */
package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.ItemLists;

import org.a.b.a.a.help.RuleStage;
import org.a.b.a.a.help.Stage;
import org.brironor.mission.MissionController;
import org.bravilor.model.Block;
import org.bravilor.model.StringListValue;

/**
 * Implementation of an if-then-else conditional block for robot direction in the programming interface.
 * 
 * Evaluates the robot state and executes one of two possible blocks based on
 * whether a specific direction (forward, left, or right) is available.
 */
public final class IfThenElseTurnBlock extends CompositeBlock {
    /**
     * Taken from the stage, which must be a RuleStage or the constructor throws
     * ClassCastException; a copy shares the same controller.
     */
    private final MissionController robotState;
    private boolean evaluated;
    private ContainerBlock chosenBranch;

    public IfThenElseTurnBlock(Context c, Stage stage) {
        super(c, stage);
        this.robotState = ((RuleStage) stage).getRules();
        allocateSlots(1);
        setInput(0, new StringListValue(ItemLists.getMoveConditions(c)));
    }

    private IfThenElseTurnBlock(IfThenElseTurnBlock source) {
        super(source);
        this.robotState = source.robotState;
    }

    public static IfThenElseTurnBlock create(Context c, Stage stage) {
        return new IfThenElseTurnBlock(c, stage);
    }
    
    public static IfThenElseTurnBlock createWithDirection(Context c, Stage stage, int direction) {
        IfThenElseTurnBlock block = new IfThenElseTurnBlock(c, stage);
        block.setDirection(direction);
        return block;
    }

    @Override
    public Block copy() {
        return duplicateTyped();
    }

    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        evaluated = false;
        chosenBranch = null;
    }

    @Override
    public boolean canContinue(Player player) {
        boolean ok = true;
        
        // Mission checks come before the stored choice, so a finished mission returns true even
        // while a branch is part-way through.
        if (robotState.isFinished()) {
            ok = true;
        } else if (!robotState.isAtLeastStarted()) {
            ok = false;
        } else {
            // Only evaluate the condition once per execution
            if (!evaluated) {
                StringListValue directionSlot = (StringListValue) getSlot(0);
                boolean condition = false;
                int direction = directionSlot.getSelected();
                
                // Each option reads one query of the mission controller; a selection outside 0 to
                // 2 leaves condition false, so branch 1 runs.
                switch (direction) {
                    case 0: // Forward
                        condition = robotState.isSideOpen();
                        break;
                    case 1: // Left
                        condition = robotState.isAheadOpen();
                        break;
                    case 2: // Right
                        condition = robotState.isBehindOpen();
                        break;
                }
                
                // Choose branch based on condition
                chosenBranch = condition ? getBlock(0) : getBlock(1);
                evaluated = true;
            }
            
            // tryRepeat takes precedence over the branch; otherwise the chosen branch's own
            // canContinue is the result.
            if (tryRepeat()) {
                ok = false;
            } else if (chosenBranch != null) {
                ok = chosenBranch.canContinue(player);
            }
        }
        
        return ok;
    }

    @Override
    public String getTypeName() {
        String typeName = "";
        
        // A selection outside 0 to 2 matches no case, so the initial value is returned.
        switch (((StringListValue) getSlot(0)).getSelected()) {
            case 0:
                typeName = "block_if_then_else_forward";
                break;
            case 1:
                typeName = "block_if_then_else_left";
                break;
            case 2:
                typeName = "block_if_then_else_right";
                break;
        }
        
        return typeName;
    }
    
    /**
     * Writes the slot read by canContinue and getTypeName; a value outside 0 to 2 gives the else
     * branch and no named type.
     */
    public void setDirection(int direction) {
        ((StringListValue) getSlot(0)).setSelected(direction);
    }

    // Helper method for copy implementations
    public IfThenElseTurnBlock duplicateTyped() {
        return new IfThenElseTurnBlock(this);
    }
}
