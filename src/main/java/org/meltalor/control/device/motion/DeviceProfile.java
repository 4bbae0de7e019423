/*
 * Base for per-model property profiles. forId picks a subclass from a model id string and falls
 * back to EmptyProfile for null or unknown ids. load then feeds a PropertyGroup to the subclass's
 * loadMotors.
 */
package org.meltalor.control.device.motion;

import org.pelrolio.Property;
import org.pelrolio.PropertyGroup;

public abstract class DeviceProfile {
	
	private String profileId = "";

	public static DeviceProfile forId(String id) {
		DeviceProfile profile;
		if(id == null) {
			profile = new EmptyProfile();
		} else if("kr.robomation.physical.albert".equals(id)) {
			profile = new AlbertProfile();
		} else if("kr.robomation.physical.albert.pop".equals(id)) {
			profile = new PopProfile();
		} else if("kr.robomation.physical.alpha".equals(id)) {
			profile = new AlphaProfile();
		} else {
			profile = new EmptyProfile();
		}
		return profile;
	}
	
	public abstract String getProfileId();
	
	public abstract Property getMotor(int id);
	
	protected abstract void loadMotors(PropertyGroup group);
	
	/**
	 * A null group is swapped for an EmptySource first, so loadMotors is never handed null and
	 * getName is always callable.
	 */
	public void load(PropertyGroup group) {
		if(group == null) {
			group = new EmptySource();
		}
		this.profileId = group.getName();
		this.loadMotors(group);
	}
	
	public abstract boolean usesSensors();
}
