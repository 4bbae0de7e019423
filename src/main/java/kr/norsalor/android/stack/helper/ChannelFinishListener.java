/*
 * Voice channel listener that pauses each channel when it reports it has finished, keeping a
 * reference to the ChannelManager that attached it.
 */
package kr.norsalor.android.stack.helper;

import org.smartrobot.android.voice.VoiceChannel;
import org.smartrobot.android.voice.VoiceChannelListener;

class ChannelFinishListener implements VoiceChannelListener


{

	final ChannelManager owner;

	ChannelFinishListener(ChannelManager owner) {

		this.owner = owner;

	}

	@Override
	public void onFinished(VoiceChannel completedVoice) {

		completedVoice.pause();

	}

}
