package kr.norsalor.android.stack.widget;

/**
 * Marker interface with no members.
 */
public interface SearchMarker {
}
