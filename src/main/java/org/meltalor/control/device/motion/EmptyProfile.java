/*
 * Fallback profile from DeviceProfile.forId: it loads nothing, returns null for every motor id and
 * reports no sensors.
 */
package org.meltalor.control.device.motion;

import org.pelrolio.Property;
import org.pelrolio.PropertyGroup;

final class EmptyProfile extends DeviceProfile {

	@Override
	public String getProfileId() {
		return "";
	}

	@Override
	public Property getMotor(int id) {
		return null;
	}

	@Override
	protected void loadMotors(PropertyGroup group) {
	}

	@Override
	public boolean usesSensors() {
		return false;
	}
}
