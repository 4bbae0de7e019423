/*
 * Callback for a list popup that closes with no row picked.
 */
package kr.norsalor.android.stack.scripts;

public interface DismissListener {
	void onDismissed();
}
