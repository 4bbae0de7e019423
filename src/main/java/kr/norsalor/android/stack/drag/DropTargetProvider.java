package kr.norsalor.android.stack.drag;

/**
 * A view that can be dragged and that offers drop targets itself. While it is dragged, the
 * controller asks it to update the event's drop points before the targets are searched.
 */
public interface DropTargetProvider extends DropTargetFinder {
	/**
	 * @return false when the drag is where nothing can take it
	 */
	default boolean updateDragPosition(DragEvent event) {
		// By default, no drag position is ruled out.
		return true;
	}
}
