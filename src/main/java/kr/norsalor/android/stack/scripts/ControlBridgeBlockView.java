/*
 * A bar drawn beside the body of a control block. Its height follows the visible bricks that are
 * nested deeper than the parent brick. onMeasure walks the visible next chain from the parent and
 * adds up each nested brick's effective height minus its layout top offset. It falls back to
 * Workspace.TOP_OFFSET when a link is missing or nothing is nested. State changes go to the linked
 * top brick.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;

/**
 * View drawn beside the body of a control block, sized to the bricks nested
 * under its parent brick.
 */
public final class ControlBridgeBlockView extends BaseBrickView{
	/**
	 * Package-private; setTopBrickView sets it, and onMeasure and setState read it.
	 */
	ControlTopBrickView topBrickView;
	/**
	 * The brick whose following bricks decide the height; ControlMiddleBrickView sets itself here
	 * when it creates the bridge.
	 */
	private BridgeBrickView parentBrickView;
	
	public static ControlBridgeBlockView inflate(LayoutInflater inflater,
		ViewGroup root, Block tag) {
	    ControlBridgeBlockView v = (ControlBridgeBlockView) inflater
		    .inflate(R.layout.block_control_bridge, root, false);
	    v.setupView(tag);
	    return v;
	}

	public ControlBridgeBlockView(Context context, AttributeSet attr) {
	    super(context, attr);
	}

	void setParentBrickView(BridgeBrickView p){
	    parentBrickView = p;		
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both links are copied to locals so one pair of values is used for the whole measure
		// pass.
		ControlTopBrickView top = topBrickView;
		BridgeBrickView parent = parentBrickView;
		
	    if (top != null 
	    		&& parent != null) 
	    {
	    	BrickView nextBrickView = parent.getVisibleNextBrickView();
			if (parent.isNullNext(nextBrickView)) {
				// Nothing inside the bridge: use the default height
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(Workspace.TOP_OFFSET, MeasureSpec.EXACTLY);
			} else {
				/* Adjust measure to children's height as long as the brick below is contained on the bridge.
				 */
				// Parent's depth
				int parentDepth = parent.getDepth();

				int height = 0;
				// The walk stops at the first brick whose depth is not greater than the parent's,
				// or at the end of the chain, so only the nested run is counted.
				for (;
						 nextBrickView != null 
						 && parentDepth < nextBrickView.getDepth();
						 nextBrickView = nextBrickView.getVisibleNextBrickView()) 
				{
				    int brickPaddingTop = nextBrickView.getTopOffsetForLayout();
				    // Each top offset is subtracted so overlapping brick edges are not counted
				    // twice; for example, bricks of heights 40 and 30 with offsets 1 and 5 add up
				    // to 64.
				    height += nextBrickView.getEffectiveHeight() 
					      - brickPaddingTop;
				}
				
				// The summed height is then reduced by 2 * Workspace.ENDING_OFFSET - 2 before it
				// is used as an exact height.
				height-=2*Workspace.ENDING_OFFSET-2;

				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					height, MeasureSpec.EXACTLY);
				
			}
		}else{
			// If either link is missing, the default height is used, the same as for an empty
			// bridge.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Workspace.TOP_OFFSET, MeasureSpec.EXACTLY);
		}
	    
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
	    // Long clicks are routed through ControlBridgeLongClickListener, which wraps the caller's
	    // listener.
	    super.setOnLongClickListener(new ControlBridgeLongClickListener(
		    this, l));
	}

	@Override
	protected void setState(int state) {
	    // State changes go to the top brick, so pressing the bridge updates the top brick.
	    if(topBrickView!=null)
		topBrickView.setState(state);
	}
	
	/**
	 * ControlMiddleBrickView.setTopBrickView calls this so the bridge shares the middle brick's
	 * top link.
	 */
	void setTopBrickView(ControlTopBrickView brickView) {
		topBrickView = brickView;
	}
}
