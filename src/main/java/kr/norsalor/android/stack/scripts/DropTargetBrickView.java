/*
 * Brick that can accept drops. findDropTarget tests the drag point against the brick's on-screen
 * area in window pixels, then asks its slots for the actual target. It also shows or hides an
 * optional child with id highlight. It counts as connectable only when its Block's data is a
 * BlockScript.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.drag.DropTarget;
import kr.norsalor.android.stack.drag.DropTargetProvider;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.DisplayScaler;

import org.obverel.blocks.editor.script.BlockScript;
import org.bravilor.model.Block;

public abstract class DropTargetBrickView extends BaseBrickView implements DropTargetProvider {

	private View highlightView;

	protected DropTargetBrickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DropTarget findDropTarget(DragEvent dragEvent) {
		// Measured sizes are scaled to window pixels so they match the coordinates from
		// getLocationInWindow.
		final float scale = DisplayScaler.getScaleFactor();
		final int[] viewTopLeft = DisplayScaler.getLocationInWindow(this);

		final float w = scale * getMeasuredWidth();
		final float h = scale * getMeasuredHeight();

		final Rect rect = DisplayScaler.getTmpRect();
		// First test: the brick, inset by the drop offsets on every side, must overlap the
		// workspace bounds, or the brick is skipped.
		rect.left = (int) (viewTopLeft[0] + scale * Workspace.DROP_OFFSET_X);
		rect.right = (int) (viewTopLeft[0] + w - scale * Workspace.DROP_OFFSET_X);
		rect.top = (int) (viewTopLeft[1] + scale * Workspace.DROP_OFFSET_Y);
		rect.bottom = (int) (viewTopLeft[1] + h - scale * Workspace.DROP_OFFSET_Y);

		if (!Rect.intersects(ScriptLayer.workspaceBounds, rect)) {
			return null;
		}

		// widen the hit area upwards by half the brick's height
		rect.left = viewTopLeft[0];
		rect.right = (int) (viewTopLeft[0] + w);
		// Example: a top of 100 and a scaled height of 40 give a hit box running from 80 to 140.
		rect.top = (int) (viewTopLeft[1] - (h / 2.0f));
		rect.bottom = (int) (viewTopLeft[1] + h);

		// Only the first pointer's coordinates are checked.
		if (!rect.contains((int) dragEvent.xs[0], (int) dragEvent.ys[0])) {
			return null;
		}
		// Even with the point inside the box, the result is null unless one of the slots supplies
		// a target.
		return findChildDropTarget(dragEvent);
	}

	protected abstract void setDropHighlight(boolean highlight);

	@Override
	public boolean isConnectable() {
		Block tag = (Block) getTag();
		if (tag == null) return false;
		return tag.getData() instanceof BlockScript;
	}

	void showHighlight() {
		if (this.highlightView != null) {
			this.highlightView.setVisibility(View.VISIBLE);
		}
	}

	void hideHighlight() {
		if (this.highlightView != null) {
			this.highlightView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		highlightView = findViewById(R.id.highlight);
	}
}
