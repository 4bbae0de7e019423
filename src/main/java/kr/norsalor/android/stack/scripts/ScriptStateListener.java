/*
 * Callback interface with one start notification and one stop notification.
 */
package kr.norsalor.android.stack.scripts;

public interface ScriptStateListener {
	public void onStart();
	public void onStop();
}
