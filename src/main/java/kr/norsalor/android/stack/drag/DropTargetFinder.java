package kr.norsalor.android.stack.drag;

/**
 * Registered with the drag controller and asked, on every move, for the target under the drag.
 */
public interface DropTargetFinder {
	/**
	 * @return the target that would take the drag at the event's position, or null
	 */
	DropTarget findDropTarget(DragEvent event);

	/**
	 * Optional hook at the start of a drag; the default does nothing.
	 */
	default void onDragStart(DragEvent event) {
	}
}
