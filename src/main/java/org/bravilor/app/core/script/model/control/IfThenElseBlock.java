/*
 * Picks one of two child containers from a sensor test and then lets that branch run, keeping the
 * choice until the next reset. prepare fetches two sensor properties from the player's profile,
 * the first canContinue call compares them with 50 under the selected option, and resetCount,
 * after resetting both branches, clears the choice.
 */
package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.ItemLists;

import org.meltalor.control.device.motion.DeviceProfile;
import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.StringListValue;
import org.pelrolio.Property;

/**
 * Implementation of an if-then-else conditional block in the programming interface.
 * 
 * Evaluates sensor readings and executes one of two possible blocks based on
 * the evaluation result. The evaluation is kept until the block is reset.
 */
public final class IfThenElseBlock extends CompositeBlock {
    private Property firstSensor;
    private Property secondSensor;
    private boolean evaluated;
    /**
     * Branch 0 when the test passes, branch 1 otherwise; null until the first canContinue after a
     * reset.
     */
    private ContainerBlock chosenBranch;

    public IfThenElseBlock(Context c, Stage stage) {
        super(c, stage);
        allocateSlots(1);
        setInput(0, new StringListValue(ItemLists.getObstacleConditions(c)));
    }

    private IfThenElseBlock(IfThenElseBlock source) {
        // Sensors and the stored choice start empty in the copy and are filled by prepare and
        // canContinue.
        super(source);
    }

    public static IfThenElseBlock create(Context c, Stage stage) {
        return new IfThenElseBlock(c, stage);
    }

    @Override
    public Block copy() {
        // Returns the subclass copy, whose constructor duplicates both branches.
        return duplicateTyped();
    }

    @Override
    public void prepare(Player player) {
        super.prepare(player);
        DeviceProfile profile = player.getProfile();
        firstSensor = profile.getMotor(2097161);
        secondSensor = profile.getMotor(2097162);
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
        if (!evaluated) {
            StringListValue condition = (StringListValue) getSlot(0);
            
            boolean shouldTakeThenBranch;
            int mode = condition.getSelected();
            
            // A reading of exactly 50 fails every option, and a selection other than 0 to 2 or a
            // missing sensor sends control to branch 1; readings of 70 and 30 under option 1 take
            // branch 0.
            switch (mode) {
                case 0: // Both sensors above 50
                    shouldTakeThenBranch = (firstSensor != null && secondSensor != null) ? 
                            (firstSensor.getValue() > 50 && secondSensor.getValue() > 50) : false;
                    break;
                    
                case 1: // First sensor above 50, second below 50
                    shouldTakeThenBranch = (firstSensor != null && secondSensor != null) ? 
                            (firstSensor.getValue() > 50 && secondSensor.getValue() < 50) : false;
                    break;
                    
                case 2: // First sensor below 50, second above 50
                    shouldTakeThenBranch = (firstSensor != null && secondSensor != null) ? 
                            (firstSensor.getValue() < 50 && secondSensor.getValue() > 50) : false;
                    break;
                    
                default:
                    shouldTakeThenBranch = false;
                    break;
            }
            
            chosenBranch = shouldTakeThenBranch ? getBlock(0) : getBlock(1);
            evaluated = true;
        }
        
        // The block's result is the chosen branch's own canContinue, so it reports done exactly
        // when that branch does.
        if (tryRepeat()) {
            ok = false;
        } else if (chosenBranch != null) {
            ok = chosenBranch.canContinue(player);
        }
        return ok;
    }

    @Override
    public String getTypeName() {
        return "block_if_then_else";
    }

    // Helper method for copy implementations
    public IfThenElseBlock duplicateTyped() {
        return new IfThenElseBlock(this);
    }
}
