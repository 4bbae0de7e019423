/*
 * The middle brick of an if-then-else control block. It labels itself, creates a bridge view for
 * if-then-else blocks, and passes state and the top link on to them. Its background and playing
 * indicator are picked by the same width comparisons as the bottom brick, and highlighting uses
 * workspace indicator slots 2 and 3. onDrop puts a dropped block at the start of the composite
 * block's container 1, copying it when it comes from the palette. Otherwise it first detaches the
 * block from its script, list or container, then hands the result to moveBrick.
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

import java.util.ArrayList;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.BlocksPalette;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.Block;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.CompositeBlock;
import org.bravilor.app.core.script.model.control.ContainerBlock;
import org.bravilor.app.core.script.model.control.IfThenElseBlock;
import org.bravilor.app.core.script.model.control.IfThenElseTurnBlock;

/**
 * It extends ControlBridgeBrickView, which holds the bridge view that getBridgeBlockView returns.
 */
public final class ControlMiddleBrickView extends
	ControlBridgeBrickView {
    /**
     * Package-private and null until setTopBrickView runs; isNullBrick, setState and onMeasure
     * read it.
     */
    ControlTopBrickView topBrickView;
    /**
     * Compared by identity in isNullNext, so the control's own bottom brick never counts as a
     * following brick.
     */
    private ControlBottomBrickView bottomBrickView;

    public static ControlMiddleBrickView inflate(LayoutInflater inflater,
	    ViewGroup root, Block block) {
	ControlMiddleBrickView v = (ControlMiddleBrickView) inflater.inflate(
		R.layout.block_control_middle, root, false);
	// The label and the bridge are set up right after inflation, because both need the inflated
	// children and the inflater.
	v.initLabelAndBridge(inflater, root, block);
	return v;
    }

    public ControlMiddleBrickView(Context context, AttributeSet attr) {
	super(context, attr);
    }

    private void initLabelAndBridge(LayoutInflater inflater, ViewGroup root,
	    Block block) {
	Resources res = getResources();
	// The label stays empty and no bridge is created unless the block is an IfThenElseBlock or an
	// IfThenElseTurnBlock.
	String text = "";
	
	if (block instanceof IfThenElseTurnBlock || block instanceof IfThenElseBlock) {
	    text = res.getString(R.string.block_if_then_else3);
	    ControlBridgeBlockView bridgeBlockView = ControlBridgeBlockView.inflate(inflater, root, block);
	    setBridgeBlockView(bridgeBlockView);
	    // The back link lets the bridge measure itself from the bricks that follow this one.
	    bridgeBlockView.setParentBrickView(this);
	}

	TextView label = (TextView) findViewById(R.id.label);
	label.setText(text);
	
	// setupView runs last, after the label and the bridge are in place.
	setupView(block);
    }

    @Override
    protected boolean isNullBrick(BrickView v) {
	// Only the top brick is treated as missing here; the bottom brick also treats its middle brick
	// as missing.
	return v == null || v == topBrickView;
    }

    protected void setTopBrickView(ControlTopBrickView v) {
	topBrickView = v;
	ControlBridgeBlockView b = getBridgeBlockView();

	// With no bridge, only this brick records the top link.
	if (b != null) {
	    b.setTopBrickView(v);
	}
    }
   
    protected void setBottomBrickView(ControlBottomBrickView v) {
	bottomBrickView = v;
    }

    @Override
    protected boolean isNullNext(BrickView view) {
	// The bottom brick of the same control is treated as no next brick, so backgrounds and the
	// bridge height ignore it.
	return view == null || view == bottomBrickView;
    }

    
    @Override
    protected void applyBackground(BrickView v, int topDepth, BrickView middleBrick, int middleDepth, BrickView bottomBrick, int bottomDepth) {
	// Without a block layout the method returns at once, and the playing indicator is not updated
	// either.
	final LinearLayout l = getBlockLayout();
	if (l == null)
	    return;
	final boolean hasNoMiddle = isNullBrick(middleBrick);
	final boolean hasNoBottom = isNullNext(bottomBrick);
	final boolean isMiddleTerminator = hasNoMiddle
		|| middleBrick.isTerminator();

	// With no middle brick, a bottom width of 80 under a top width of 100 gives top_normal, and
	// 100 or more gives top_top; the test is a strict less-than.
	if (hasNoMiddle) {
	    if(hasNoBottom) {
		l.setBackgroundResource(R.drawable.bg_block_control_middle_normal_normal);
	    } else if (bottomBrick.getExtendedWidth(bottomDepth) < v
		    .getExtendedWidth(topDepth)) {
		l.setBackgroundResource(R.drawable.bg_block_control_middle_top_normal);
	    } else {
		l.setBackgroundResource(R.drawable.bg_block_control_middle_top_top);
	    }
	} else {
	    if (hasNoBottom) {
		if (middleBrick.getExtendedWidth(middleDepth) < v
			.getExtendedWidth(topDepth)) {
		    l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_middle_bottom_normal
			    : R.drawable.bg_block_control_middle_link_bottom_normal);
		    
		} else {
		    l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_middle_bottom_bottom
			    : R.drawable.bg_block_control_middle_link_bottom_bottom);
		}
	    } else {
		int topWidth = v.getExtendedWidth(topDepth);
		int middleWidth = middleBrick.getExtendedWidth(middleDepth);
		int bottomWidth = bottomBrick.getExtendedWidth(bottomDepth);
		// Example: top 100, middle 90, bottom 110. The middle is narrower and the bottom is not,
		// so middle_top is used, or link_middle_top when the middle is not a terminator.
		if (middleWidth < topWidth) {
		    if (bottomWidth < topWidth) {
			l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_middle_middle_normal
				: R.drawable.bg_block_control_middle_link_middle_normal);
		    } else {
			l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_middle_middle_top
				: R.drawable.bg_block_control_middle_link_middle_top);
		    }
		} else {
		    if (bottomWidth < topWidth) {
			l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_middle_middle_bottom
				: R.drawable.bg_block_control_middle_link_middle_bottom);
		    } else {
			l.setBackgroundResource(isMiddleTerminator ? R.drawable.bg_block_control_middle_middle_middle
				: R.drawable.bg_block_control_middle_link_middle_middle);
		    }
		}
	    }
	}
	// The resource is loaded, setState(0) resets the top brick, and the playing indicator is
	// recomputed from the same neighbours.
	loadBackground();
	setState(0);
	applyPlayingBackground(v, topDepth, middleBrick, middleDepth, bottomBrick, bottomDepth);
	
    }
    
    @Override
    protected void applyPlayingBackground(BrickView v, int topDepth, BrickView middleBrick, int middleDepth, BrickView bottomBrick, int bottomDepth) {
	// This tree mirrors applyBackground with playing drawables, and any change must be made in
	// both.
	final boolean hasNoMiddle = isNullBrick(middleBrick);
	final boolean hasNoBottom = isNullNext(bottomBrick);
	final boolean isMiddleTerminator = hasNoMiddle
		|| middleBrick.isTerminator();

	if (hasNoMiddle) {
	    if(hasNoBottom) {
		setPlayingBrickIndicator(R.drawable.bg_block_playing_control_middle_normal_normal);
	    } else if (bottomBrick.getExtendedWidth(bottomDepth) < v
		    .getExtendedWidth(topDepth)) {
		setPlayingBrickIndicator(R.drawable.bg_block_playing_control_middle_top_normal);
	    } else {
		setPlayingBrickIndicator(R.drawable.bg_block_playing_control_middle_top_top);
	    }
	} else {
	    if (hasNoBottom) {
		if (middleBrick.getExtendedWidth(middleDepth) < v
			.getExtendedWidth(topDepth)) {
		    setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_middle_bottom_normal
			    : R.drawable.bg_block_playing_control_middle_link_bottom_normal);
		    
		} else {
		    setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_middle_bottom_bottom
			    : R.drawable.bg_block_playing_control_middle_link_bottom_bottom);
		}
	    } else {
		int topWidth = v.getExtendedWidth(topDepth);
		int middleWidth = middleBrick.getExtendedWidth(middleDepth);
		int bottomWidth = bottomBrick.getExtendedWidth(bottomDepth);
		if (middleWidth < topWidth) {
		    if (bottomWidth < topWidth) {
			setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_middle_middle_normal
				: R.drawable.bg_block_playing_control_middle_link_middle_normal);
		    } else {
			setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_middle_middle_top
				: R.drawable.bg_block_playing_control_middle_link_middle_top);
		    }
		} else {
		    if (bottomWidth < topWidth) {
			setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_middle_middle_bottom
				: R.drawable.bg_block_playing_control_middle_link_middle_bottom);
		    } else {
			setPlayingBrickIndicator(isMiddleTerminator ? R.drawable.bg_block_playing_control_middle_middle_middle
				: R.drawable.bg_block_playing_control_middle_link_middle_middle);
		    }
		}
	    }
	}
	
    }


    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
	// Long clicks are wrapped in ControlMiddleLongClickListener.
	super.setOnLongClickListener(new ControlMiddleLongClickListener(this,l));
    }

    /**
     * Blocks are not accepted here; drops are handled in onDrop.
     */
    @Override
    protected void acceptBlock(Block b) {
	// Do nothing
    }
    
    @Override
    public void onDrop(DragEvent event) {
	// A drop above (position 1) is ignored and changes nothing.
	if(event.dropPosition==1){
	    return;
	}
	
	// Only BrickView drags are handled; anything else is ignored.
	View view = event.dragView;
	
	if (!(view instanceof BrickView))
	    return;

	BrickView brick = (BrickView) view;
	Workspace workspace = getWorkspace();
	if (workspace == null)
	    return;
	
	BlockScript script = workspace.getScript();
	Block parentBlock = (Block) getTag();
	
	// The composite block supplies the target container, so a brick tagged with anything else
	// cannot take drops.
	if (!(parentBlock instanceof CompositeBlock)) {
	    return;
	}

	Block block = (Block) brick.getTag();
	
	if (block == null) {
	    return;
	}

	// Dropped blocks go into container 1 of the composite block; if it is missing, the drop is
	// ignored.
	ContainerBlock top = ((CompositeBlock)parentBlock).getBlock(1);
	
	if (top == null) {
	    return;
	}
	
	BrickView movingToBrick;
	BrickView movedBrick = brick;
	// Check where the dropped block currently lives: script, list or container
	Object parent = block.getData();
	// Dropping the brick that already follows this one changes nothing and only plays sound 1.
	if (view == getNextBrickView()) {
	    workspace.getSoundManager().playById(1);
	    return;
	} else if (event.source instanceof BlocksPalette) {
	    // A palette drag is copied, so the palette keeps its block; the copy gets a new view, is
	    // inserted at index 0, and the block count is updated.
	    Block copy = block.copy();
	    BaseBrickView copyView = BrickViewFactory.createBrickView(
		    workspace.getLayoutInflater(), workspace, copy);
	    if (!(copyView instanceof BrickView)) {
		return;
	    }
	    BrickView brickView = (BrickView) copyView;
	    
	    top.insertBlock(0, copy);
	    workspace.notifyBlockCountChanged();
	    movingToBrick = brickView;
	} else if (parent instanceof BlockScript) {
	    // A top-level script block leaves the script and becomes the first block of the container;
	    // the dragged brick itself is moved.
	    script.removeBlock(block);
	    top.insertBlock(0, block);
	    movingToBrick = movedBrick;
	    movedBrick = null;
	} else if (parent instanceof BlockList) {
	    BlockList list = (BlockList) parent;
	    // When the dragged brick heads its list and nothing unmovable lies below, the whole list
	    // is removed from the script. Its children are inserted from last to first at index 0 so
	    // their order is kept: with A, B, C, inserting C, then B, then A gives A, B, C.
	    if (movedBrick.getPrevBrickView() == null
		    && !movedBrick.hasUnmovableBelow()) {
		script.removeBlock(list);
		for (int i = list
			.getChildCount() - 1; i >= 0; i--) {
		    top.insertBlock(0, list
			.getChild(i));
		}
	    } else {
		// Divide list
		ArrayList<Block> divided = new ArrayList<Block>();
		// Otherwise only the blocks collected from the dragged brick leave the list, and they are
		// inserted in reverse at index 0 to keep their order.
		movedBrick.collectTags(divided);
		list.removeChildren(divided);
		for (int i = divided.size() - 1; i >= 0; i--) {
		    top.insertBlock(0, divided.get(i));
		}
		// Avoid lists with fewer than two blocks in the script
		int childCount = list.getChildCount();
		// A list left with one child is replaced in the script by that child; a list left with
		// none is simply removed.
		if (childCount < 2) {
		    // The index is read before removeBlock removes the list, so a single leftover block
		    // takes the list's old place.
		    int index = script.indexOf(list);
		    script.removeBlock(list);
		    if (childCount > 0) {
			script.insertBlock(index, list.getChild(0));
		    }
		}
	    }
	    movingToBrick = movedBrick;
	    movedBrick = null;
	} else {
	    // For a block inside another container, the collected blocks are removed there and
	    // inserted in reverse at index 0; any other parent is not detached before moveBrick.
	    if (parent instanceof ContainerBlock) {
		ContainerBlock container = (ContainerBlock) parent;
		ArrayList<Block> list = new ArrayList<Block>();
		movedBrick.collectTags(list);
		container.removeBlocks(list);
		for (int i = list.size() - 1; i >= 0; i--) {
		    top.insertBlock(0, list.get(i));
		}
	    }
	    movingToBrick = movedBrick;
	    movedBrick = null;
	}
	// movedBrick is non-null only for palette copies, where it still holds the original dragged
	// brick.
	moveBrick(workspace, movingToBrick, movedBrick, event.dropPosition);
    }

    @Override
    public int getTopOffsetForDrop() {
	// The drop offset is 0 with no previous brick, otherwise Workspace.ENDING_OFFSET.
	return hasNoPrev() ? 0 : Workspace.ENDING_OFFSET;
    }

    @Override
    public int getTopOffsetForLayout() {
	// The layout offset uses 1 rather than 0 when no previous brick is visible.
	return hasNoVisiblePrev() ? 1 : Workspace.ENDING_OFFSET;
    }

    @Override
    public boolean isConnectable() {
	// The middle brick cannot be connected to the way ordinary bricks can.
	return false;
    }

    @Override
    public void setPlayingHighlight(boolean highlight) {
	// Without a workspace, no indicator changes.
	Workspace workspace = getWorkspace();
	if (workspace == null)
	    return;
	ControlBridgeBlockView b = getBridgeBlockView();
	if (highlight) {
	    // Slot 2 is this brick and slot 3 is its bridge; the bottom brick uses slot 4.
	    workspace.showIndicator(2, this,
		    getPlayingBrickIndicator());
	    if (b != null) {
		workspace.showIndicator(3, b,
			R.drawable.bg_block_playing_control_bridge);
	    }
	} else {
	    workspace.hideIndicator(2);
	    if (b != null) {
		workspace.hideIndicator(3);
	    }
	}
    }

    @Override
    protected int getDropDepth(int dropPosition) {
	// Bricks dropped here go into the second branch, one level deeper than this brick.
	return getDepth() + 1;
    }
    
    @Override
    protected void setState(int state) {
	// A local copy is used so the null check and the call see the same reference.
	final ControlTopBrickView brick = topBrickView;
	if (brick != null) {
	    brick.setState(state);
	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Match the width of the top brick
	widthMeasureSpec = topBrickView == null ? widthMeasureSpec
		: MeasureSpec.makeMeasureSpec(topBrickView
			.getMeasuredWidth(), MeasureSpec.EXACTLY);

	// The width is forced to the top brick's measured width, so the top brick must be measured
	// first.
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The method is empty, so position requests are ignored.
     */
    @Override
    public void setPosition(int x, int y) {
    }
}
