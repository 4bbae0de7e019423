/*
 * Trash target for brick views dragged in the script editor. findDropTarget returns this view only
 * when a brick is dragged and the point lies inside its window rectangle. Entering and leaving
 * swap the background and tint the floating view. onDrop removes the dropped block from the
 * workspace's script, a container or a slot, relinks neighbouring bricks and removes the views. It
 * then plays a sound and notifies the workspace. setWorkspace must be called first, or drops have
 * no effect.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.drag.DragSource;
import kr.norsalor.android.stack.drag.DropTargetFinder;
import kr.norsalor.android.stack.drag.DropTarget;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.ColorFilters;
import kr.norsalor.android.stack.widget.DisplayScaler;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.Block;
import org.bravilor.model.BlockList;
import org.bravilor.app.core.script.model.control.ContainerBlock;

public final class TrashView extends View implements DropTarget, DropTargetFinder {
	/**
	 * Red-filtered paint handed to the floating view while it hovers over the trash.
	 */
	private final Paint hoverPaint = new Paint();
	private Workspace workspace;

	public TrashView(Context context, AttributeSet attrs) {
		super(context, attrs);

		hoverPaint.setColorFilter(ColorFilters.getRedFilter());
	}

	@Override
	public boolean acceptsDrag(DragEvent event) {
		// Only brick views are accepted, so any other dragged view never finds this target.
		return event.dragView instanceof BaseBrickView;
	}

	@Override
	public DropTarget findDropTarget(DragEvent event) {

		DropTarget target;
		if (!acceptsDrag(event)) {
			target = null;
		}
		else {
			final int[] location = DisplayScaler.getLocationInWindow(this);
			final int left = location[0];
			final int top = location[1];

			final Rect tmpRect = DisplayScaler.getTmpRect();
			// Bounds are rebuilt from window location and measured size on every call; at (20,
			// 800) with size 100 by 100, x 20 to 119 and y 800 to 899 hit, since right and bottom
			// are exclusive.
			tmpRect.left = left;
			tmpRect.right = left + getMeasuredWidth();
			tmpRect.top = top;
			tmpRect.bottom = top + getMeasuredHeight();

			boolean contains = tmpRect.contains((int) event.x, (int) event.y);
			target = contains ? this : null;
		}
		return target;
	}

	@Override
	public void onDrop(DragEvent event) {
		View dragView = event.dragView;
		if (!(dragView instanceof BaseBrickView)) {
			return;
		}

		Workspace workspace = this.workspace;
		// Without a workspace nothing happens: no removal, no sound and no notification.
		if (workspace == null) {
			return;
		}

		BlockScript script = workspace.getScript();
		// A brick's tag holds its Block; a brick without one is ignored.
		Block dragBlock = (Block) ((BaseBrickView) dragView).getTag();
		if (dragBlock == null) {
			return;
		}

		DragSource dragSource = event.source;
		// Only bricks dragged out of the workspace are removed here, and the type of the block's
		// data chooses how.
		if (dragSource instanceof Workspace) {
			Object data = dragBlock.getData();
			// When the data is a BlockScript, the block is removed from the script and only this
			// brick's view is detached.
			if (data instanceof BlockScript) {
				script.removeBlock(dragBlock);
				((BaseBrickView) dragView).detachFromWorkspace(workspace);
			}
			else if (data instanceof BlockList) {
				if (dragView instanceof BrickView) {
					BlockList blockList = (BlockList) data;
					BrickView brickView = (BrickView) dragView;
					BrickView prevBrickView = brickView.getPrevBrickView();
					boolean hasUnmovableBelow = brickView.hasUnmovableBelow();
					// The dragged brick starts its list and nothing unmovable follows, so the
					// whole list leaves the script.
					if (prevBrickView == null && !hasUnmovableBelow) {
						script.removeBlock(blockList);
					}
					else {
						// Otherwise only the dragged brick and the bricks collected from it leave
						// the list.
						ArrayList<Block> tags = new ArrayList<>();
						brickView.collectTags(tags);

						blockList.removeChildren(tags);

						int childCount = blockList.getChildCount();
						// Lists left with fewer than two children are dissolved; the index is read
						// before removal, so with one child left at index 3, that child is
						// inserted at index 3.
						if (childCount < 2) {
							int index = script.indexOf(blockList);
							script.removeBlock(blockList);
							if (childCount > 0) {
								// Put the remaining block back at the list's position
								Block block = blockList.getChild(0);
								script.insertBlock(index, block);
							}
						}

						// With unmovable bricks below, the chain is closed over the gap between
						// the previous brick and the first brick after the removed run.
						if (hasUnmovableBelow) {
							// Get first brick below the removed bricks
							BrickView nextBrickView = brickView.getLastBrick().getNextBrickView();

							if (prevBrickView != null) {
								// Link the previous brick to the brick below
								prevBrickView.setNextBrickView(nextBrickView);
							}

							if (nextBrickView != null) {
								// Link the brick below back to the previous brick
								nextBrickView.setPrevBrickView(prevBrickView);
							}
						}
						else if (prevBrickView != null) {
							// With nothing left below, the previous brick now ends the chain.
							prevBrickView.setNextBrickView(null);
						}
					}

					// Runs in every BlockList case, including when the whole list left the script.
					brickView.removeStackFromWorkspace(workspace);
				}
			}
			else if (data instanceof ContainerBlock) {
				if (dragView instanceof BrickView) {
					// Container data: blocks are removed from the container rather than the
					// script, and the chain is always relinked around the removed run.
					ContainerBlock containerBlock = (ContainerBlock) data;
					BrickView brickView = (BrickView) dragView;

					ArrayList<Block> tags = new ArrayList<>();
					brickView.collectTags(tags);

					containerBlock.removeBlocks(tags);

					BrickView prevBrickView = brickView.getPrevBrickView();
					BrickView lastBrickView = brickView.getLastBrick();
					BrickView nextBrickView = lastBrickView.getNextBrickView();
					if (prevBrickView != null) {
						prevBrickView.setNextBrickView(nextBrickView);
					}

					if (nextBrickView != null) {
						nextBrickView.setPrevBrickView(prevBrickView);
					}

					// Cutting the tail of the removed run stops it from pointing into the bricks
					// that stay.
					lastBrickView.setNextBrickView(null);

					brickView.removeStackFromWorkspace(workspace);
				}
			}
		}
		else if (dragSource instanceof BlockSlot && dragView instanceof DropTargetBrickView) {
			// A data block dragged from a slot: the slot's owning block clears that slot index and
			// the slot drops its view; the script is not touched.
			BlockSlot slot = (BlockSlot) dragSource;
			Block tag = (Block) slot.getTag();
			if (tag != null) {
				tag.clearSlot(slot.getIndex());
				slot.detachDataBlockView();
			}
		}

		// Reached after any branch and also when none matched, so a brick from another source
		// still plays the sound and triggers both notifications.
		workspace.getSoundManager().playById(2);
		workspace.notifyBlockCountChanged();
		workspace.notifyOperationChanged();
	}

	@Override
	public void onDragEnd(DragEvent event) {
		// Every drag end resets the background, whether or not the drag ended over the trash.
		setBackgroundResource(R.drawable.bg_trashcan_normal);
	}

	@Override
	public void onDragEnter(DragEvent event) {
		event.floatingView.setPaint(hoverPaint);
		setBackgroundResource(R.drawable.bg_trashcan_hover);
	}

	@Override
	public void onDragExit(DragEvent event) {
		event.floatingView.setPaint(null);
		setBackgroundResource(R.drawable.bg_trashcan_normal);
	}

	@Override
	public void onDragMove(DragEvent event) {
	}

	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}
}
