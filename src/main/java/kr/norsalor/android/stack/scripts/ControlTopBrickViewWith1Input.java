/*
 * Builds the top brick for control blocks that carry one input: repeat with a number field, and
 * the if-then and if-then-else variants with a list selector. The block type chooses the labels,
 * the input view and whether a middle brick is linked between the top and the bottom. The one
 * input is stored as child 0 and placed in the block layout before setupView binds the block.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;
import org.bravilor.model.Block;
import org.bravilor.app.core.script.model.control.BlockRepeat;
import org.bravilor.app.core.script.model.control.IfThenBlock;
import org.bravilor.app.core.script.model.control.IfThenElseBlock;
import org.bravilor.app.core.script.model.control.IfThenElseTurnBlock;
import org.bravilor.app.core.script.model.control.IfThenTurnBlock;

public final class ControlTopBrickViewWith1Input extends ControlTopBrickView {

	public ControlTopBrickViewWith1Input(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Reserves one child slot, filled through setChild(0, input) in setupInputBlock.
		allocateChildren(1);
	}
	
	/**
	 * Inflates the one-input layout unattached and then configures it from the block.
	 */
	public static ControlTopBrickViewWith1Input inflateWithInput(final LayoutInflater inflater, final ViewGroup parent, final Block block) {
		ControlTopBrickViewWith1Input view = (ControlTopBrickViewWith1Input) inflater.inflate(R.layout.block_control_top_1input, parent, false);
		view.setupInputBlock(inflater, parent, block);
		return view;
	}
	
	private void setupInputBlock(final LayoutInflater inflater, final ViewGroup parent, final Block block) {
		// The block layout is looked up first because each input view is created with it as parent
		// and later added to it.
		LinearLayout layout = (LinearLayout) findViewById(R.id.block);
		
		Resources resources = getResources();
        BlockSlot input = null;
		String label1 = "";
        String label2 = "";
        
        // A block that matches none of the three branches gets no input, no bridge and no bottom,
        // and both of its labels stay empty and are hidden.
        if (block instanceof BlockRepeat) {
        	label1 = resources.getString(R.string.block_repeat1);
        	label2 = resources.getString(R.string.block_repeat2);
        	
        	// The repeat count is edited through a number input bound to data index 0 of the
        	// block.
        	input = NumberDataInputView.create(inflater, layout, 0, block, 
        			R.string.title_repeat, R.string.message_repeat);
        	
        	ControlBridgeBlockView bridgeBlock = ControlBridgeBlockView.inflate(inflater, parent, block);
            ControlBottomBrickView bottomBrick = ControlBottomBrickView.inflate(inflater, parent, block);
            setBridgeBlockView(bridgeBlock);
            setBottomBrickView(bottomBrick);
            
            // Create layout using parent-child relationship
            bridgeBlock.setTopBrickView(this);
            bridgeBlock.setParentBrickView(this);
            bottomBrick.setTopBrickView(this);
                  
            setNextBrickView(bottomBrick);
            bottomBrick.setPrevBrickView(this);
        } else if (block instanceof IfThenTurnBlock || block instanceof IfThenBlock) {
        	label1 = resources.getString(R.string.block_if_then1);
        	label2 = resources.getString(R.string.block_if_then2);
        	
        	input = StringListInputView.create(inflater, layout, 0, block);
        	
        	ControlBridgeBlockView bridgeBlock = ControlBridgeBlockView.inflate(inflater, parent, block);
            ControlBottomBrickView bottomBrick = ControlBottomBrickView.inflate(inflater, parent, block);
            setBridgeBlockView(bridgeBlock);
            setBottomBrickView(bottomBrick);
            
            // Create layout using parent-child relationship
            bridgeBlock.setTopBrickView(this);
            bridgeBlock.setParentBrickView(this);
            bottomBrick.setTopBrickView(this);

            setNextBrickView(bottomBrick);
            bottomBrick.setPrevBrickView(this);
        } else if (block instanceof IfThenElseTurnBlock || block instanceof IfThenElseBlock) {
        	label1 = resources.getString(R.string.block_if_then_else1);
        	label2 = resources.getString(R.string.block_if_then_else2);
        	
        	input = StringListInputView.create(inflater, layout, 0, block);

        	ControlBridgeBlockView bridgeBlock = ControlBridgeBlockView.inflate(inflater, parent, block);
            ControlMiddleBrickView middleBrick = ControlMiddleBrickView.inflate(inflater, parent, block);
            ControlBottomBrickView bottomBrick = ControlBottomBrickView.inflate(inflater, parent, block);
            setBridgeBlockView(bridgeBlock);
            setMiddleBrickView(middleBrick);
            setBottomBrickView(bottomBrick);
            
            // Create layout using parent-child relationship
            bridgeBlock.setTopBrickView(this);
            bridgeBlock.setParentBrickView(this);
            middleBrick.setTopBrickView(this);
            middleBrick.setBottomBrickView(bottomBrick);
            bottomBrick.setTopBrickView(this);
            bottomBrick.setMiddleBrickView(middleBrick);

            // The chain runs top, middle, bottom in both directions, and the middle and bottom
            // also keep direct references to each other.
            setNextBrickView(middleBrick);
            middleBrick.setPrevBrickView(this);
            middleBrick.setNextBrickView(bottomBrick);
            bottomBrick.setPrevBrickView(middleBrick);
        }
        
        TextView textView = (TextView) findViewById(R.id.label1);
        textView.setText(label1);
        textView = (TextView) findViewById(R.id.label2);
        textView.setText(label2);
        
        // Empty labels are hidden instead of left as blank text so they take no space in the
        // layout.
        if (label1 == null || label1.isEmpty()) {
			textView = (TextView) findViewById(R.id.label1);
			textView.setVisibility(View.GONE);
		}
		if (label2 == null || label2.isEmpty()) {
			textView = (TextView) findViewById(R.id.label2);
			textView.setVisibility(View.GONE);
		}
		
		if (input != null) {
			setChild(0, input);
			// The input is inserted at index 1 of the block layout, after its first child, and
			// registered as child 0 so the base class can reach it.
			layout.addView(input, 1);
		}
		
	    setupView(block);
	}
}
