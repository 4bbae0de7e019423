package kr.norsalor.android.stack.drag;

import android.view.View;

/**
 * State of one drag, shared by the controller, the source and the drop targets. Positions are
 * window pixels.
 */
public final class DragEvent {
	/** The view being dragged. */
	public View dragView;
	/** The floating image that follows the finger. */
	public DragView floatingView;
	/** Where the drag started. */
	public DragSource source;

	/** Current touch position. */
	public float x;
	public float y;
	/** Window position of the dragged view when the drag started. */
	public float left;
	public float top;
	/** Distance the touch has moved since the drag started. */
	public float offsetX;
	/**
	 * These offsets are added to left and top to place the image. For example, left 150 plus
	 * offsetX 30 draws it at 180.
	 */
	public float offsetY;

	/**
	 * Points a target tests: [0] the drop point at the dragged stack's top-left, [1] the point below
	 * the stack where it can be continued, or -1 when it cannot.
	 */
	public final float[] xs = new float[2];
	/**
	 * Both arrays are filled again on every move. They are only valid during the current drag
	 * step.
	 */
	public final float[] ys = new float[2];

	/** Drop position found by the workspace, relative to it. */
	public int dropX;
	/**
	 * This pair is only meaningful when the workspace is the target. No other code here sets it.
	 */
	public int dropY;

	/** Where a brick target takes the drop: 1 above it, 2 below it (or into its body). */
	public int dropPosition;
}
