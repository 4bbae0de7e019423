package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.ItemLists;

import org.a.b.a.a.help.RuleStage;
import org.a.b.a.a.help.Stage;
import org.brironor.mission.MissionController;
import org.bravilor.model.StringListValue;

/**
 * Implementation of an if-then conditional block for robot direction in the programming interface.
 * 
 * Checks if a specific direction (forward, left, or right) is available based on
 * current robot state and executes its containing blocks only if the condition is met.
 */
public final class IfThenTurnBlock extends ContainerBlock {
    private final MissionController robotState;
    private boolean evaluated;
    private boolean condition;

    public IfThenTurnBlock(Context context, Stage stage) {
        super(context, stage);
        // The stage must be a RuleStage, otherwise the cast throws a ClassCastException.
        this.robotState = ((RuleStage) stage).getRules();
        allocateSlots(1);
        setInput(0, new StringListValue(ItemLists.getMoveConditions(context)));
    }

    private IfThenTurnBlock(IfThenTurnBlock source) {
        super(source);
        this.robotState = source.robotState;
    }

    public static IfThenTurnBlock create(Context c, Stage stage) {
        return new IfThenTurnBlock(c, stage);
    }
    
    public static IfThenTurnBlock createWithDirection(Context c, Stage stage, int direction) {
        IfThenTurnBlock block = new IfThenTurnBlock(c, stage);
        block.setDirection(direction);
        return block;
    }

    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        evaluated = false;
        condition = false;
    }

    @Override
    public boolean canContinue(Player player) {
        boolean result = true;
        
        // Once the mission is finished this returns true so the script can move on; before it has
        // started it returns false so the script waits.
        if (robotState.isFinished()) {
            result = true;
        } else if (!robotState.isAtLeastStarted()) {
            result = false;
        } else {
            // Only evaluate the condition once per execution
            if (!evaluated) {
                StringListValue directionSlot = (StringListValue) getSlot(0);
                int direction = directionSlot.getSelected();
                
                // The comment labels and the state query names differ; selection 0 reads
                // isSideOpen, 1 isAheadOpen and 2 isBehindOpen. Any other value leaves condition
                // false.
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
                
                // Tested once per reset, so the result holds even if the robot moves while the
                // body runs.
                evaluated = true;
            }
            
            if (tryRepeat()) {
                result = false;
            } 
            // If condition is met, execute inner blocks
            else if (condition) {
                result = super.canContinue(player);
            }
            // If condition is false, skip inner blocks and continue
        }
        
        return result;
    }

    @Override
    public String getTypeName() {
        String typeName = "";
        
        // A selection outside 0 to 2 gives the empty type name.
        switch (((StringListValue) getSlot(0)).getSelected()) {
            case 0:
                typeName = "block_if_then_forward";
                break;
            case 1:
                typeName = "block_if_then_left";
                break;
            case 2:
                typeName = "block_if_then_right";
                break;
        }
        
        return typeName;
    }
    
    public void setDirection(int direction) {
        ((StringListValue) getSlot(0)).setSelected(direction);
    }

    @Override
    public ContainerBlock duplicate() {
        return duplicateTyped();
    }

    // Helper method for copy implementations
    public IfThenTurnBlock duplicateTyped() {
        return new IfThenTurnBlock(this);
    }
}
