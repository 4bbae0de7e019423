/*
 * Brick with an optional ControlBridgeBlockView drawn below it. Each workspace, visibility, state,
 * movement and long-click operation is extended so the bridge follows the brick once the base
 * handling is done. Its effective heights subtract the overlap with the next brick or the spacing
 * between bricks.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public abstract class ControlBridgeBrickView extends BridgeBrickView {
	private ControlBridgeBlockView bridgeBlockView;

	protected ControlBridgeBrickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawBlocks(Canvas canvas) {
		super.drawBlocks(canvas);
		if (bridgeBlockView != null) {
			canvas.save();
			// The bridge overlaps the brick's bottom edge by DROP_OFFSET_Y. The canvas is shifted
			// down for it and restored afterwards, so later drawing is not offset.
			final int topOffset = getMeasuredHeight() - Workspace.DROP_OFFSET_Y;
			canvas.translate(0.0f, topOffset);
			bridgeBlockView.drawBlocks(canvas);
			canvas.restore();
		}
	}

	@Override
	protected int attachToWorkspaceAt(Workspace workspace, int index) {
		// The bridge's views are inserted after this brick and its slots, continuing from the
		// index they returned.
		index = super.attachToWorkspaceAt(workspace, index);

		if (bridgeBlockView != null) {
			index = bridgeBlockView.attachToWorkspaceAt(workspace, index);
		}
		return index;
	}

	@Override
	protected void applyVisibility(int visibility) {
		super.applyVisibility(visibility);

		if (bridgeBlockView != null) {
			bridgeBlockView.applyVisibility(visibility);
		}
	}

	@Override
	protected void attachToWorkspace(Workspace workspace) {
		super.attachToWorkspace(workspace);

		if (bridgeBlockView != null) {
			bridgeBlockView.attachToWorkspace(workspace);
		}
	}

	@Override
	public void moveTo(int screenX, int screenY) {
		super.moveTo(screenX, screenY);

		if (bridgeBlockView != null) {
			// One pixel higher than in drawBlocks: with a height of 80 and a DROP_OFFSET_Y of 10,
			// the bridge is placed 69 below the brick's top.
			screenY += getMeasuredHeight() - Workspace.DROP_OFFSET_Y - 1;
			bridgeBlockView.moveTo(screenX, screenY);
		}
	}

	@Override
	protected void updateState(int state) {
		super.updateState(state);

		if (bridgeBlockView != null) {
			bridgeBlockView.updateState(state);
		}
	}

	@Override
	protected void removeFromWorkspace(Workspace workspace) {
		super.removeFromWorkspace(workspace);

		if (bridgeBlockView != null) {
			bridgeBlockView.removeFromWorkspace(workspace);
		}
	}

	@Override
	public ControlBridgeBlockView getBridgeBlockView() {
		return bridgeBlockView;
	}

	@Override
	public int getEffectiveHeight() {
		// With no visible next brick, DROP_OFFSET_Y is subtracted twice; otherwise only
		// BRICK_SPACING is subtracted. getEffectiveHeightForDrop makes the same choice but tests
		// hasNoNext instead of hasNoVisibleNext.
		return hasNoVisibleNext() ? getMeasuredHeight() - Workspace.DROP_OFFSET_Y * 2
				: getMeasuredHeight() - Workspace.BRICK_SPACING;
	}

	@Override
	public int getEffectiveHeightForDrop() {
		return hasNoNext() ? getMeasuredHeight() - Workspace.DROP_OFFSET_Y * 2 : getMeasuredHeight() - Workspace.BRICK_SPACING;
	}


	protected void setBridgeBlockView(ControlBridgeBlockView bridgeBlockView) {
		this.bridgeBlockView = bridgeBlockView;
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		// The base call returns early for a disabled block, but the bridge still receives the
		// listener.
		super.setOnLongClickListener(l);

		if (bridgeBlockView != null) {
			bridgeBlockView.setOnLongClickListener(l);
		}
	}

}
