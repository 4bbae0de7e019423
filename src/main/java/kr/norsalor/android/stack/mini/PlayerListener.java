/*
 * Callback the Player runs on its handler's thread after a playing script stops.
 */
package kr.norsalor.android.stack.mini;

public interface PlayerListener {

	void onPlayerUpdate();
}
