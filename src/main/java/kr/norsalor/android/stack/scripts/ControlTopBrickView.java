/*
 * Builds the top brick of a C-shaped control block, such as repeat forever, and links it to a
 * bridge view and a bottom brick that together frame the block's body. inflate creates the view
 * and setupBlock wires the bridge, bottom and next/previous links before setupView binds the
 * block. applyBackground and applyPlayingBackground pick edge drawables by comparing this brick's
 * extended width with its neighbours'. onDrop moves the dropped blocks into the model first,
 * inserting them at index 0 of the body container, then calls moveBrick to move the views.
 * Highlight and state changes are forwarded to the middle and bottom bricks.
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
import org.bravilor.app.core.script.model.control.BlockRepeatForever;
import org.bravilor.app.core.script.model.control.CompositeBlock;
import org.bravilor.app.core.script.model.control.ContainerBlock;

public class ControlTopBrickView extends ControlBridgeBrickView {
	
	/**
	 * Stays null unless a subclass sets it, because setupBlock here links only a bridge and a
	 * bottom brick; every use checks for null.
	 */
	private ControlMiddleBrickView middleBrickView;
	/**
	 * Closing brick of this block, set during setup and also treated by isNullNext as "no next
	 * brick".
	 */
	private ControlBottomBrickView bottomBrickView;

	public ControlTopBrickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Inflates without attaching to parent, then binds the block, so the caller decides where the
	 * view is added.
	 */
	public static ControlTopBrickView inflate(final LayoutInflater inflater, final ViewGroup parent, final Block block) {
		ControlTopBrickView view = (ControlTopBrickView) inflater.inflate(R.layout.block_control_top, parent, false);
		view.setupBlock(inflater, parent, block);
		return view;
	}
	
	/**
	 * Builds the label, creates and links the companion views, and finally binds the block;
	 * setupView runs last so the links already exist when it runs.
	 */
	private void setupBlock(final LayoutInflater inflater, final ViewGroup parent, final Block block) {
		Resources resources = getResources();
        String label = "";
        // Only BlockRepeatForever gets a label; any other block leaves the label text empty.
        if (block instanceof BlockRepeatForever) {
        	label = resources.getString(R.string.block_repeat_forever);
        }
        
        TextView textView = (TextView) findViewById(R.id.label);
        textView.setText(label);
        
        // The bridge and bottom are inflated with the same parent and block as this top, so all
        // three views describe one model block.
        ControlBridgeBlockView bridgeBlock = ControlBridgeBlockView.inflate(inflater, parent, block);
        ControlBottomBrickView bottomBrick = ControlBottomBrickView.inflate(inflater, parent, block);
        setBridgeBlockView(bridgeBlock);
        setBottomBrickView(bottomBrick);
        
        // Create layout using parent-child relationship
        bridgeBlock.setTopBrickView(this);
        bridgeBlock.setParentBrickView(this);
        bottomBrick.setTopBrickView(this);
              
        // The bottom brick is this brick's next brick, so walking the chain from the top reaches
        // the bottom directly.
        setNextBrickView(bottomBrick);
        bottomBrick.setPrevBrickView(this);
        
	    setupView(block);
	}
	
	/**
	 * Chooses one of seven background drawables from which neighbours exist and how their extended
	 * widths compare with this brick's. For example, prev width 3, target 5 and next width 5 give
	 * top < left and bottom not < left, so top_middle_top is used.
	 */
	@Override
	protected void applyBackground(final BrickView target, final int targetDepth, 
			final BrickView prev, final int prevDepth, final BrickView next, final int nextDepth) {
		
		LinearLayout layout = getBlockLayout();
		if (layout != null) {
			// A neighbour only counts as present when it is not a null brick, as isNullBrick
			// decides.
			if (!isNullBrick(prev)) { // prevBrick exist
				// isNullNext also treats this block's own middle and bottom bricks as no next
				// brick, so the body's closing bricks never change the top's shape.
				if (isNullNext(next)) { // nextBrick empty
					if (prev.getExtendedWidth(prevDepth) < target.getExtendedWidth(targetDepth)) {
						layout.setBackgroundResource(R.drawable.bg_block_control_top_bottom_normal);
					} else {
						layout.setBackgroundResource(R.drawable.bg_block_control_top_bottom_bottom);
					}
				} else {
					// Naming here is left for this brick, top for the previous one and bottom for
					// the next one.
					int left = target.getExtendedWidth(targetDepth);
					int top = prev.getExtendedWidth(prevDepth);
					int bottom = next.getExtendedWidth(nextDepth);	
					if (top < left) {
						if (bottom < left) {
							layout.setBackgroundResource(R.drawable.bg_block_control_top_middle_normal);
						} else {
							layout.setBackgroundResource(R.drawable.bg_block_control_top_middle_top);
						}
					} else {
						if (bottom < left) {
							layout.setBackgroundResource(R.drawable.bg_block_control_top_middle_bottom);
						} else {
							layout.setBackgroundResource(R.drawable.bg_block_control_top_middle_middle);
						}
					}
				}
			} else { // prevBrick empty
				if (isNullNext(next)) { // prevBrick and nextBrick empty
					layout.setBackgroundResource(R.drawable.bg_block_control_top_normal_normal);
				} else {
					if (next.getExtendedWidth(nextDepth) < target.getExtendedWidth(targetDepth)) {
						layout.setBackgroundResource(R.drawable.bg_block_control_top_top_normal);
					} else {
						layout.setBackgroundResource(R.drawable.bg_block_control_top_top_top);
					}
				}
			}
			
			// After the drawable changes, the background is reloaded and the state reset to 0
			// before the playing indicator is chosen to match.
			loadBackground();
			setState(0);
			applyPlayingBackground(target, targetDepth, prev, prevDepth, next, nextDepth);
		}
	}
	
	/**
	 * Mirrors the choice in applyBackground exactly, picking the matching bg_block_playing
	 * drawable, so the playing indicator keeps the same shape as the normal background.
	 */
	@Override
	protected void applyPlayingBackground(final BrickView target, final int targetDepth, 
			final BrickView prev, final int prevDepth, final BrickView next, final int nextDepth) {
		
		if (!isNullBrick(prev)) { // prevBrick exist
			if (isNullNext(next)) { // nextBrick empty
				if (prev.getExtendedWidth(prevDepth) < target.getExtendedWidth(targetDepth)) {
					setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_bottom_normal);
				} else {
					setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_bottom_bottom);
				}
			} else {
				int left = target.getExtendedWidth(targetDepth);
				int top = prev.getExtendedWidth(prevDepth);
				int bottom = next.getExtendedWidth(nextDepth);	
				if (top < left) {
					if (bottom < left) {
						setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_middle_normal);
					} else {
						setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_middle_top);
					}
				} else {
					if (bottom < left) {
						setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_middle_bottom);
					} else {
						setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_middle_middle);
					}
				}
			}
		} else { // prevBrick empty
			if (isNullNext(next)) { // prevBrick and nextBrick empty
				setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_normal_normal);
			} else {
				if (next.getExtendedWidth(nextDepth) < target.getExtendedWidth(targetDepth)) {
					setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_top_normal);
				} else {
					setPlayingBrickIndicator(R.drawable.bg_block_playing_control_top_top_top);
				}
			}
		}
	}
	
	/**
	 * Besides the base highlight, the bridge gets its own indicator and the highlight is passed on
	 * to the middle and bottom bricks so the whole block lights up together.
	 */
	@Override
	public void setPlayingHighlight(boolean highlight) {
		super.setPlayingHighlight(highlight);
		
		// Indicator slot 1 is used for the bridge highlight; it is filled while highlighted and
		// handed to hideIndicator when the highlight ends.
		Workspace workspace = getWorkspace();
		ControlBridgeBlockView bridgeBlock = getBridgeBlockView();
		if (workspace != null && bridgeBlock != null) {
			if (highlight) {
				workspace.showIndicator(1, 
						bridgeBlock, R.drawable.bg_block_playing_control_bridge);
			} else {
				workspace.hideIndicator(1);
			}
		}
		
		if (middleBrickView != null) {
			middleBrickView.setPlayingHighlight(highlight);
		}
		
		if (bottomBrickView != null) {
			bottomBrickView.setPlayingHighlight(highlight);
		}
	}
	
	/**
	 * Handles a drop onto this brick; for positions other than 1 every step is guarded, and a null
	 * workspace, tag or container makes the drop do nothing.
	 */
	@Override
	public void onDrop(final DragEvent event) {
		int dropPosition = event.dropPosition;
        // Position 1 uses the inherited drop handling; any other inserts the dropped bricks at
        // the start of this block's body.
        if(dropPosition == 1) {
        	super.onDrop(event);
        } else {
        	// Dropped bricks are inserted at the start of this control block's body
        	View dragView = event.dragView;
        	if (dragView instanceof BrickView) {
	        	Workspace workspace = getWorkspace();
	        	if (workspace != null) {
	        		BlockScript script = workspace.getScript();
	        		// The view's tag holds the model block this brick shows.
	        		Block target = (Block) getTag();
	        		if(target != null) {
	        			BrickView sourceBrick = (BrickView)dragView;
	        			Block sourceTag = (Block) sourceBrick.getTag();
	        			if (sourceTag != null) {
	        				ContainerBlock parent = null;
				        	// A ContainerBlock target takes the blocks directly; a CompositeBlock
				        	// target passes them to its first sub-block; any other target is
				        	// ignored.
				        	if (target instanceof ContainerBlock) {
				        		parent = (ContainerBlock) target;
				        	} else if (target instanceof CompositeBlock) {
				        		parent = ((CompositeBlock) target).getBlock(0);
				        	}
				        	if (parent != null) {
				        		BrickView srcBrick = sourceBrick;
				        		BrickView paletteBrick = null;
				        		Object dataTag = sourceTag.getData();
					    	    // Dropping the bottom brick, this brick's next view, back onto it
					    	    // changes nothing in the model or layout.
					    	    if(dragView == getNextBrickView()) { // Dropped onto its own next brick: only play a sound
					    	    	workspace.getSoundManager().playById(1);
					    	    } else {						    	    	
						    	    // A palette drag copies the block, so the palette keeps its
						    	    // original; the copy gets a fresh view and is counted as a new
						    	    // block.
						    	    if(event.source instanceof BlocksPalette) { // make new view from palette
						    	    	Block block = sourceTag.copy();

										BaseBrickView view = BrickViewFactory.createBrickView(
												workspace.getLayoutInflater(), workspace, block);
						    	    	if(view instanceof BrickView) {
						    	    		srcBrick = (BrickView)view;
						    	    	} else {
						    	    		// If the factory returns no BrickView, the drop ends
						    	    		// before any change to the model.
						    	    		return;
						    	    	}
						    	    	paletteBrick = sourceBrick;
						    	    	
					    	    		parent.insertBlock(0, block);
					    	    		workspace.notifyBlockCountChanged();
						    	    } else if (dataTag instanceof BlockScript) {
						    	    	// remove reference from script(parent list)
						    	    	script.removeBlock(sourceTag);
						    	    	
			    	    				// The whole source block moves from the top level of the
			    	    				// script into the start of the body.
			    	    				parent.insertBlock(0, sourceTag);
						    	    } else if (dataTag instanceof BlockList) {
						    	    	BlockList srcBlockList = (BlockList) dataTag;
						    	    	// When the dragged brick heads its list and nothing
						    	    	// unmovable sits below it, the whole list's children move;
						    	    	// otherwise only the bricks the dragged view collects are
						    	    	// taken.
						    	    	if(sourceBrick.getPrevBrickView() == null 
						    	    			&& !sourceBrick.hasUnmovableBelow()) {
						    	    		script.removeBlock(srcBlockList);
						    	    		// Children are inserted at index 0 from last to first,
						    	    		// which keeps their order: for A, B, C the insert
						    	    		// order is C, B, A and the body ends as A, B, C.
						    	    		for (int i = srcBlockList.getChildCount() - 1; i >= 0; i--) {
				    	    					parent.insertBlock(0, srcBlockList.getChild(i));
						    	    		}
						    	    	} else {
						    	    		ArrayList<Block> removedList = new ArrayList<Block>();
						    	    		sourceBrick.collectTags(removedList);
						    	    		
						    	    		srcBlockList.removeChildren(removedList);
						    	    		for (int i = removedList.size() - 1; i >= 0; i--) {
			    	    						parent.insertBlock(0, removedList.get(i));
						    	    		}
						    	    		
						    	    		// A list left with one child is replaced in the script
						    	    		// by that child at the same index; a list left empty
						    	    		// is just removed.
						    	    		int size = srcBlockList.getChildCount();
						    	    		if (size < 2) { // Delete if has only one child.
						    	    			// Find current position
						    	    			int position = script.indexOf(srcBlockList);
						    	    			// Remove reference from script(parent list)
						    	    			script.removeBlock(srcBlockList);
						    	    			
						    	    			if (size > 0) {
						    	    				script.insertBlock(position, srcBlockList.getChild(0));
						    	    			} 
						    	    		}
						    	    	}
						    	    } else if(dataTag instanceof ContainerBlock) {
						    	    	// Dragging from inside another container removes the
						    	    	// collected blocks from it and inserts them, in order, at
						    	    	// the start of this body.
						    	    	ContainerBlock srcBlock = (ContainerBlock) dataTag;
						    	    	
						    	    	ArrayList<Block> removedList = new ArrayList<Block>();
					    	    		sourceBrick.collectTags(removedList);
					    	    		
					    	    		srcBlock.removeBlocks(removedList);
						    	    	for (int i = removedList.size() - 1; i >= 0; i--) {
	    	    							parent.insertBlock(0, removedList.get(i));    	    							
	    	    						}
						    	    }
						    	    // Moves the views after the model has changed; paletteBrick is
						    	    // non-null only for palette drops, where srcBrick is the newly
						    	    // created view.
						    	    moveBrick(workspace, srcBrick, paletteBrick, dropPosition);
					    	    }
				    	    }
			        	}
			        }
		        }
        	}
        }
	}
	
	
	/**
	 * Counts this block's own middle and bottom bricks as empty, so they do not count as outside
	 * neighbours.
	 */
	@Override
	protected boolean isNullNext(BrickView next) {
		return (next == null || next == middleBrickView || next == bottomBrickView);
	}

	/**
	 * Forwards the state so the middle and bottom bricks always show the same state as the top.
	 */
	@Override
	protected void updateState(int state) {
		super.updateState(state);
		
		if (middleBrickView != null) middleBrickView.updateState(state);
		if (bottomBrickView != null) bottomBrickView.updateState(state);
	}
	
	/**
	 * Bricks dropped below the top go into the body, one level deeper; bricks dropped above stay at
	 * this brick's depth.
	 */
	@Override
	protected int getDropDepth(int dropPosition) {
		// With depth 1, position 2 yields 2 and any other position yields 1.
		return (dropPosition == 2 ? getDepth() + 1 : getDepth());
	}
	
	public ControlBottomBrickView getBottomBrickView() {
		return bottomBrickView;
	}
	
	protected void setBottomBrickView(final ControlBottomBrickView view) {
		this.bottomBrickView = view;
	}
	
	public ControlMiddleBrickView getMiddleBrickView() {
		return middleBrickView;
	}

	protected void setMiddleBrickView(final ControlMiddleBrickView view) {
		this.middleBrickView = view;
	}

}
