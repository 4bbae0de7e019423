/*
 * Drag-fling scroller wrapping the workspace. On inflate it finds the workspace and registers
 * itself with it. If the display-wide factor is not 1, it also scales its own padding and the
 * workspace's margins, explicit size and padding. Long-press permission and drag start are
 * forwarded to the workspace. While the workspace's player is playing, touches do not scroll.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.DisplayScaler;
import kr.norsalor.android.stack.widget.DragFlingScrollView;

public final class ScriptScrollView extends DragFlingScrollView {
	private Workspace workspace;

	public ScriptScrollView(Context context) {
		this(context, null);
	}

	public ScriptScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScriptScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isDragAllowed() {
		// Dragging is allowed exactly when the workspace allows a long press, the same flag
		// setAllowLongPress writes below.
		return this.workspace.isAllowLongPress();
	}

	@Override
	protected void onDragStarted() {
		// Cancelling the workspace's pending long press stops a scroll gesture from also counting
		// as a long press.
		this.workspace.cancelLongPress();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Every later callback uses this field without a null check, so a Workspace with id
		// workspace must be a descendant.
		Workspace workspace = (Workspace) findViewById(R.id.workspace);

		this.workspace = workspace;

		workspace.setScrollView(this);

		float scale = DisplayScaler.getScaleFactor();
		if (scale != 1) {
			// Scaled values are truncated toward zero; 15 px at scale 1.5 becomes 22 px.
			int paddingLeft = (int)(getPaddingLeft() * scale);
			int paddingRight = (int)(getPaddingRight() * scale);
			int paddingTop = (int)(getPaddingTop() * scale);
			int paddingBottom = (int)(getPaddingBottom() * scale);
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			// The cast assumes the workspace's layout params are FrameLayout params; null params
			// skip the margin and size scaling.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) workspace.getLayoutParams();
			if (lp != null) {
				lp.leftMargin = (int)(lp.leftMargin * scale);
				lp.rightMargin = (int)(lp.rightMargin * scale);
				lp.topMargin = (int)(lp.topMargin * scale);
				lp.bottomMargin = (int)(lp.bottomMargin * scale);
				// Only explicit pixel sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
				// constants and are left as they are.
				if (lp.width > 0) {
					lp.width = (int)(lp.width * scale);
				}
				if (lp.height > 0) {
					lp.height = (int)(lp.height * scale);
				}
			}
			paddingLeft = (int)(workspace.getPaddingLeft() * scale);
			paddingRight = (int)(workspace.getPaddingRight() * scale);
			paddingTop = (int)(workspace.getPaddingTop() * scale);
			paddingBottom = (int)(workspace.getPaddingBottom() * scale);
			workspace.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// While playing, interception is declined so events go to the children, and any event
		// reaching onTouchEvent is consumed without scrolling.
		return workspace.getPlayer().isPlaying() ? false : super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return workspace.getPlayer().isPlaying() ? true : super.onTouchEvent(e);
	}

	@Override
	protected void setAllowLongPress(boolean allow) {
		this.workspace.setAllowLongPress(allow);
	}
}
