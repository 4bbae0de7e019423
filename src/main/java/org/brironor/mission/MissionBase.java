package org.brironor.mission;

import android.content.Context;

import org.meltalor.control.device.motion.DeviceProfile;

public abstract class MissionBase extends MissionBase3 {
	protected MissionBase(Context context, int ageStart, int version,
			String prefix, DefaultValidator validator) {
		super(context, ageStart, version, prefix, validator);
	}

	public abstract int getMessageRes();

	@Override
	public boolean canStart(DeviceProfile command) {
		return command.usesSensors();
	}

}
