/*
 * Picks and inflates the brick view subclass for a Block model. Four specific block types are
 * checked first. Remaining container and composite blocks are then split from other blocks and
 * chosen by slot count. Any null argument returns null.
 */
package kr.norsalor.android.stack.scripts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.bravilor.model.Block;
import org.bravilor.app.core.script.model.control.AbstractBlock;
import org.bravilor.app.core.script.model.control.BlockWaitForHand;
import org.bravilor.app.core.script.model.control.CompositeBlock;
import org.bravilor.app.core.script.model.control.ContainerBlock;
import org.example.blocks.eyes.EyeColorCycleBlock;
import org.lorberia.block.ValueBlock;

public final class BrickViewFactory {

    public static BaseBrickView createBrickView(LayoutInflater inflater, ViewGroup parent, Block block) {
        if (inflater == null || parent == null || block == null) return null;
        // specific block types first, then by slot count
        if (block instanceof EyeColorCycleBlock) {
            return EyesColorBrickView.createView(inflater, parent, block);
        } else if (block instanceof ValueBlock) {
            return OperatorsBrickView.create(inflater, parent, block);
        } else if (block instanceof AbstractBlock) {
            return ControlTopBrickViewWithImage.inflateWithImage(inflater, parent, block);
        } else if (block instanceof BlockWaitForHand) {
            return BrickViewWithImage.inflate(inflater, parent, block);
        } else {
            // Example: a plain block with 2 slots gets BrickViewWith2Inputs, but a container with
            // 2 slots gets ControlTopBrickView, because only a count of 1 is special for
            // containers. Counts of 0 or 3 and more fall to the default cases.
            int maxSlot = block.getSlotCount();
            if (block instanceof ContainerBlock || block instanceof CompositeBlock) {
                switch (maxSlot) {
                    case 1:
                        return ControlTopBrickViewWith1Input.inflateWithInput(inflater, parent, block);
                    default:
                        return ControlTopBrickView.inflate(inflater, parent, block);
                }
            } else {
                switch (maxSlot) {
                    case 1:
                        return BrickViewWith1Input.inflate(inflater, parent, block);
                    case 2:
                        return BrickViewWith2Inputs.inflate(inflater, parent, block);
                    default:
                        return BrickView.create(inflater, parent, block);
                }
            }
        }
    }
}
