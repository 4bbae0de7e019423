/*
 * PropertyGroup with no properties, used by DeviceProfile.load in place of a null group; every
 * lookup returns null.
 */
package org.meltalor.control.device.motion;

import org.pelrolio.Property;
import org.pelrolio.PropertyGroup;

final class EmptySource implements PropertyGroup {

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public Property getProperty(int id) {
		return null;
	}

	@Override
	public String getName() {
		return "";
	}
}
