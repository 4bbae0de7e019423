/*
 * Runs its children as a container only when a sensor condition holds, deciding once per reset.
 * prepare looks up two sensor properties from the player's profile, canContinue compares their
 * values with 50 according to the selected option, and resetCount clears the stored result so the
 * next run decides again.
 */
package org.bravilor.app.core.script.model.control;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.ItemLists;

import org.meltalor.control.device.motion.DeviceProfile;
import org.a.b.a.a.help.Stage;
import org.bravilor.model.StringListValue;
import org.pelrolio.Property;

/**
 * Implementation of an if-then conditional block in the programming interface.
 * 
 * Evaluates a condition based on sensor input and executes its containing blocks
 * if the condition is met.
 */
public final class IfThenBlock extends ContainerBlock {
    private Property firstSensor;
    private Property secondSensor;
    /**
     * Set after the first evaluation so later canContinue calls reuse conditionMet until
     * resetCount.
     */
    private boolean evaluated;
    private boolean conditionMet;

    public IfThenBlock(Context context, Stage stage) {
        super(context, stage);
        allocateSlots(1);
        setInput(0, new StringListValue(ItemLists.getObstacleConditions(context)));
    }

    private IfThenBlock(IfThenBlock source) {
        // Sensor and evaluation fields are not copied; prepare and resetCount fill them in before
        // a run.
        super(source);
    }

    public static IfThenBlock create(Context c, Stage stage) {
        return new IfThenBlock(c, stage);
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
        conditionMet = false;
    }

    @Override
    public boolean canContinue(Player player) {
        boolean ok = true;
        // A reading of exactly 50 matches no comparison: with both at 60 option 0 holds, but 60
        // and 50 fail option 1 because 50 is not below 50. A missing sensor makes every option
        // false.
        if (!evaluated) {
            StringListValue condition = (StringListValue) getSlot(0);
            int mode = condition.getSelected();
            
            switch (mode) {
                case 0: // Both sensors above 50
                    conditionMet = (firstSensor != null && secondSensor != null) ? 
                            (firstSensor.getValue() > 50 && secondSensor.getValue() > 50) : false;
                    break;
                    
                case 1: // First sensor above 50, second below 50
                    conditionMet = (firstSensor != null && secondSensor != null) ? 
                            (firstSensor.getValue() > 50 && secondSensor.getValue() < 50) : false;
                    break;
                    
                case 2: // First sensor below 50, second above 50
                    conditionMet = (firstSensor != null && secondSensor != null) ? 
                            (firstSensor.getValue() < 50 && secondSensor.getValue() > 50) : false;
                    break;
            }
            evaluated = true;
        }
        
        // tryRepeat is checked first; when the condition is false the block returns true and its
        // children are skipped.
        if (tryRepeat()) {
            ok = false;
        } else if (conditionMet) {
            ok = super.canContinue(player);
        }
        return ok;
    }

    @Override
    public String getTypeName() {
        return "block_if_then";
    }

    @Override
    public ContainerBlock duplicate() {
        // Returns the subclass so copy, which calls duplicate, keeps this block's type.
        return duplicateTyped();
    }

    // Helper method for copy implementations
    public IfThenBlock duplicateTyped() {
        return new IfThenBlock(this);
    }
}
