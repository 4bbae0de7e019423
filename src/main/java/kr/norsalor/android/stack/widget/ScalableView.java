package kr.norsalor.android.stack.widget;

/**
 * Marks a view that scales its own padding, so DisplayScaler does not scale it again.
 */
public interface ScalableView {
}
