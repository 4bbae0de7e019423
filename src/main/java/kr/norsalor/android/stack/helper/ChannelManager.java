package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.util.SparseArray;

import org.smartrobot.android.voice.VoiceChannel;
import org.smartrobot.android.voice.VoiceChannelListener;

/**
 * Holds at most one VoiceChannel per channel id; starting a channel replaces and releases any
 * earlier one under that id.
 */
public final class ChannelManager



{

	private final Context context;
	private final SparseArray<VoiceChannel> players;

	private boolean enabled;

	public ChannelManager(Context context) {

		this.players = new SparseArray<VoiceChannel>();
		this.context = context;

	}

	/**
	 * Same as removeAll(); every channel is released and the map emptied.
	 */
	public void releaseAll() {

		removeAll();

	}

	public void removeChannel(int channelId) {

		VoiceChannel voice = players.get(channelId);
		
		if (voice != null) {

			voice.release();
			players.remove(channelId);

		}

	}

	/**
	 * Starts without a finish listener, so the channel stays registered after it finishes.
	 */
	public void startChannel(int channelId, int resId) {

		startChannelWithCallback(channelId, resId, false);

	}

	public void startChannelWithCallback(int channelId, int resId,
			boolean autoRemove) {

		// Releases any existing channel with this id first, so the old one is not leaked when
		// put() overwrites it.
		removeChannel(channelId);

		VoiceChannel voice = VoiceChannel.create(context, channelId);
		voice.load(context.getPackageName(), resId);

		if (autoRemove) {

			// The listener only pauses the finished channel; it stays in the map until removed.
			voice.setListener(new ChannelFinishListener(this));

		}

		players.put(channelId, voice);

	}

	/**
	 * Does nothing when no channel is registered under this id.
	 */
	public void setChannelListener(int channelId, VoiceChannelListener listener) {

		VoiceChannel voice = players.get(channelId);

		if (voice != null) {

			voice.setListener(listener);

		}

	}

	public void setEnabled(boolean enabled) {

		this.enabled = enabled;

	}

	/**
	 * removeChannel() shrinks the array, so walk it from the end.
	 */
	public void removeAll() {

		final int size = players.size();

		// removeChannel() shrinks the array, so walk it from the end
		for (int i = size - 1; i >= 0; i--) {

			removeChannel(players.keyAt(i));
		}

		players.clear();

	}

	/**
	 * Every caller calls this right after startChannel to be heard: it plays the channel.
	 */
	public void pauseChannel(int channelId) {

		VoiceChannel channel = players.get(channelId);

		if (channel != null) {

			channel.play();
		}

	}

	public boolean isEnabled() {

		return enabled;

	}

}
