/*
 * Runnable that Player posts; it reads the player's current listener when it runs and calls
 * onPlayerUpdate if one is still set.
 */
package kr.norsalor.android.stack.mini;

class PlayerNotifier implements Runnable {

	final Player player;

	PlayerNotifier(Player player) {
		this.player = player;
	}

	@Override
	public void run() {
		PlayerListener listener = this.player.listener;
		if (listener != null) {
			listener.onPlayerUpdate();
		}
	}
}
