/*
 * Holds one input slot of a block in the script editor, along with the data-block view that may
 * fill it; the slot is both a drag source and a drop target. Setup arrives through setBlockData,
 * setParentBlockView, setWorkspace and setupEditButton. The optional edit button is hidden when a
 * data block is attached and shown again during drags. A long press on the attached block starts a
 * drag with this slot as source. onDrop takes a BlockValue from the workspace, another slot or the
 * palette and writes it into the owning Block's slot. It also pushes any block already there back
 * onto the workspace beside the parent. Drawing, measuring, visibility and position calls are
 * forwarded to the attached data block.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.drag.DragSource;
import kr.norsalor.android.stack.drag.DropTarget;
import kr.norsalor.android.stack.drag.DropTargetProvider;
import kr.norsalor.android.stack.provider.BlocksPalette;
import kr.norsalor.android.stack.widget.DisplayScaler;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.Block;
import org.bravilor.model.BlockValue;

/**
 * Adapts a view to display and receive data blocks.
 */
public abstract class BlockSlot extends LinearLayout implements View.OnLongClickListener, View.OnTouchListener, DragSource, DropTarget {
	private int index;// slot index within the parent block
	private Workspace workspace;
	private BaseBrickView parentBlockView;// block view that contains this slot
	private DropTargetBrickView dataBlockView;// data block attached to this slot
	private TextBlockView editButton;// optional edit button, hidden while a data block is attached

	protected BlockSlot(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHapticFeedbackEnabled(false);
	}

	/**
	 * Creates the view for a data block and attaches it at the given index.
	 * @return the created DropTargetBrickView
	 */
	private DropTargetBrickView createDataBlockView(LayoutInflater layoutInflater, int index, Block data) {
		DropTargetBrickView dataBlockView;
		// Returns null when data is null or when the factory builds something other than a
		// DropTargetBrickView; only a DropTargetBrickView is kept and attached.
		if (data == null) {
			dataBlockView = null;
		} else {
			BaseBrickView dataView = BrickViewFactory.createBrickView(layoutInflater, workspace, data);
			if (!(dataView instanceof DropTargetBrickView)) {
				dataBlockView = null;
			} else {
				dataBlockView = (DropTargetBrickView)dataView;
				attachDataBlockView(index, dataBlockView);
			}
		}
		return dataBlockView;
	}

	private void attachDataBlockView(int index, DropTargetBrickView dataBlockView) {
		if (dataBlockView != null) {
			this.dataBlockView = dataBlockView;
			// onDrop passes the parent view's child index plus one, so the data block view goes
			// into the workspace directly after its parent.
			dataBlockView.attachToWorkspaceAt(workspace, index);

			dataBlockView.setOnLongClickListener(this);
			dataBlockView.setDropHighlight(false);

			// A filled slot shows its data block in place of the edit button.
			if (editButton != null) {
				editButton.setVisibility(View.GONE);
			}
		}
	}

	private void resetViews() {
		if (dataBlockView != null) {
			dataBlockView.hideHighlight();
		}
		if (editButton != null) {
			editButton.hideHighlight();
		}
	}

	// Attaches the data block view, if any, to the workspace and returns the resulting index
	int attachToWorkspaceAt(Workspace workspace, int index) {
		int adjustedIndex;
		if (dataBlockView != null) {
			// With a data block, the index returned by the block's own attach is passed back; with
			// none, the index comes back unchanged.
			adjustedIndex = dataBlockView.attachToWorkspaceAt(workspace, index);
		} else {
			adjustedIndex = index;
		}
		return adjustedIndex;
	}

	@Override
	public Bitmap getDragBitmap(View v) {
		// Only brick views can be rendered for dragging; any other view yields no bitmap.
		if (v instanceof BaseBrickView) {
			return ((BaseBrickView) v).renderToBitmap();
		} else {
			return null;
		}
	}

	public void detachDataBlockView() {
		if (dataBlockView != null) {
			dataBlockView.removeFromWorkspace(workspace);
		}
		// Cleared even when no view was attached, so after this call the slot holds no data block
		// view.
		dataBlockView = null;
	}

	void applyVisibility(int visibility) {
		// super.setVisibility is called directly, so no setVisibility override in this class
		// hierarchy runs here.
		super.setVisibility(visibility);
		if (dataBlockView != null) {
			dataBlockView.applyVisibility(visibility);
		}
	}

	/**
	 * Sets this slot's index and the block it belongs to
	 * @param index the slot index
	 * @param data the block that owns this slot
	 */
	protected void setBlockData(int index, Block data) {
		this.index = index;
		// The owning Block is kept as the view tag; drawDataBlock, onDrop and the source side of a
		// slot-to-slot move read it back.
		setTag(data);
	}

	void drawDataBlock(Canvas canvas) {
		DropTargetBrickView dataBlockView = this.dataBlockView;
		if (dataBlockView != null) {
			Block parentData = (Block)getTag();
			if (parentData != null) {
				Block data = (Block)dataBlockView.getTag();
				if (data != null) {
					canvas.save();
					// The shift is the data block's model location minus the owning block's.
					// Example: parent at (100, 40) and data at (160, 52) give translate(60, 12),
					// and restore undoes it for later drawing.
					canvas.translate(data.getLocationX() - parentData.getLocationX(), data.getLocationY() - parentData.getLocationY());
					dataBlockView.drawBlocks(canvas);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * Create and attach a new data-block-view for the data block specified
	 * @param layoutInflater the layout-inflater to be used
	 * @param data the data-block to be represented
	 */
	protected void attachDataBlock(LayoutInflater layoutInflater, Block data) {
		if (data != null) {
			// Unlike createDataBlockView, no workspace attach happens here; attachToWorkspace or
			// attachToWorkspaceAt does that.
			BaseBrickView dataView = BrickViewFactory.createBrickView(layoutInflater, this, data);
			if (dataView instanceof DropTargetBrickView) {
				dataBlockView = (DropTargetBrickView)dataView;
				dataBlockView.setOnLongClickListener(this);
				dataBlockView.setDropHighlight(false);

				if (editButton != null) {
					editButton.setVisibility(View.GONE);
				}
			}
		}
	}

	void bindEditButton(OnLongClickListener dragListener, BaseBrickView parentView) {
		if (editButton != null) {
			editButton.setBlockLongClickListener(dragListener, parentView);
		}
	}

	void attachToWorkspace(Workspace workspace) {
		if (dataBlockView != null) {
			dataBlockView.attachToWorkspace(workspace);
		}
	}

	void updateDataBlockPosition() {
		// Without a data view, workspace and parent view, nothing is moved.
		if (dataBlockView != null && workspace != null && parentBlockView != null) {
			BaseBrickView blockView = parentBlockView;
			Block parentData = (Block)blockView.getTag();
			if (parentData != null) {
				// x is the slot's window offset inside the parent block added to the parent's
				// model x. Example: slot at window x 340, parent at 300 and parent model x 120
				// give x = 160. y is the parent's model y plus the offset the parent reports for
				// data blocks.
				int x = DisplayScaler.getLocationInWindow(this)[0] - DisplayScaler.getLocationInWindow(blockView)[0] + parentData.getLocationX();
				int y = parentData.getLocationY() + blockView.getTopOffsetForDataBlockView();
				dataBlockView.setPosition(x, y);
				dataBlockView.moveTo(x, y);
			}
		}
	}

	void setDataBlockState(int state) {
		if (dataBlockView != null) {
			dataBlockView.updateState(state);
		}
	}

	@Override
	public void onDragStart(DragEvent event) {
		if (editButton != null) {
			// Shown for the length of any drag; onDragState hides it again if a data block is
			// still attached.
			editButton.setVisibility(View.VISIBLE);
		}
		if (parentBlockView != null) {
			parentBlockView.onPrepare();
		}
	}

	@Override
	public void onDragState(DragEvent event, boolean dropped) {
		if (editButton != null) {
			editButton.setVisibility(dataBlockView == null? View.VISIBLE : View.GONE);
		}
		if (parentBlockView != null) {
			parentBlockView.onPrepare();
		}
		// A drag that ended without a drop clears the highlight that onLongClick set on the
		// dragged block.
		if (!dropped && dataBlockView != null) {
			dataBlockView.setDropHighlight(false);
		}
	}

	@Override
	public void onDrop(DragEvent event) {
		View sourceView = event.dragView;
		// Only data-block views are accepted, and only after the slot has been given a workspace.
		if (!(sourceView instanceof DropTargetBrickView) || workspace == null) {
			return;
		}

		Workspace workspace = this.workspace;
		DragSource source = event.source;
		if (source == this) { // Reattach current data block
			if (editButton != null) {
				editButton.setVisibility(View.GONE);
			}
			if (parentBlockView != null) {
				parentBlockView.onPrepare();
			}
			if (dataBlockView != null) {
				dataBlockView.setDropHighlight(false);
			}
			workspace.getSoundManager().playById(1);
		} else {
			BlockScript script = workspace.getScript();
			BaseBrickView parentBlockView = this.parentBlockView;
			if (parentBlockView != null) {
				Block data = (Block)sourceView.getTag();
				// Only BlockValue models can fill a slot; any other dropped block leaves
				// everything unchanged.
				if (data instanceof BlockValue) {
					Block parentData = (Block)getTag();
					if (parentData != null) {
						Block parentViewData = (Block)parentBlockView.getTag();
						if (parentViewData != null) {
							DropTargetBrickView droppedView = (DropTargetBrickView)sourceView;
							DropTargetBrickView displacedView = this.dataBlockView;
							Block displacedData = null;
							// A block already in the slot is displaced: cleared from the slot,
							// added to the script as a top-level block, and its view returned to
							// the workspace. Its model x is the parent's right edge plus the width
							// difference of the two views. Example: parent x 100, parent width
							// 200, dropped 80, displaced 60 gives x = 320.
							if (displacedView != null) {
								displacedData = (Block)displacedView.getTag();
								if (displacedData != null) {
									int x = parentViewData.getLocationX() + parentBlockView.getMeasuredWidth() + droppedView.getMeasuredWidth() - displacedView.getMeasuredWidth();
									displacedData.setLocationX(x);
									parentData.clearSlot(index);
									script.addBlock(displacedData);
									detachDataBlockView();
									displacedView.addToWorkspace(workspace);
									displacedView.setDropHighlight(true);
								}
							}
							if (source instanceof Workspace) {// Reattach moved Block
								// The dropped block leaves the script's top-level list before it
								// is written into the slot, and it receives the owning block
								// through setData.
								script.removeBlock(data);
								parentData.setSlot(index, (BlockValue)data);
								data.setData(parentData);
								droppedView.detachFromWorkspace(workspace);
								int blockIndex = workspace.indexOfChild(parentBlockView);
								attachDataBlockView(blockIndex + 1, droppedView);
							} else if (source instanceof BlockSlot) {// Move block from one slot to this one
								BlockSlot slot = (BlockSlot)source;
								Block sourceParentData = (Block)slot.getTag();
								if (sourceParentData != null) {
									// The source slot's model and view reference are cleared
									// before this slot takes the block, so afterward only this
									// slot holds that view.
									sourceParentData.clearSlot(slot.getIndex());
									parentData.setSlot(index, (BlockValue)data);
									data.setData(parentData);
									slot.detachDataBlockView();
									int blockIndex = workspace.indexOfChild(parentBlockView);
									attachDataBlockView(blockIndex + 1, droppedView);
								}
							} else if (source instanceof BlocksPalette) {// Drag block from palette
								// The palette's own block is copied and left unchanged; only this
								// path adds a block, so only it reports a block-count change.
								Block copy = data.copy();
								parentData.setSlot(index, (BlockValue)copy);
								copy.setData(parentData);
								int blockIndex = workspace.indexOfChild(parentBlockView);
								createDataBlockView(workspace.getLayoutInflater(), blockIndex + 1, copy);
								workspace.notifyBlockCountChanged();
							}
							workspace.getSoundManager().playById(1);
							// Runs for each accepted drop, including one from a source of none of
							// the three kinds.
							workspace.notifyOperationChanged();
							parentBlockView.onPrepare();
						}
					}
				}
			}
		}
	}

	void removeFromWorkspace(Workspace workspace) {
		DropTargetBrickView dataBlockView = this.dataBlockView;
		if (dataBlockView != null) {
			dataBlockView.removeFromWorkspace(workspace);
		}
	}

	@Override
	public void onDragEnter(DragEvent event) {
		if (dataBlockView != null) {
			dataBlockView.showHighlight();
		}
		if (editButton != null) {
			editButton.showHighlight();
		}
	}

	@Override
	public void onDragMove(DragEvent event) {

	}

	@Override
	public void onDragExit(DragEvent event) {
		resetViews();
	}

	@Override
	public void onDragEnd(DragEvent event) {
		resetViews();
	}

	public DropTargetBrickView getDataBlockView() {
		return dataBlockView;
	}

	public TextBlockView getEditButton() {
		return editButton;
	}

	public int getIndex() {
		return index;
	}

	DropTarget findDropTarget(DragEvent event) {
		DropTargetBrickView dataBlockView = this.dataBlockView;
		DropTarget resultView;
		if (dataBlockView instanceof DropTargetProvider) {// Pass-on drop-target lookup to data block
			DropTarget dropTarget = dataBlockView.findDropTarget(event);
			if (dropTarget != null) {
				resultView = dropTarget;
				return resultView;
			}
		}
		if (!acceptsDrag(event)) {
			resultView = null;
			return resultView;
		}
		float scaleFactor = DisplayScaler.getScaleFactor();
		int[] dropXY = DisplayScaler.getLocationInWindow(this);
		Rect rect = DisplayScaler.getTmpRect();
		// The hit box spans the slot's width less DROP_OFFSET_X on each side and half its height
		// above and below its top edge, all scaled. Example: slot at (200, 500), width 100, height
		// 40, offset 10, scale 1 gives x 210..290 and y 480..520.
		rect.left = (int)(dropXY[0] + Workspace.DROP_OFFSET_X * scaleFactor);
		rect.right = (int)(dropXY[0] + (getMeasuredWidth() - Workspace.DROP_OFFSET_X) * scaleFactor);
		float halfHeight = (scaleFactor * getMeasuredHeight()) / 2.0F;
		rect.top = (int)(dropXY[1] - halfHeight);
		rect.bottom = (int)(dropXY[1] + halfHeight);
		// Only the first pointer's coordinates are tested.
		if (!rect.contains((int)event.xs[0], (int)event.ys[0])) {
			resultView = null;
		} else {
			resultView = this;
		}
		return resultView;
	}

	@Override
	public boolean onLongClick(View view) {
		Workspace workspace = this.workspace;
		// No drag starts while long press is disallowed or the player is playing, yet the press is
		// still consumed by returning true.
		if (workspace != null && workspace.isAllowLongPress()) {
			if (!workspace.getPlayer().isPlaying()) {
				if (view instanceof DropTargetBrickView) {
					((DropTargetBrickView)view).setDropHighlight(true);
				}
				workspace.startDrag(this, view);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DropTargetBrickView dataBlockView = this.dataBlockView;
		if (dataBlockView != null && dataBlockView.getVisibility() == View.VISIBLE) {
			// While a visible data block is attached, the slot takes exactly that block's measured
			// size and ignores the parent's spec.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(dataBlockView.getMeasuredWidth(), MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(dataBlockView.getMeasuredHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (parentBlockView != null) {
			Block data = (Block)parentBlockView.getTag();
			// A disabled parent block consumes every touch, so the edit button's own touch
			// handling does not run.
			if (!data.isEnabled()) {
				return true;
			}
			switch (event.getAction()) {
			// The parent is set to state 1 on press and back to 0 on release, outside or cancel;
			// returning false still lets the edit button handle the touch.
			case MotionEvent.ACTION_DOWN:
				parentBlockView.setState(1);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				parentBlockView.setState(0);
				break;
			}
		}
		return false;
	}

	void setParentBlockView(BaseBrickView parentBlockView) {
		this.parentBlockView = parentBlockView;
	}

	void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}

	protected void setupEditButton(TextBlockView textView) {
		if (textView!= null) {
			editButton = textView;
			// The button becomes a child of this slot and sends its touches to onTouch; it starts
			// hidden if a data block is already attached.
			addView(editButton);
			editButton.setOnTouchListener(this);
			if (dataBlockView != null) {
				editButton.setVisibility(View.GONE);
			}
		}
	}
}
