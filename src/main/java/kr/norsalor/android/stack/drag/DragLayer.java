/*
 * Frame layout that builds its own DragController and forwards every touch, key and unhandled
 * focus move to it. Interception returns true only while a drag is running, so child views get
 * ordinary touches until one starts.
 */
package kr.norsalor.android.stack.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer that owns a drag controller and hands it every touch and key, so a running drag gets the
 * whole gesture.
 */
public class DragLayer extends FrameLayout {
	protected final DragController dragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragController = new DragController(this);
	}

	public DragController getDragController() {
		return dragController;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return dragController.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys reach the child views only while no drag is running.
		return dragController.handleKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return dragController.handleUnhandledMove(focused, direction);
	}
}
