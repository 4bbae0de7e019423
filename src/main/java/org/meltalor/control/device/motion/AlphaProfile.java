/*
 * Has the same shape as AlbertProfile, for a model with nineteen handles. loadMotors caches the
 * properties at group ids 1048576 through 1048594, in field order. getMotor picks a cached field
 * by an id from 2097152 through 2097170, in the same field order. Both steps depend on
 * DeviceProfile.load having run first; until then every lookup returns null.
 */
package org.meltalor.control.device.motion;

import org.pelrolio.Property;
import org.pelrolio.PropertyGroup;

public final class AlphaProfile extends DeviceProfile {
	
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
	
	/**
	 * Package-private; DeviceProfile.forId is the factory.
	 */
	AlphaProfile() {
	}

	@Override
	public String getProfileId() {
		return "kr.robomation.physical.alpha";
	}

	/**
	 * The n-th case returns the n-th declared field, so 2097159 gives panMotor here, while in
	 * AlbertProfile the same id gives wristMotor. Any id outside the range, or any call before
	 * loadMotors, yields null.
	 */
	@Override
	public Property getMotor(int id) {
		Property motor;
		switch(id) {
			case 2097152:
				motor = baseMotor;
				break;
			case 2097153:
				motor = leftMotor;
				break;
			case 2097154:
				motor = rightMotor;
				break;
			case 2097155:
				motor = liftMotor;
				break;
			case 2097156:
				motor = clawMotor;
				break;
			case 2097157:
				motor = headMotor;
				break;
			case 2097158:
				motor = tiltMotor;
				break;
			case 2097159:
				motor = panMotor;
				break;
			case 2097160:
				motor = wristMotor;
				break;
			case 2097161:
				motor = gripMotor;
				break;
			case 2097162:
				motor = elbowMotor;
				break;
			case 2097163:
				motor = shoulderMotor;
				break;
			case 2097164:
				motor = spareMotor;
				break;
			case 2097165:
				motor = sensorOne;
				break;
			case 2097166:
				motor = sensorTwo;
				break;
			case 2097167:
				motor = sensorThree;
				break;
			case 2097168:
				motor = sensorFour;
				break;
			case 2097169:
				motor = sensorFive;
				break;
			case 2097170:
				motor = sensorSix;
				break;
			default:
				motor = null;
		}
		return motor;
	}

	@Override
	protected void loadMotors(PropertyGroup group) {
		// A null group keeps the earlier handles; only the 1048576-based ids are read here.
		if(group != null) {
			baseMotor = group.getProperty(1048576);
			leftMotor = group.getProperty(1048577);
			rightMotor = group.getProperty(1048578);
			liftMotor = group.getProperty(1048579);
			clawMotor = group.getProperty(1048580);
			headMotor = group.getProperty(1048581);
			tiltMotor = group.getProperty(1048582);
			panMotor = group.getProperty(1048583);
			wristMotor = group.getProperty(1048584);
			gripMotor = group.getProperty(1048585);
			elbowMotor = group.getProperty(1048586);
			shoulderMotor = group.getProperty(1048587);
			spareMotor = group.getProperty(1048588);
			sensorOne = group.getProperty(1048589);
			sensorTwo = group.getProperty(1048590);
			sensorThree = group.getProperty(1048591);
			sensorFour = group.getProperty(1048592);
			sensorFive = group.getProperty(1048593);
			sensorSix = group.getProperty(1048594);
		}
	}

	/**
	 * Reports true, as AlbertProfile does.
	 */
	@Override
	public boolean usesSensors() {
		return true;
	}
}
