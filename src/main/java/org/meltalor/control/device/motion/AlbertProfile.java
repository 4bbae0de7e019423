/*
 * Caches the Property handles for one device model from a PropertyGroup, then looks them up by
 * numeric id. DeviceProfile.load calls loadMotors, which stores the twenty-one properties at group
 * ids 2097152 through 2097172. getMotor then returns the cached handle for that same id, so a
 * lookup sees only what the last load stored. The profile reports sensors as in use.
 */
package org.meltalor.control.device.motion;

import org.pelrolio.Property;
import org.pelrolio.PropertyGroup;

public final class AlbertProfile extends DeviceProfile {
	
	private static final int[] lookupTable = new int[480];
	private static final int[] scratchBuffer = new int[3];
	private Property baseMotor;
	private Property leftMotor;
	private Property rightMotor;
	private Property liftMotor;
	private Property clawMotor;
	private Property headMotor;
	private Property tiltMotor;
	private Property panMotor;
	private Property wristMotor;
	private Property gripMotor;
	private Property elbowMotor;
	private Property shoulderMotor;
	private Property spareMotor;
	private Property sensorOne;
	private Property sensorTwo;
	private Property sensorThree;
	private Property sensorFour;
	private Property sensorFive;
	private Property sensorSix;
	private Property sensorSeven;
	private Property sensorEight;
	
	/**
	 * Package-private, so outside this package instances come from DeviceProfile.forId.
	 */
	AlbertProfile() {
	}

	@Override
	public String getProfileId() {
		return "kr.robomation.physical.albert";
	}

	/**
	 * Each id maps to the field that loadMotors filled from that same group id, so
	 * getMotor(2097171) returns whatever group.getProperty(2097171) gave. Ids outside
	 * 2097152..2097172 fall to null. So does every id before loadMotors has run, since the fields
	 * start null.
	 */
	@Override
	public Property getMotor(int id) {
		Property motor;
		switch(id) {
			case 2097152:
				motor = this.baseMotor;
				break;
			case 2097153:
				motor = this.leftMotor;
				break;
			case 2097154:
				motor = this.rightMotor;
				break;
			case 2097155:
				motor = this.liftMotor;
				break;
			case 2097156:
				motor = this.clawMotor;
				break;
			case 2097157:
				motor = this.headMotor;
				break;
			case 2097158:
				motor = this.tiltMotor;
				break;
			case 2097159:
				motor = this.wristMotor;
				break;
			case 2097160:
				motor = this.elbowMotor;
				break;
			case 2097161:
				motor = this.shoulderMotor;
				break;
			case 2097162:
				motor = this.spareMotor;
				break;
			case 2097163:
				motor = this.sensorOne;
				break;
			case 2097164:
				motor = this.sensorTwo;
				break;
			case 2097165:
				motor = this.sensorThree;
				break;
			case 2097166:
				motor = this.sensorFour;
				break;
			case 2097167:
				motor = this.sensorFive;
				break;
			case 2097168:
				motor = this.sensorSix;
				break;
			case 2097169:
				motor = this.sensorSeven;
				break;
			case 2097170:
				motor = this.sensorEight;
				break;
			// Pan and grip sit at the two highest ids although they are declared mid-list; this
			// switch and loadMotors must stay in step when ids change.
			case 2097171:
				motor = this.panMotor;
				break;
			case 2097172:
				motor = this.gripMotor;
				break;
			default:
				motor = null;
		}
		return motor;
	}

	@Override
	protected void loadMotors(PropertyGroup group) {
		// A null group leaves every field as it was, so the earlier handles survive;
		// DeviceProfile.load itself never passes null.
		if(group != null) {
			this.baseMotor = group.getProperty(2097152);
			this.leftMotor = group.getProperty(2097153);
			this.rightMotor = group.getProperty(2097154);
			this.liftMotor = group.getProperty(2097155);
			this.clawMotor = group.getProperty(2097156);
			this.headMotor = group.getProperty(2097157);
			this.tiltMotor = group.getProperty(2097158);
			this.panMotor = group.getProperty(2097171);
			this.wristMotor = group.getProperty(2097159);
			this.gripMotor = group.getProperty(2097172);
			this.elbowMotor = group.getProperty(2097160);
			this.shoulderMotor = group.getProperty(2097161);
			this.spareMotor = group.getProperty(2097162);
			this.sensorOne = group.getProperty(2097163);
			this.sensorTwo = group.getProperty(2097164);
			this.sensorThree = group.getProperty(2097165);
			this.sensorFour = group.getProperty(2097166);
			this.sensorFive = group.getProperty(2097167);
			this.sensorSix = group.getProperty(2097168);
			this.sensorSeven = group.getProperty(2097169);
			this.sensorEight = group.getProperty(2097170);
		}
	}

	/**
	 * Returns true, unlike PopProfile and EmptyProfile.
	 */
	@Override
	public boolean usesSensors() {
		return true;
	}
}
