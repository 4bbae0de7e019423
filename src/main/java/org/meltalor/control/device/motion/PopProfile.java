/*
 * Profile for a model with thirteen motor handles and no sensor handles, so usesSensors is false.
 * loadMotors reads group ids from 3145728 upward, with gaps. getMotor answers a separate set of
 * 2097152-based ids. Both need DeviceProfile.load to have run first.
 */
package org.meltalor.control.device.motion;

import org.pelrolio.Property;
import org.pelrolio.PropertyGroup;

public final class PopProfile extends DeviceProfile {
	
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
	
	/**
	 * Package-private; built through DeviceProfile.forId.
	 */
	PopProfile() {
	}

	@Override
	public String getProfileId() {
		return "kr.robomation.physical.albert.pop";
	}

	/**
	 * Sparse mapping: 2097160, 2097163 to 2097165, 2097167 and 2097169 to 2097171 have no case and
	 * return null. So does any id outside the cases, and any call before loading.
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
				motor = this.panMotor;
				break;
			case 2097161:
				motor = this.gripMotor;
				break;
			case 2097162:
				motor = this.elbowMotor;
				break;
			case 2097166:
				motor = this.shoulderMotor;
				break;
			case 2097168:
				motor = this.spareMotor;
				break;
			case 2097172:
				motor = this.wristMotor;
				break;
			default:
				motor = null;
		}
		return motor;
	}

	@Override
	protected void loadMotors(PropertyGroup group) {
		// Ids skip 3145736, 3145739 to 3145741, 3145743 and 3145745 to 3145747, and wrist is read
		// from 3145748. A null group keeps the earlier handles.
		if(group != null) {
			this.baseMotor = group.getProperty(3145728);
			this.leftMotor = group.getProperty(3145729);
			this.rightMotor = group.getProperty(3145730);
			this.liftMotor = group.getProperty(3145731);
			this.clawMotor = group.getProperty(3145732);
			this.headMotor = group.getProperty(3145733);
			this.tiltMotor = group.getProperty(3145734);
			this.panMotor = group.getProperty(3145735);
			this.wristMotor = group.getProperty(3145748);
			this.gripMotor = group.getProperty(3145737);
			this.elbowMotor = group.getProperty(3145738);
			this.shoulderMotor = group.getProperty(3145742);
			this.spareMotor = group.getProperty(3145744);
		}
	}

	@Override
	public boolean usesSensors() {
		return false;
	}
}
