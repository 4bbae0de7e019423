package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.util.SparseArray;

import org.smartrobot.android.voice.VoiceChannel;
import org.smartrobot.android.voice.VoiceChannelListener;

/**
 * Holds at most one VoiceChannel per channel id; loading a channel replaces and releases any
 * earlier one under that id.
 */
public final class ChannelManager



{

	private final Context context;
	private final SparseArray<VoiceChannel> channels;

	private boolean enabled;

	public ChannelManager(Context context) {

		this.channels = new SparseArray<VoiceChannel>();
		this.context = context;

	}

	/**
	 * Same as removeAll(); every channel is released and the map emptied.
	 */
	public void releaseAll() {

		removeAll();

	}

	public void removeChannel(int channelId) {

		VoiceChannel voice = channels.get(channelId);
		
		if (voice != null) {

			voice.release();
			channels.remove(channelId);

		}

	}

	/**
	 * Loads without a finish listener, so the channel stays registered after it finishes.
	 */
	public void loadChannel(int channelId, int resId) {

		loadChannel(channelId, resId, false);

	}

	public void loadChannel(int channelId, int resId,
			boolean pauseOnFinish) {

		// Releases any existing channel with this id first, so the old one is not leaked when
		// put() overwrites it.
		removeChannel(channelId);

		VoiceChannel voice = VoiceChannel.create(context, channelId);
		voice.load(context.getPackageName(), resId);

		if (pauseOnFinish) {

			// The listener only pauses the finished channel; it stays in the map until removed.
			voice.setListener(new ChannelFinishListener(this));

		}

		channels.put(channelId, voice);

	}

	/**
	 * Does nothing when no channel is registered under this id.
	 */
	public void setChannelListener(int channelId, VoiceChannelListener listener) {

		VoiceChannel voice = channels.get(channelId);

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

		final int size = channels.size();

		// removeChannel() shrinks the array, so walk it from the end
		for (int i = size - 1; i >= 0; i--) {

			removeChannel(channels.keyAt(i));
		}

		channels.clear();

	}

	/**
	 * Plays the channel; callers call this right after loadChannel to be heard.
	 */
	public void playChannel(int channelId) {

		VoiceChannel channel = channels.get(channelId);

		if (channel != null) {

			channel.play();
		}

	}

	public boolean isEnabled() {

		return enabled;

	}

}
