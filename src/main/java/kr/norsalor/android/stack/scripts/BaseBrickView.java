/*
 * Base view for a script brick. It keeps a Block model as its tag, an optional array of BlockSlot
 * children and the Workspace it sits in. Most operations are passed on to each non-null slot:
 * workspace attach and detach, visibility, press state, long-click binding, drawing and
 * drop-target lookup. allocateChildren must run before setChild, because setChild ignores every
 * position while the array is null. onFinishInflate finds the nine-patch background, and setupView
 * then binds the Block, picks color filters by its enabled flag and applies the normal look. Touch
 * events switch between state 0 (normal) and state 1 (pressed), and updateState pushes that state
 * down to the slots' data blocks.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.drag.DropTargetFinder;
import kr.norsalor.android.stack.drag.DropTarget;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.ColorFilters;
import kr.norsalor.android.stack.widget.DisplayScaler;

import org.bravilor.model.Block;

public abstract class BaseBrickView extends RelativeLayout implements View.OnTouchListener {

	/**
	 * Child with id block, looked up in onFinishInflate; its background supplies the nine-patch
	 * that gets tinted.
	 */
	private LinearLayout blockLayout;

	/**
	 * Set in setupView: bright and dim filters for enabled blocks, the default filter for both
	 * when disabled, so a disabled brick looks the same when pressed.
	 */
	private ColorFilter normalFilter;
	private ColorFilter highlightFilter;
	private NinePatchDrawable backgroundDrawable;

	private Workspace workspace;
	
	/**
	 * Indexed by slot position; null until allocateChildren runs. Entries may stay null, so every
	 * loop skips null slots.
	 */
	private BlockSlot[] childBlocks;
	protected BaseBrickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHapticFeedbackEnabled(false);
	}

	// state 0 is normal, state 1 is pressed
	private void updateColorFilter(int state) {
		// Without a nine-patch background nothing is tinted and no redraw is requested; a state
		// other than 0 or 1 keeps the current filter but still invalidates.
		if (backgroundDrawable != null) {
			switch (state) {
			case 0:
				backgroundDrawable.getPaint().setColorFilter(normalFilter);
				break;
			case 1:
				backgroundDrawable.getPaint().setColorFilter(highlightFilter);
				break;
			}

			invalidate();
		}
	}

	/**
	 * The same workspace is handed to each slot so their nested views share it.
	 */
	private void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
		if (childBlocks == null) {
			return;
		}
		for (BlockSlot blockSlot : childBlocks) {
			if (blockSlot != null) {
				blockSlot.setWorkspace(workspace);
			}
		}
	}
	
	/**
	 * Resets the brick view to its default graphical state.
	 * 
	 * @see ColorFilters
	 */
	public void reset() {
		setState(0);
		setHighlighted(false);
	}
	
	/**
	 * Replaces any earlier array, so slots set before this call are dropped.
	 */
	protected void allocateChildren(int maxChildCount) {
		childBlocks = new BlockSlot[maxChildCount];
	}

	/**
	 * Updates only the model coordinates; the view itself moves through moveTo or
	 * moveToTagPosition.
	 */
	public void setPosition(int x, int y) {
		final Block data = (Block) getTag();
		if (data != null) {
			data.setLocationX(x);
			data.setLocationY(y);
		}
	}

	/**
	 * A missing array or an out-of-range position is ignored without error; a non-null slot gets
	 * this brick as its parent.
	 */
	protected void setChild(int position, BlockSlot blockSlot) {
		if (childBlocks != null && position >= 0
				&& position < childBlocks.length) {
			childBlocks[position] = blockSlot;
			if (blockSlot != null) {
				blockSlot.setParentBlockView(this);
			}
		}
	}
	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		// A disabled block gets no long-click listener, neither on this view nor on its slots.
		// Each slot receives the listener through bindEditButton together with this brick, so a
		// long press there can be reported against the brick.
		Block block = (Block) getTag();
		boolean enabled = block.isEnabled();
		if (!enabled) return;

		// generic bind
		super.setOnLongClickListener(l);

		// bind and pass down to children
		if (childBlocks == null) {
			return;
		}
		for (BlockSlot blockSlot : childBlocks) {
			if (blockSlot != null) {
				blockSlot.bindEditButton(l,this);
			}
		}
	}
	protected void drawBlocks(Canvas canvas) {
		// Focus and pressed state are cleared first so the drawing shows the unpressed look.
		// dispatchDraw draws this layout's children, then each slot draws its data block onto the
		// same canvas.
		clearFocus();
		setPressed(false);
		dispatchDraw(canvas);
		if (childBlocks == null) {
			return;
		}
		for (BlockSlot blockSlot : childBlocks) {
			if (blockSlot != null) {
				blockSlot.drawDataBlock(canvas);
			}
		}
	}

	public void addToWorkspace(Workspace workspace) {
		addToWorkspace(workspace, 0);
	}

	/**
	 * The state argument is unused here. The brick and its slots are added to the workspace, the
	 * workspace becomes the long-click listener, and a DropTargetFinder is also registered with
	 * the drag controller; detachFromWorkspace undoes that registration.
	 */
	public void addToWorkspace(Workspace workspace, int state) {
		if (workspace == null) {
			return;
		}
		attachToWorkspace(workspace);
		setOnLongClickListener(workspace);
		if (this instanceof DropTargetFinder) {
			DropTargetFinder dragListener = (DropTargetFinder) this;
			workspace.getDragController().addDragListener(dragListener);
		}
	}

	@Override
	protected void onFinishInflate() {
		// super.onFinishInflate is not called. The lookup must come before loadBackground, which
		// returns early while blockLayout is null.
		blockLayout = (LinearLayout) findViewById(R.id.block);
		loadBackground();
	}

	protected void onPrepare() {

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A disabled block consumes every touch by returning true. An enabled one returns false
		// after setting its state, so the view's own click and long-click handling still runs.
		Block data = (Block) getTag();
		if (!data.isEnabled()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			setState(0);
			break;
		case MotionEvent.ACTION_DOWN:
			setState(1);
			break;
		case MotionEvent.ACTION_UP:
			setState(0);
			break;
		case MotionEvent.ACTION_OUTSIDE:
			setState(0);
			break;
		}
		return false;
	}

	/**
	 * Starts or stops this brick if it listens for script state.
	 */
	public void setHighlighted(boolean state) {
		// Bricks that are not ScriptStateListeners ignore this. reset calls it with false and
		// select calls it with true.
		if (this instanceof ScriptStateListener == false)  {
			return;
		}
		else if (state){
            ((ScriptStateListener) this).onStart();
        } else{
            ((ScriptStateListener) this) .onStop();
        }
    }
    /**
     * Inserts this brick at currentIndex, then each slot's views after it, and returns the next
     * free index. Example: starting at 3 with one slot that adds one view, the brick goes to 3,
     * the slot to 4, and 5 is returned. A null workspace returns the index unchanged.
     */
    protected int attachToWorkspaceAt(Workspace workspace, int currentIndex) {
		if (workspace == null) {
			return currentIndex;
		}
		setWorkspace(workspace);
		workspace.addView(this, currentIndex++);
		if (childBlocks != null) {
			for (BlockSlot blockSlot : childBlocks) {
				if (blockSlot != null) {
					currentIndex = blockSlot.attachToWorkspaceAt(workspace, currentIndex);
				}
			}
		}

		return currentIndex;
	}

	public void select(){
		setHighlighted(true);
	}

	/**
	 * super.setVisibility is called so the setVisibility override is not entered again; every slot
	 * then gets the same visibility.
	 */
	protected void applyVisibility(int visibility) {
		super.setVisibility(visibility);
		if (childBlocks != null) {
			for (BlockSlot blockSlot : childBlocks) {
				if (blockSlot != null) {
					blockSlot.applyVisibility(visibility);
				}
			}
		}
	}

	/**
	 * Like setPosition, this changes only the model: location (10, 20) moved by (5, -3) becomes
	 * (15, 17).
	 */
	public void moveBy(int xChange, int yChange) {
		Block data = (Block) getTag();
		if (data != null) {
			data.setLocationX(data.getLocationX() + xChange);
			data.setLocationY(data.getLocationY() + yChange);
		}
	}

	/**
	 * Appends to the workspace rather than inserting; attachToWorkspaceAt is the ordered variant.
	 */
	protected void attachToWorkspace(Workspace workspace) {
		if (workspace == null) {
			return;
		}
		setWorkspace(workspace);
		workspace.addView(this);

		if (childBlocks != null) {
			for (BlockSlot blockSlot : childBlocks) {
				if (blockSlot != null) {
					blockSlot.attachToWorkspace(workspace);
				}
			}
		}
	}

	/**
	 * Goes through updateState so a subclass can extend state propagation by overriding that one
	 * method.
	 */
	protected void setState(int state) {
		updateState(state);
	}

	/**
	 * Moves the view on screen, not the model, then lets each slot reposition its data block
	 * relative to the brick.
	 */
	public void moveTo(int screenX, int screenY) {
		setX(screenX);
		setY(screenY);

		if (childBlocks != null) {
			for (BlockSlot blockSlot : childBlocks) {
				if (blockSlot != null) {
					blockSlot.updateDataBlockPosition();
				}
			}
		}
	}

	protected int getTopOffsetForDataBlockView() {
		return 0;
	}

	/**
	 * Views are removed first, then a DropTargetFinder stops listening to the drag controller it
	 * joined in addToWorkspace.
	 */
	public void detachFromWorkspace(Workspace workspace) {
		if (workspace == null) {
			return;
		}
		removeFromWorkspace(workspace);

		if (this instanceof DropTargetFinder) {
			DropTargetFinder dragListener = (DropTargetFinder) this;
			workspace.getDragController().removeDragListener(dragListener);
		}
	}
	/**
	 * Defines whether dataBlock are connectable
	 *
	 * @return
	 */
	public boolean isConnectable() {
		return false;
	}


	/**
	 * The same state is passed to each slot's data block, so slots follow the pressed
	 * look.
	 */
	protected void updateState(int state) {
		updateColorFilter(state);

		if (childBlocks != null) {
			for (BlockSlot blockSlot : childBlocks) {
				if (blockSlot != null) {
					blockSlot.setDataBlockState(state);
				}
			}
		}
	}
    protected void removeFromWorkspace(Workspace workspace) {
		if (workspace == null) {
			return;
		}
		workspace.removeView(this);

		if (childBlocks != null) {
			for (BlockSlot blockSlot : childBlocks) {
				if (blockSlot != null) {
					blockSlot.removeFromWorkspace(workspace);
				}
			}
		}
	}

	/**
	 * Whether the tagged block is enabled.
	 *
	 * @return
	 */
	public boolean isEditable() {
		// A missing or non-Block tag gives false here, whereas onTouch and setOnLongClickListener
		// cast the tag directly.
		Object block = getTag();
		if (block instanceof Block) {
			Block dataBlock = (Block) block;
			return dataBlock.isEnabled();
		}
		return false;
	}

	/**
	 * backgroundDrawable stays unchanged when the background is not a nine-patch, and the color
	 * filters then have no effect.
	 */
	protected void loadBackground() {
		if (blockLayout == null) {
			return;
		}

		Drawable background = blockLayout.getBackground();

		if (background instanceof NinePatchDrawable) {
			backgroundDrawable = (NinePatchDrawable) background;
		}
	}

	/**
	 * Copies the model coordinates onto the view; it pairs with setPosition and moveBy, which
	 * change only the model.
	 */
	public void moveToTagPosition() {

		Block tag = (Block) getTag();
		if (tag != null) {
			moveTo(tag.getLocationX(), tag.getLocationY());
		}
	}

	protected LinearLayout getBlockLayout() {
		return blockLayout;
	}

	protected Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * Every visibility change goes through applyVisibility so the slots, and any subclass extras,
	 * follow the brick.
	 */
	@Override
	public void setVisibility(int visibility) {
		applyVisibility(visibility);

	}

	protected void setupView(Block block) {
		// The tag and touch listener are set before the filters. updateColorFilter(0) applies the
		// normal filter at once if the background is already loaded.
		setTag(block);
		setOnTouchListener(this);
		boolean enabled = block.isEnabled();
		if (enabled) {
			// update filters
			normalFilter = ColorFilters.getBrightFilter(block);
			highlightFilter = ColorFilters.getDimFilter(block);
		}
		else {
			// reset to default
			normalFilter = ColorFilters.getDefaultFilter();
			highlightFilter = ColorFilters.getDefaultFilter();
		}
		updateColorFilter(0);
		// let a clickable edit button handle clicks on the whole brick
		if (childBlocks == null){
			return;
		}
		for (BlockSlot blockSlot : childBlocks) {
			if (blockSlot != null) {
				// When several slots have clickable edit buttons, the last one wins, because each
				// call replaces the brick's click listener.
				TextBlockView textBlockView = blockSlot.getEditButton();
				if (textBlockView instanceof View.OnClickListener){
					setOnClickListener((View.OnClickListener) textBlockView);
				}
			}
		}
	}
	/**
	 * Captures the layout to an in-memory {@link Bitmap} and returns it
	 *
	 * @return the rendered bitmap
	 */
	public Bitmap renderToBitmap() {

		// The view must already be measured. The bitmap is the measured size times the scale, so
		// 200x50 at scale 1.5 gives 300x75. The canvas is scaled by the same factor so drawing can
		// use unscaled view coordinates.
		final float scaleFactor = DisplayScaler.getScaleFactor();
		final int w = (int) (scaleFactor * getMeasuredWidth());
		final int h = (int) (scaleFactor * getMeasuredHeight());

		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);

		canvas.save();
		canvas.scale(scaleFactor, scaleFactor, 0.0f, 0.0f);
		drawBlocks(canvas);
		canvas.restore();
		return bitmap;
	}

	/**
	 * Asks the slots in order and returns the first target found, or null when none has one.
	 */
	protected DropTarget findChildDropTarget(DragEvent dragEvent) {
		if (childBlocks != null) {
			for (BlockSlot blockSlot : childBlocks) {
				if (blockSlot != null) {
					DropTarget dropTarget = blockSlot.findDropTarget(dragEvent);
					if (dropTarget != null) {
						return dropTarget;
					}
				}
			}
		}
		return null;
	}

}
