/*
 * A Mission whose canStart returns the device profile's usesSensors() result; concrete subclasses
 * must add getMessageRes, and construction passes straight to Mission.
 */
package org.brironor.mission;

import android.content.Context;

import org.meltalor.control.device.motion.DeviceProfile;

public abstract class BoardMission extends Mission {
	protected BoardMission(Context context, int level, int order,
			String name, DefaultValidator validator) {
		super(context, level, order, name, validator);
	}

	public abstract int getMessageRes();

	@Override
	public boolean canStart(DeviceProfile command) {
		return command.usesSensors();
	}

}
