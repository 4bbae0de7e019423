/*
 * Declares onAction, a single callback method that takes no arguments.
 */
package kr.norsalor.android.stack.widget;

public interface ActionListener {
	public void onAction();
}
