/*
 * Drag layer for the script editor. Once inflated, it wires its drag controller to the workspace
 * child as both move target and drag listener. When attached, it passes the window token to the
 * controller. After each layout it publishes its window bounds in two static rectangles.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;

import kr.norsalor.android.stack.drag.DragController;
import kr.norsalor.android.stack.drag.DragLayer;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.DisplayScaler;

public final class ScriptLayer extends DragLayer {
	/**
	 * Static fields shared by every instance are rewritten on each layout, so readers see the
	 * bounds from the most recent layout pass.
	 */
	public static final Rect leftBounds = new Rect();
	public static final Rect workspaceBounds = new Rect();

	public ScriptLayer(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHapticFeedbackEnabled(false);
	}

	public void resetScripts() {
		dragController.reset();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A view has a window token only once attached, which is why the token is handed over
		// here.
		final IBinder windowToken = getWindowToken();
		dragController.setWindowToken(windowToken);
	}

	@Override
	protected void onFinishInflate() {
		final DragController controller = dragController;
		// Requires a descendant with id workspace of type Workspace, or the following calls fail.
		final Workspace view = (Workspace) findViewById(R.id.workspace);
		view.setDragController(controller);
		controller.setMoveTarget(view);
		controller.prepare();
		controller.addDragListener(view);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int[] location = DisplayScaler.getLocationInWindow(this);
		final int width = right - left;
		final int height = bottom - top;

		// leftBounds reaches from the window top down to this layer's bottom, while
		// workspaceBounds starts at the layer's top; a layer at y 100 with height 500 gives 0 to
		// 600 versus 100 to 600.
		leftBounds.left = location[0];
		leftBounds.right = location[0] + width;
		leftBounds.top = 0;
		leftBounds.bottom = location[1] + height;

		workspaceBounds.left = location[0];
		workspaceBounds.right = location[0] + width;
		workspaceBounds.top = location[1];
		workspaceBounds.bottom = location[1] + height;
	}
}
