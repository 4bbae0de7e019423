/*
 * Plays a tone by setting profile property 2097159 to 440 for ten canContinue calls and then to 0.
 * prepare must fetch the property first, and resetCount restarts the count.
 */
package org.lorberia.sound;

import android.content.Context;

import kr.norsalor.android.stack.mini.Player;

import org.meltalor.control.device.motion.DeviceProfile;
import org.bravilor.model.Block;
import org.a.b.a.a.help.Stage;
import org.pelrolio.Property;

public final class ToneBlock extends SoundBlockBase {
	private int beats;
	private Property tone;

	public ToneBlock(Context context, Stage stage) {
		super(context, stage);
	}

	private ToneBlock(ToneBlock original) {
		super(original);
	}

	public static ToneBlock create(Context context, Stage stage) {
		return new ToneBlock(context, stage);
	}

	@Override
	public Block copy() {
		return duplicate();
	}

	@Override
	public void prepare(Player player) {
		super.prepare(player);
		final DeviceProfile command = player.getProfile();
		tone = command.getMotor(2097159);
	}

	@Override
	public void resetCount(Player player) {
		super.resetCount(player);
		this.beats = 0;
	}

	public ToneBlock duplicate() {
		return new ToneBlock(this);
	}

	@Override
	public boolean canContinue(Player player) {
		// Returns false for the first ten calls; after that, every call writes 0 and returns false
		// only while tryRepeat asks for another round.
		if (beats < 10) {
			if (tone != null) {
				tone.setValue(440);
			}
			beats++;
			return false;
		}
		if (tone != null) {
			tone.setValue(0);
		}
		return !tryRepeat();
	}

	@Override
	public void onStop(Player player) {
		super.onStop(player);
		if (tone != null) {
			tone.setValue(0);
		}
	}
	
	@Override
	public String getTypeName() {
		return "block_beep";
	}
}
