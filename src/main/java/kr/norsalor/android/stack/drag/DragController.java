package kr.norsalor.android.stack.drag;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.norsalor.android.stack.widget.DisplayScaler;

/**
 * Runs drags: a source starts one with a view, the view's image follows the finger, the registered
 * listeners are asked for the target under it, and the release drops it there. Touch positions are
 * window pixels.
 */
public final class DragController {
	private final DragLayer dragLayer;
	/** Asked first for a target (the trash). */
	private final ArrayList<DropTargetFinder> dropTargets = new ArrayList<DropTargetFinder>();
	/** Asked next, newest first, so the workspace registered first comes last. */
	private final ArrayList<DropTargetFinder> listeners = new ArrayList<DropTargetFinder>();
	private IBinder windowToken;
	private View moveTarget;
	private boolean enabled;

	/** Last touch position seen, in window pixels. */
	private float touchX;
	private float touchY;
	/** Touch position when the drag started. */
	private float startX;
	private float startY;

	private boolean dragging;
	private DragEvent event;
	/** The dragged view when the drag moves it: it is hidden until the drag ends. */
	private View movedView;
	private DropTarget lastTarget;
	private int lastDropPosition;

	/**
	 * The floating image is created with this layer's context, and it is placed over the layer's
	 * root view.
	 */
	DragController(DragLayer dragLayer) {
		this.dragLayer = dragLayer;
	}

	/**
	 * Drags can start once the screen has wired its parts.
	 */
	public void enable() {
		enabled = true;
	}

	/**
	 * Ends a running drag without a drop.
	 */
	public void reset() {
		if (dragging) {
			if (lastTarget != null) {
				lastTarget.onDragExit(event);
			}
			endDrag(false);
		}
	}

	/**
	 * Forgets every registered listener and target, before the layer registers its own.
	 */
	public void prepare() {
		// Reset runs first, so a running drag gets its exit and end callbacks before its listeners
		// are forgotten.
		reset();
		dropTargets.clear();
		listeners.clear();
	}

	public void setWindowToken(IBinder windowToken) {
		this.windowToken = windowToken;
	}

	/**
	 * Focus moves that no other view handles go to this view (handleUnhandledMove).
	 */
	public void setMoveTarget(View view) {
		moveTarget = view;
	}

	public void addDragListener(DropTargetFinder listener) {
		// Adding the same listener again is ignored, so it is never asked twice per move.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeDragListener(DropTargetFinder listener) {
		listeners.remove(listener);
	}

	public void addDropTarget(DropTargetFinder target) {
		if (!dropTargets.contains(target)) {
			dropTargets.add(target);
		}
	}

	/**
	 * Starts dragging view from source at the last touch position. A move drag hides the view
	 * until the drag ends; a copy drag leaves it in place.
	 */
	public void startDrag(DragSource source, View view, boolean move) {
		// The call is ignored while disabled, during a drag, or before a window token is set. A
		// second drag never starts over the first.
		if (!enabled || dragging || windowToken == null) {
			return;
		}
		Bitmap bitmap = source.getDragBitmap(view);
		// event.x and event.y take the last touch that setTouch saw, so a touch must arrive before
		// a drag starts.
		int[] location = DisplayScaler.getLocationInWindow(view);
		DragEvent event = new DragEvent();
		event.source = source;
		event.dragView = view;
		event.left = location[0];
		event.top = location[1];
		event.x = touchX;
		event.y = touchY;
		event.floatingView = new DragView(dragLayer.getContext(), bitmap);
		View root = dragLayer.getRootView();
		// The image is placed on the root view when the root is a ViewGroup. Otherwise it goes on
		// this layer.
		event.floatingView.show(root instanceof ViewGroup ? (ViewGroup) root : dragLayer,
				event.left, event.top);

		this.event = event;
		dragging = true;
		// The start touch is the base for every later offset.
		startX = touchX;
		startY = touchY;
		if (move) {
			movedView = view;
			view.setVisibility(View.GONE);
		}
		source.onDragStart(event);
		for (int i = 0; i < listeners.size(); i++) {
			DropTargetFinder listener = listeners.get(i);
			// The source already got onDragStart above, so it is skipped if it is also a listener.
			if (listener != source) {
				listener.onDragStart(event);
			}
		}
		// The first move places the image and finds a target at once, before any finger motion.
		move();
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		setTouch(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				move();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				drop();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			reset();
			break;
		}
		// Returning true while dragging takes the rest of the gesture away from the child views.
		return dragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		setTouch(ev);
		switch (ev.getActionMasked()) {
		// A down during a drag is handled like a move.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			move();
			break;
		case MotionEvent.ACTION_UP:
			drop();
			break;
		case MotionEvent.ACTION_CANCEL:
			reset();
			break;
		}
		return true;
	}

	/**
	 * Keys are swallowed while dragging.
	 */
	public boolean handleKeyEvent(KeyEvent keyEvent) {
		return dragging;
	}

	public boolean handleUnhandledMove(View focused, int direction) {
		return moveTarget != null && moveTarget.dispatchUnhandledMove(focused, direction);
	}

	/**
	 * Raw positions are on the screen; the window's own screen offset is taken off.
	 */
	private void setTouch(MotionEvent ev) {
		int[] onScreen = new int[2];
		int[] inWindow = new int[2];
		dragLayer.getLocationOnScreen(onScreen);
		dragLayer.getLocationInWindow(inWindow);
		// Say the window sits at screen y 75 and the layer at window y 100. Then onScreen is 175
		// and inWindow is 100, so raw y 300 becomes window y 225.
		touchX = ev.getRawX() - (onScreen[0] - inWindow[0]);
		touchY = ev.getRawY() - (onScreen[1] - inWindow[1]);
	}

	private void move() {
		DragEvent event = this.event;
		event.x = touchX;
		event.y = touchY;
		// Say the start touch is (200, 300) and the touch is now (230, 310). The offset is (30,
		// 10), and a view with left 150 has its image drawn at x 180.
		event.offsetX = touchX - startX;
		event.offsetY = touchY - startY;
		event.floatingView.move(event.left + event.offsetX, event.top + event.offsetY);

		DropTarget target = findDropTarget(event);
		// A new drop position on the same target counts as leaving it and entering again.
		if (target != lastTarget || event.dropPosition != lastDropPosition) {
			if (lastTarget != null) {
				lastTarget.onDragExit(event);
			}
			if (target != null) {
				target.onDragEnter(event);
			}
		}
		if (target != null) {
			target.onDragMove(event);
		}
		lastTarget = target;
		lastDropPosition = event.dropPosition;
	}

	/**
	 * The trash is asked first; then the dragged view updates the drop points, and the listeners
	 * are asked newest first, skipping views that are not shown (the dragged stack itself).
	 */
	private DropTarget findDropTarget(DragEvent event) {
		// The points are reset on every call. xs[1] and ys[1] stay -1 unless the dragged view
		// fills them in.
		event.dropPosition = 0;
		event.xs[0] = event.left + event.offsetX;
		event.ys[0] = event.top + event.offsetY;
		event.xs[1] = -1;
		event.ys[1] = -1;
		for (int i = 0; i < dropTargets.size(); i++) {
			DropTarget target = dropTargets.get(i).findDropTarget(event);
			if (target != null) {
				return target;
			}
		}
		// A dragged view that rejects its position can still hit the trash, which was asked above,
		// but no listener.
		if (event.dragView instanceof DropTargetProvider
				&& !((DropTargetProvider) event.dragView).updateDragPosition(event)) {
			return null;
		}
		for (int i = listeners.size() - 1; i >= 0; i--) {
			DropTargetFinder listener = listeners.get(i);
			if (listener instanceof View && !((View) listener).isShown()) {
				continue;
			}
			DropTarget target = listener.findDropTarget(event);
			if (target != null) {
				return target;
			}
		}
		return null;
	}

	private void drop() {
		move();
		// The drop goes to the target that the final move found, not to a new search.
		DropTarget target = lastTarget;
		boolean dropped = false;
		if (target != null) {
			// onDragEnd reaches the target even when it then refuses the drop.
			target.onDragEnd(event);
			if (target.acceptsDrag(event)) {
				target.onDrop(event);
				dropped = true;
			}
		}
		endDrag(dropped);
	}

	private void endDrag(boolean dropped) {
		DragEvent event = this.event;
		// State is cleared before the source is told, so a new drag can start from within
		// onDragState.
		dragging = false;
		this.event = null;
		lastTarget = null;
		event.floatingView.remove();
		if (movedView != null) {
			// A moved view is shown again whether or not it was dropped.
			movedView.setVisibility(View.VISIBLE);
			movedView = null;
		}
		event.source.onDragState(event, dropped);
	}
}
