package kr.norsalor.android.stack.drag;

/**
 * Something a dragged view can be dropped on.
 */
public interface DropTarget {
	boolean acceptsDrag(DragEvent event);

	/**
	 * Only the enter, move, exit and end callbacks have empty defaults; acceptsDrag and onDrop
	 * must be written.
	 */
	void onDrop(DragEvent event);

	/** The drag came over this target. */
	default void onDragEnter(DragEvent event) {
	}

	/** The drag moved while over this target. */
	default void onDragMove(DragEvent event) {
	}

	/** The drag left this target. */
	default void onDragExit(DragEvent event) {
	}

	/** The drag was released over this target; called before onDrop. */
	default void onDragEnd(DragEvent event) {
	}
}
