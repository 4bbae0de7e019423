/*
 * Canvas that shows script blocks as linked chains of brick views and keeps them in step with a
 * BlockScript model. setScript refills the model and rebuilds every view from it, recursively
 * linking bricks through prev/next references and placing the inner blocks of control blocks one
 * depth deeper. onLayout and onMeasure walk those chains from each connectable brick: they stack
 * bricks below the stored block location and grow the layout params to fit. As a drop target it
 * accepts brick views, and onDrop rewrites the model and the views for moves within the workspace,
 * drags out of a slot and drops from the palette. The pixel constants are static, and every
 * construction recomputes them from the display density.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.norsalor.android.stack.activity.OnBlockCountChangedListener;
import kr.norsalor.android.stack.activity.OnBlockOperationChangedListener;
import kr.norsalor.android.stack.drag.DragController;
import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.drag.DragSource;
import kr.norsalor.android.stack.drag.DropTargetFinder;
import kr.norsalor.android.stack.drag.DropTarget;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.provider.BlocksPalette;
import kr.norsalor.android.stack.widget.DisplayScaler;
import kr.norsalor.android.stack.widget.ScalableRelativeLayout;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.CompositeBlock;
import org.bravilor.app.core.script.model.control.ContainerBlock;

/**
 * Serves as the drag source for bricks long-pressed here, and as both the drop target and its
 * finder for bricks dragged over it.
 */
public final class Workspace extends ScalableRelativeLayout implements View.OnLongClickListener, DragSource, DropTarget, DropTargetFinder {
	
	 /**
	  * These layout sizes in pixels are static and stay zero until a Workspace is constructed;
	  * each construction overwrites them with values for its own display density.
	  */
	 public static int DEFAULT_BRICK_HEIGHT;
	    public static int BRICK_SPACING;
	    public static int SMALL_PADDING;
	    /** Offsets when dropping a brick onto the workspace. */
	    public static int DROP_OFFSET_X;
	    public static int DROP_OFFSET_Y;
	    public static int INDENT_WIDTH;
	    public static int BRICK_PADDING;
	    public static int MIN_BRICK_WIDTH;
	    public static int TOP_OFFSET = 0;
	    public static int ENDING_OFFSET;
	   
	    public static int DROP_THRESHOLD;
	
	/**
	 * Extra room added to the layout params when the content outgrows them: 1000 dp times the
	 * scale factor, converted to pixels.
	 */
	private static int SCALED_MARGIN;
	
	private ScriptScrollView scrollView;
	private final LayoutInflater inflater;
	private PlayingBrickIndicatorLayer indicatorLayer;
	private OnBlockCountChangedListener onBlockCountChangedListener;
	private OnBlockOperationChangedListener onBlockOperationChangedListener;
	
	
	private SoundPlayer soundManager;
	private Player player;
	private Stage stage;
	private DragController dragController;
	/**
	 * Final, so setScript clears and refills this model instead of replacing it, and getScript
	 * always returns the same object.
	 */
	private final BlockScript script = new BlockScript();
	/**
	 * When false, long presses are consumed without starting a drag.
	 */
	private boolean allowLongPress = true;
	
	
	
	public Workspace(Context context, AttributeSet attrs) {    	
		super(context, attrs);
		

		// Haptic feedback is off for this view, so startDrag passes FLAG_IGNORE_VIEW_SETTING to
		// still vibrate on a long press.
		this.setHapticFeedbackEnabled(false);
		inflater = LayoutInflater.from(context);		
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		 // Each dp value is multiplied by the density and gets 0.5 added before truncation, which
		 // rounds to the nearest pixel; at density 2.0, 40 dp gives 80.5 and is stored as 80.
		 DEFAULT_BRICK_HEIGHT = (int) ((40) * metrics.density + 0.5f);
	       
		  BRICK_SPACING = (int) ((9) * metrics.density + 0.5f);
	       
		  SMALL_PADDING = (int) ((4) * metrics.density + 0.5f);
	       
		  DROP_OFFSET_X = (int) ((3) * metrics.density + 0.5f);
	       
		  DROP_OFFSET_Y = (int) ((2) * metrics.density + 0.5f);
	       
		  INDENT_WIDTH =  (int) ((8) * metrics.density + 0.5f);
	       
		  BRICK_PADDING =  (int) ((12) * metrics.density + 0.5f);
	       
		  MIN_BRICK_WIDTH =   (int) ((24) * metrics.density + 0.5f);
	       
		 TOP_OFFSET = 0;  
	       
		 // Derived from BRICK_SPACING and DROP_OFFSET_Y, so it must be computed after both; at
		 // density 2.0 it is 18 - 2 * 4 = 10.
		 ENDING_OFFSET = BRICK_SPACING - 2 * DROP_OFFSET_Y;
	       
		 DROP_THRESHOLD =  (int) ((50) * metrics.density + 0.5f); // pixels

		// With a scale factor other than 1, the view scales around its top-left corner, so scaled
		// content stays anchored at the origin.
		float scaleFactor = DisplayScaler.getScaleFactor();
		// For a scale factor of 0.5 at density 2.0 this is 1000 * 0.5 * 2 + 0.5 = 1000.5, stored
		// as 1000.
		SCALED_MARGIN = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1000 * scaleFactor, metrics) + 0.5f);
		if (scaleFactor != 1f){
			setPivotX(0f);
			setPivotY(0f);
			setScaleX(scaleFactor);
			setScaleY(scaleFactor);
		}
	}
	
	
	/**
	 * Creates views for a list of blocks at the given depth and links each brick after the current
	 * last one. Container and composite blocks recurse, so their inner bricks land between their
	 * own top and bottom bricks. It returns the final brick of the chain, or the incoming last
	 * unchanged when no brick was linked; views that are not BrickView are not linked.
	 */
	private BrickView addBrickViews(ArrayList brickList, BrickView last, int depth) {
        // The raw list is cast element by element to Block, so any other element type fails here
        // with ClassCastException.
        for (Block block : (ArrayList<Block>)brickList) {
            if(block instanceof ContainerBlock){
                last = addControlBlock( (ContainerBlock) block, last, depth);
            } else if(block instanceof CompositeBlock){
            	last = addControlBricks((CompositeBlock) block, last, depth);
            } else{

                BaseBrickView brickview =  BrickViewFactory.createBrickView(inflater, this,block);
                if(brickview instanceof BrickView){
                    BrickView brick = (BrickView) brickview;

                    brick.setDepth(depth);

                    if (last != null) {
                        last.setNextBrickView(brick);
                        brick.setPrevBrickView(last);
                    }

                    last = brick;
                }
            }
        }

        return last;
    }
	
	/**
	 * Links a two-part block in this order: the top brick, the bricks of inner block 0 at depth +
	 * 1, the optional middle brick, the bricks of inner block 1 at depth + 1, then the optional
	 * bottom brick. With one block a in part 0 and one block b in part 1, the chain is top(0),
	 * a(1), middle(0), b(1), bottom(0). If the factory returns no ControlTopBrickView, nothing is
	 * linked and last is returned as it came in.
	 */
	private BrickView addControlBricks(CompositeBlock control, BrickView last, int depth) {
		BaseBrickView brickview =  BrickViewFactory.createBrickView(inflater, this, control);
        if(brickview instanceof ControlTopBrickView){
        	ControlTopBrickView brick = (ControlTopBrickView)brickview;
        	brick.setDepth(depth);
        	if (last != null) {
                last.setNextBrickView(brick);
                brick.setPrevBrickView(last);
            }
        	// addBrickViews returns brick itself when block 0 is empty, so last is non-null for
        	// the middle and bottom links below.
        	last = addBrickViews(control.getBlock(0).getBlocks(), brick, depth + 1);
        	ControlMiddleBrickView middle = brick.getMiddleBrickView();
        	if(middle != null){
        		middle.setDepth(depth);
        		last.setNextBrickView(middle);
                middle.setPrevBrickView(last);
                last = middle;
        	}
        	last = addBrickViews(control.getBlock(1).getBlocks(), last, depth + 1);
        	ControlBottomBrickView bottom = brick.getBottomBrickView();
            if(bottom != null){
            	bottom.setDepth(depth);
                last.setNextBrickView(bottom);
                bottom.setPrevBrickView(last);
                last = bottom;
            }
        }
		return last;
	}
	
	
	 /**
	  * Single-part version of addControlBricks: the top brick, its inner blocks at depth + 1, then
	  * the bottom brick if there is one, all linked after last.
	  */
	 private BrickView addControlBlock(ContainerBlock container, BrickView last, int depth) {
	        BaseBrickView brickview =  BrickViewFactory.createBrickView(inflater, this, container);
	        if(brickview instanceof ControlTopBrickView){
	        	ControlTopBrickView brick = (ControlTopBrickView)brickview;
	            brick.setDepth(depth);
	            if (last != null) {
	                last.setNextBrickView(brick);
	                brick.setPrevBrickView(last);
	            }
	            last = addBrickViews(container.getBlocks(), brick, depth + 1);
	            ControlBottomBrickView bottom = brick.getBottomBrickView();
	            if(bottom != null){
	            	bottom.setDepth(depth);
	                last.setNextBrickView(bottom);
	                bottom.setPrevBrickView(last);
	                last = bottom;
	            }
	        }
	        return last;
	    }
	
	/**
	 * Adds the views for one top-level block. Lists and control blocks are built into a linked
	 * chain, which is attached through its first brick. A plain block gets a single view, added
	 * directly if the factory returns one.
	 */
	private void addBlock(Block block){
		BrickView last = null;
		if(block instanceof BlockList){
			last = addBrickViews(((BlockList) block).getChildren(), null, 0);
        } else if(block instanceof ContainerBlock){
        	last = addControlBlock((ContainerBlock) block, null, 0);
        } else if (block instanceof CompositeBlock){
        	last = addControlBricks((CompositeBlock) block, null, 0);
        } else{
        	BaseBrickView brickview =  BrickViewFactory.createBrickView(inflater, this, block);
        	if(brickview != null){
        		brickview.addToWorkspace(this);
        	}        	
        }
		// last stays null for an empty list or when a control block's top view was not created,
		// and then nothing is attached.
		if(last!= null)
			last.getFirstBrick().addToWorkspace(this);		
	}
	
	/**
	 * Adds the views for every top-level block, in the script's order.
	 */
	private void addScriptBlocks(BlockScript script) {
        ArrayList<Block> blocks = script.getBlockList();
        for (Block block : blocks) {
        	addBlock(block);
        }

    }
	
	/**
	 * Only brick views render a drag bitmap; for any other view null is returned.
	 */
	@Override
	public Bitmap getDragBitmap(View view) {
		Bitmap bitmap = null;
		if (view instanceof BaseBrickView){
			bitmap = ((BaseBrickView) view).renderToBitmap();
		}        
		return bitmap;
	}    
	
	 /**
	  * Reports the script's current block count, and only when a count listener is set.
	  */
	 public void notifyBlockCountChanged() {
	        if(onBlockCountChangedListener != null){
	            onBlockCountChangedListener.onBlockCountChanged(script.getBlockCount());
	        }
	    }
	 /**
	  * Both indicator methods do nothing until an indicator layer has been set.
	  */
	 void hideIndicator(int index) {
	        if(indicatorLayer!= null){
	            indicatorLayer.hideIndicator(index);
	        }
	    }
	 /**
	  * Runs after a drop at a negative position and shifts all content back into the positive
	  * range. It scrolls the scroll view by the overshoot in scaled pixels and moves every
	  * connectable brick by the same amount in unscaled units. For a drop at x = -30, y = 20 with
	  * factor 2, the view scrolls by (60, 0) and each such brick moves by (30, 0). scrollView must
	  * have been set beforehand.
	  */
	 void scrollToVisible(int offsetX, int offsetY, float scaleFactor) {
		 int xScroll = (offsetX < 0)? -offsetX : 0;
		 int yScroll = (offsetY < 0)? -offsetY : 0;
		 scrollView.scrollBy((int)(xScroll * scaleFactor), (int)(yScroll * scaleFactor));
		 int childrenCount = getChildCount();
		 for (int i = 0; i < childrenCount; ++i) {
			 View child = getChildAt(i);
			 if (child instanceof BaseBrickView) {
				 BaseBrickView brick = (BaseBrickView) child;
				 if (brick.isConnectable()) {
					 brick.moveBy(xScroll, yScroll);
				 }
			 }
		 }
	 }
	 /**
	  * Replaces the model's blocks with blocklist, then rebuilds every child view from the
	  * refilled model.
	  */
	 public void setScript(Context context, ArrayList blocklist) {
	        script.clear();
	        script.addAll(blocklist);
	        // Old views are removed only after the model is refilled and just before
	        // addScriptBlocks builds new ones from it.
	        removeAllViews();
	        addScriptBlocks(script);
	    }
	 void showIndicator(int index,View brickView, int drawableId){
	        if(indicatorLayer != null){
	            indicatorLayer.showIndicator(index,brickView, drawableId);
	        }
	    }
	 
	
	@Override
	public void onDragStart(DragEvent dragEvent) {
	}

	@Override
	public void onDragState(DragEvent dragEvent, boolean dropped) {
	}
	
	 /**
	  * Starts a drag only when both arguments and the drag controller are non-null and the view is
	  * in touch mode; otherwise the call does nothing.
	  */
	 public void startDrag(DragSource dragSource, View view) {
	        if (dragSource != null && view != null && dragController != null && view.isInTouchMode()) {
	            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
	            dragController.startDrag(dragSource, view, true);
	        }
	    }
	 public void notifyOperationChanged() {
	        if(onBlockOperationChangedListener != null){
	            onBlockOperationChangedListener.onBlockOperationChanged();
	        }
	    }
	 /**
	  * Applies a drop to both the model and the views, depending on where the brick came from:
	  * this workspace, a BlockSlot or the BlocksPalette. x and y end up as the dropped block's new
	  * unscaled location, or stay 0 when no branch sets them. A negative value scrolls the content
	  * back into view. Views that are not brick views, and bricks without a Block tag, are
	  * ignored.
	  */
	 @Override
	    public void onDrop(DragEvent dragEvent) {
		 	int x = 0;
	        int y = 0;
	        View view = dragEvent.dragView;
	        if(!(view instanceof BaseBrickView)) return;
	        DragSource source = dragEvent.source;
	        BaseBrickView brickView= (BaseBrickView) view;
	        Block block = (Block)brickView.getTag();
	        if(block == null) return;
	        float  scaleFactor = DisplayScaler.getScaleFactor();	        
	        
	        // The drag offset is in screen pixels, so it is divided by the scale factor before
	        // being added to the stored location; an offset of 40 at factor 2 moves the block by
	        // 20.
	        if(source == this){
	            x = block.getLocationX() + (int)((dragEvent.offsetX / scaleFactor));
	            y = block.getLocationY() + (int)(dragEvent.offsetY / scaleFactor);
	            block.setLocationX(x);
	            block.setLocationY(y);
	            Object data = block.getData();
	            // The block's data names its owner: the script itself, a BlockList or a
	            // ContainerBlock, and each owner needs its own bookkeeping.
	            if(data instanceof BlockScript){
	                //top level
	                script.removeBlock(block);
	                script.addBlock(block);                
	                // For a top-level block, the block is removed and added again in the script,
	                // and its view is detached and added again at the new location.
	                brickView.detachFromWorkspace(this);
	                brickView.addToWorkspace(this);
	            } else if (data instanceof BlockList) {
	            	if (view instanceof BrickView) {
		            	BlockList bList = (BlockList) data;
		            	BrickView bView = (BrickView) view;
		            	// When the run has an unmovable brick below it, the bricks after the run
		            	// stay in the old chain and must be relinked, so moving the whole list
		            	// applies only to a head brick without one.
		            	boolean hasUnmovableEnd = bView.hasUnmovableBelow();
		            	if (bView.getPrevBrickView() == null && !(hasUnmovableEnd)) {
		            		//떨어뜨려진 블록이 첫번째 블록일 경우
		            		script.removeBlock(bList);
			                script.addBlock(bList);                
			                bView.detachFromWorkspace(this);
			                bView.addToWorkspace(this);
		            	} else {
		            		//중간 블록을 떨어뜨려서 새 리스트를 만듬.
		            		ArrayList<Block> blocksToAdd = new ArrayList<Block>();
		            		// collectTags gathers the blocks of the dragged run into blocksToAdd,
		            		// and those are then taken out of the old list.
		            		bView.collectTags(blocksToAdd);
		            		bList.removeChildren(blocksToAdd);
		            		int count = blocksToAdd.size();
		            		// A single dragged block becomes a top-level block of its own, and two
		            		// or more are wrapped in a new BlockList; dragging 3 blocks yields one
		            		// new list of 3.
		            		if (count < 2) {
		            			if (count > 0)
		            				script.addBlock(blocksToAdd.get(0));
		            			//기존의 script 에다가 넣음
		            		} else {
		            			BlockList newList = new BlockList(this.getContext(), stage);
		            			script.addBlock(newList);
		            			newList.addChildren(blocksToAdd);
		            		}
		            		
		            		//기존 리스트에서 다 드래그가 이루어졌을 경우 필요가 없음.
		            		count = bList.getChildCount();
		            		// An old list with 0 or 1 children left is dropped from the script,
		            		// and a single survivor takes the list's former index, so the script
		            		// keeps its order; from a list of 4 with 3 dragged, the remaining
		            		// block replaces the list in place.
		            		if (count < 2) {
		            			int position = script.indexOf(bList);
		            			script.removeBlock(bList);
		            			if (count > 0) {
			                		script.insertBlock(position, bList.getChild(0));
			                	}
		            		}
		            		
		            		// Read before setPrevBrickView(null) below clears the link.
		            		BrickView oldPrev = bView.getPrevBrickView();
		            		
		            		//추출된 블록이 중간일 경우, 남은 기존 블록들과 연결해줌. 
		            		if (hasUnmovableEnd) {
		            			// The run ends at tail. Its former follower is joined to oldPrev
		            			// so the remaining bricks form one chain again, and tail is cut
		            			// loose.
		            			BrickView tail = bView.getLastBrick();
			            		BrickView followUp = tail.getNextBrickView();
		            			if (oldPrev != null)
		            				oldPrev.setNextBrickView(followUp);
		            			if (followUp != null)
		            				followUp.setPrevBrickView(oldPrev);
			            		tail.setNextBrickView(null);
		            		} else {
		            			// With no unmovable end, the run takes everything below it, so the
		            			// previous brick becomes the end of the remaining chain.
		            			if (oldPrev != null)
		            				oldPrev.setNextBrickView(null);
		            		}
		            		
		            		bView.setPrevBrickView(null);
		            		// The run is removed from the workspace and attached again as a
		            		// separate chain headed by bView.
		            		bView.removeStackFromWorkspace(this);
			                bView.attachTo(this);
		            	}            	
	            		
	            	}
	            	
	            } else if (data instanceof ContainerBlock) {
	            	// A run dragged out of a container is always relinked around: its follower is
	            	// joined to the brick before it, so the rest of the container's chain stays
	            	// connected.
	            	if (view instanceof BrickView) {
		            	ContainerBlock container = (ContainerBlock) data;
		            	BrickView bView = (BrickView) view;
	            		ArrayList<Block> blocksToAdd = new ArrayList<Block>();
	            		bView.collectTags(blocksToAdd);
	            		// Unlike the list case, the container itself is never removed from the
	            		// script, even when emptied.
	            		container.removeBlocks(blocksToAdd);
	            		int count = blocksToAdd.size();
	            		if (count < 2) {
	            			if (count > 0)
	            				script.addBlock(blocksToAdd.get(0));
	            			//기존의 script 에다가 넣음
	            		} else {
	            			BlockList newList = new BlockList(this.getContext(), stage);
	            			script.addBlock(newList);
	            			newList.addChildren(blocksToAdd);
	            		}

	                	BrickView oldPrev = bView.getPrevBrickView();
	            		BrickView tail = bView.getLastBrick();
	            		BrickView followUp = tail.getNextBrickView();
	            		if (oldPrev != null)
	            			oldPrev.setNextBrickView(followUp);
	            		if (followUp != null)
	            			followUp.setPrevBrickView(oldPrev);
	            		tail.setNextBrickView(null);
	            		bView.setPrevBrickView(null);
	            		bView.removeStackFromWorkspace(this);
		                bView.attachTo(this);
	            	}            	
	            }
	        } else if (source instanceof BlockSlot) {
	            BlockSlot slot = (BlockSlot)source;
	            if(view instanceof DropTargetBrickView) {
	                Block parent = (Block) slot.getTag();
	                if(parent != null){
	                    // dropX and dropY were set by findDropTarget in scaled workspace pixels;
	                    // dividing by the scale factor and subtracting the drop offset gives the
	                    // block location. At factor 2 and density 2.0, dropX = 200 gives 200 / 2 -
	                    // 6 = 94.
	                    x = (int) (dragEvent.dropX / scaleFactor - DROP_OFFSET_X);
	                    y = (int) (dragEvent.dropY / scaleFactor - DROP_OFFSET_Y);
	                    block.setLocationX(x);
	                    block.setLocationY(y);
	                    parent.clearSlot(slot.getIndex());    
	                    script.addBlock(block);                
	                    slot.detachDataBlockView();
	                    brickView.addToWorkspace(this);
	                }
	            }
	        } else if (source instanceof BlocksPalette) {
	            // A palette block serves as a template: a copy is placed in the script and given a
	            // new view, and the dragged block itself is not added.
	            Block copy = block.copy();
	            x = (int) (dragEvent.dropX / scaleFactor- DROP_OFFSET_X);
	            y = (int) (dragEvent.dropY / scaleFactor- DROP_OFFSET_Y);
	            copy.setLocationX(x);
	            copy.setLocationY(y);
	           
	            script.addBlock(copy);                
	            BaseBrickView brickview= BrickViewFactory.createBrickView(inflater, this, copy);
	            if(brickview != null){
	                brickview.addToWorkspace(this);
	                // The count listener is told only when a view was created for the copy.
	                notifyBlockCountChanged();
	            }

	        }
	        // A negative location means the block lies left of or above the content origin.
	        if(x < 0 || y < 0){
	            scrollToVisible(x, y, scaleFactor);
	        }
	        // Every drop of a tagged brick view ends with this notification, even when no branch
	        // handled it.
	        notifyOperationChanged();
		 
	 }
	 @Override
	    public void onDragMove(DragEvent dragEvent) {
	    }
	    public boolean isAllowLongPress() {
	        return allowLongPress;
	    }
	    @Override
	    public void onDragEnter(DragEvent dragEvent) {
	    }

	    @Override
	    public void onDragExit(DragEvent dragEvent) {
	    }

	    @Override
	    public void onDragEnd(DragEvent dragEvent) {
	    }

	    /**
	     * Any brick view is accepted; findDropTarget relies on this too, returning null for every
	     * other dragged view.
	     */
	    @Override
	    public boolean acceptsDrag(DragEvent dragEvent) {
	        return dragEvent.dragView instanceof BaseBrickView;
	    }
	    public DragController getDragController() {
	        return dragController;
	    }
	    public LayoutInflater getLayoutInflater() {
	        return inflater;
	    }
	    public Player getPlayer() {
	        return player;
	    }
	    public BlockScript getScript() {
	        return script;
	    }
	    public SoundPlayer getSoundManager() {
	        return soundManager;
	    }
	    public Stage getStage() {
	        return stage;
	    }
	    /**
	     * Returns this workspace with dropX and dropY filled in when the drag is acceptable and
	     * inside the left bounds, otherwise null.
	     */
	    @Override
	    public DropTarget findDropTarget(DragEvent dragEvent) {
	        DropTarget target = this;
	        if(!acceptsDrag(dragEvent)) {
	            target = null;
	        } else{
	            // The drop point is the dragged stack's corner (xs[0]), not the current touch, converted
	            // to workspace coordinates including scroll.
	            int startX = (int) dragEvent.xs[0];
	            int startY = (int) dragEvent.ys[0];

	            // Drops are accepted only when the current touch or the stack's drop point lies
	            // inside ScriptLayer.leftBounds.
	            if(ScriptLayer.leftBounds.contains((int) dragEvent.x, (int) dragEvent.y)
	                    || ScriptLayer.leftBounds.contains(startX, startY)){
	                int windowLocation[] = DisplayScaler.getLocationInWindow(this);
	                // A stack corner at screen x 500, with the workspace at window x 100 scrolled
	                // by 40, gives dropX = 500 - 100 + 40 = 440.
	                dragEvent.dropX = startX - windowLocation[0] + getScrollX();
	                dragEvent.dropY = startY - windowLocation[1] + getScrollY();
	            } else{
	                target = null;
	            }

	        }
	        return target;
	    }
	    /**
	     * Runs after the normal layout. Each connectable top brick is moved to its block's stored
	     * location, and every visible follower is stacked below it, indented by its depth width
	     * and raised by its top offset so that bricks overlap. A top brick at (10, 20) with
	     * effective height 50, followed by a brick with depth width 16 and top offset 6, places
	     * that brick at (26, 64).
	     */
	    @Override
	    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	        super.onLayout(changed, left, top, right, bottom);

	        // Lay out each chain of bricks below its top brick, at the position stored in the block.

	        for (int i = 0; i < getChildCount(); ++i) {
	            View child = getChildAt(i);
	            if(child instanceof BrickView){
	                BrickView brickView = (BrickView) child;
	                if(brickView.isConnectable()){                    
	                	Block brick = (Block)brickView.getTag();
	                	// A brick without a Block tag has no stored location, so its chain is
	                	// skipped.
	                	if(brick ==  null){
	                		continue;
	                	}
	                    int cX = brick.getLocationX();
	                    int cY = brick.getLocationY();
	                    brickView.moveTo(cX, cY);
	                    cY += brickView.getEffectiveHeight();
	                    BrickView next = brickView.getVisibleNextBrickView();
	                    while(next != null){
	                        int depthWidth= next.getDepthWidth();
	                        int topOffset = next.getTopOffsetForLayout();
	                        cY -= topOffset;
	                        next.setPosition(cX + depthWidth, cY);
	                        next.moveTo(cX + depthWidth, cY);
	                        cY += next.getEffectiveHeight();
	                        next = next.getVisibleNextBrickView();
	                    }
	                }
	            } else if(child instanceof DropTargetBrickView){
	                DropTargetBrickView dropTarget = (DropTargetBrickView)child;
	                if(dropTarget.isConnectable()){
	                    dropTarget.moveToTagPosition();
	                }
	            }

	        }
	    }
	    /**
	     * Consumes every long press, and does nothing else while long presses are disabled or the
	     * player is playing. player must be set before any long press arrives.
	     */
	    @Override
	    public boolean onLongClick(View view) {
	        if (!allowLongPress || player.isPlaying()) {
	            return true;
	        }
	        if(view instanceof BrickView){
	            BrickView brickView = (BrickView) view;
	            BrickView prev= brickView.getPrevBrickView();
	            BrickView last = brickView.getLastBrick();
	            BrickView next = last.getNextBrickView();            
	            // Redraws the edges around the run being lifted, as if it were already cut out: its
	            // own top, the previous brick, its last brick and the next brick.
	            brickView.refreshEdgeBackground(false, true);
	            if(prev != null){
	                prev.refreshEdgeBackground(true, false);
	            }
	            if(last != brickView){
	                last.refreshEdgeBackground(true,true);
	            }
	            if(next != null){
	                next.refreshEdgeBackground(false, false);
	            }
	        }
	        // Non-brick views skip the edge redraw but still reach startDrag, which itself checks
	        // the drag controller and touch mode.
	        startDrag( this, view);
	        return true;
	    }
	    /**
	     * After the default measure, computes the bounding box of all content in unscaled units.
	     * Each connectable chain spans from its block location by its widest brick and its summed
	     * heights less top offsets, plus BRICK_SPACING. Each connectable drop target spans its
	     * measured size. The box is then scaled, and the layout params only ever grow to fit it,
	     * never shrink.
	     */
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        int width = 0;
	        int height =0;
	        for (int i = 0; i < getChildCount(); ++i) {
	            View child = getChildAt(i);
	            if(child instanceof BrickView){
	                BrickView brickView = (BrickView) child;
	                if (brickView.isConnectable()) {
	                	Block brick = (Block)brickView.getTag();
	                	if(brick ==  null){
	                		continue;
	                	}
	                    int cX = brick.getLocationX();
	                    int cY = brick.getLocationY();
	                    int brickWidth = brickView.getExtendedMeasuredWidth();
	                    int brickHeight = brickView.getEffectiveHeight();
	                    
	                    cY += brickHeight;
	                    // Unlike onLayout, this follows every next brick, not only visible ones,
	                    // so the whole chain counts toward the size.
	                    BrickView next = brickView.getNextBrickView();
	                    while(next != null){
	                    	
	                    	int nextWidth = next.getExtendedMeasuredWidth();
	                    	
	                        if(nextWidth > brickWidth)
	                            brickWidth = nextWidth;
	                        cY += next.getEffectiveHeight();
	                        cY -= next.getTopOffsetForLayout();
	                        next = next.getNextBrickView();

	                    }
	                    
	                    // A chain at x 10 whose widest brick is 200 wide reaches x 210; starting
	                    // at y 20 with heights 50 and 40 and a top offset of 6, it reaches 20 + 50
	                    // + 40 - 6 + BRICK_SPACING.
	                    cX += brickWidth;
	                    cY += BRICK_SPACING;
	                    if(cX > width)
	                        width = cX;
	                    if(cY > height)
	                        height = cY;
	                }
	            } else if(child instanceof DropTargetBrickView){
	                DropTargetBrickView dropTarget = (DropTargetBrickView)child;
	                if(dropTarget.isConnectable()){
	                	Block brick = (Block)dropTarget.getTag();
	                	if(brick == null){
	                		continue;
	                	}
	                    int cX = brick.getLocationX();
                        int cY = brick.getLocationY();
                        cX += dropTarget.getMeasuredWidth();
	                    cY += dropTarget.getMeasuredHeight();
	                    if(cX > width)
	                        width = cX;
	                    if(cY > height)
	                        height = cY;
	                }
	            }
	        }

	        float scaleFactor = DisplayScaler.getScaleFactor();
	        int actualWidth = (int) (width * scaleFactor);
	        int actualHeight = (int) (height * scaleFactor);	        
	        
	        ViewGroup.LayoutParams params = this.getLayoutParams();
	        // Each dimension that the scaled content exceeds gets SCALED_MARGIN on top, so the
	        // params grow in large steps; if neither exceeds, the size from super.onMeasure
	        // stands. MATCH_PARENT and WRAP_CONTENT are negative, so the first measure with any
	        // content replaces them with a fixed size.
	        if(actualWidth > params.width || actualHeight > params.height){
	        	
		        if (actualWidth > params.width)
		        	params.width = actualWidth + SCALED_MARGIN;
		        if (actualHeight > params.height)
		        	params.height = actualHeight + SCALED_MARGIN;
		        setMeasuredDimension(params.width, params.height);	        	
	        }	        
	    }
	    public void setAllowLongPress(boolean allow) {
	        allowLongPress = allow;
	    }
	    /**
	     * Until this is set, startDrag does nothing.
	     */
	    void setDragController(DragController dragController) {
	        this.dragController = dragController;
	    }
	    public void setOnBlockCountChangedListener(OnBlockCountChangedListener l) {
	        onBlockCountChangedListener = l;
	    }
	    public void setOnBlockOperationChangedListener(OnBlockOperationChangedListener l) {
	        onBlockOperationChangedListener = l;
	    }
	    public void setPlayer(Player player) {
	        this.player = player;
	    }
	    public void setPlayingBrickIndicatorLayer(PlayingBrickIndicatorLayer indicatorLayer) {
	        this.indicatorLayer = indicatorLayer;
	    }
	    /**
	     * scrollToVisible depends on this having been set.
	     */
	    void setScrollView(ScriptScrollView scrollView) {
	        this.scrollView = scrollView;
	    }
	    public void setSoundManager(SoundPlayer soundManager) {
	        this.soundManager = soundManager;
	    }
	    public void setStage(Stage stage){
	        this.stage = stage;
	    }
}
