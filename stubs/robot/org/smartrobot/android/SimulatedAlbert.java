/*
 * Stands in for the Albert robot (kr.robomation.physical.albert) that the robot SDK binds; the
 * device is absent on this machine. A two-wheeled robot on the printed board: each tick the wheel
 * values drive a differential-drive pose, and the two position sensors report the board index
 * under their points.
 *
 * Board: 217 x 153 position codes (the grid every mission gives PursuitController.setWheelRange).
 * A point (x, y) reads (152 - floor(y)) * 217 + floor(x) + 1, i.e. 1-based with index lines
 * counted from y = 152 down, which PursuitController decodes back to column x and row y. Off the
 * board a sensor reads 0. Angles are those of atan2 in (x, y): a faster right wheel turns the
 * heading positive, as WheelPlanner expects (error > 0 gives left -, right +). The left sensor
 * sits 2 units ahead of the axle and the right one 10 units behind, so the controller takes the
 * left sensor as the robot's place and right-to-left (12 units, over the 10 it needs) as its
 * heading.
 */
package org.smartrobot.android;

import org.pelrolio.impl.PropertyHostGroup;

final class SimulatedAlbert extends PropertyHostGroup {

	static final String MODEL = "kr.robomation.physical.albert";

	static final int BOARD_WIDTH = 217;
	static final int BOARD_HEIGHT = 153;

	// Board units a wheel value of 1 moves in one tick: 30 (full cruise) goes 25 units a second.
	private static final double WHEEL_SCALE = 1.0 / 60.0;
	private static final double WHEEL_BASE = 10.0;
	private static final double FRONT_SENSOR = 2.0;
	private static final double BACK_SENSOR = 10.0;

	private final AlbertDevice device = new AlbertDevice();

	// The robot is put down in the middle of the board, facing +y.
	private double x = BOARD_WIDTH / 2.0;
	private double y = BOARD_HEIGHT / 2.0;
	private double heading = Math.PI / 2;

	SimulatedAlbert() {
		setName(MODEL);
		addChild(device);
	}

	@Override
	public String getDescription() {
		return MODEL;
	}

	void tick(int leftHand, int rightHand) {
		double left = device.getValue(AlbertDevice.LEFT_WHEEL) * WHEEL_SCALE;
		double right = device.getValue(AlbertDevice.RIGHT_WHEEL) * WHEEL_SCALE;
		double step = (left + right) / 2;
		x += step * Math.cos(heading);
		y += step * Math.sin(heading);
		heading += (right - left) / WHEEL_BASE;

		double cos = Math.cos(heading);
		double sin = Math.sin(heading);
		device.setSensors(boardIndex(x + FRONT_SENSOR * cos, y + FRONT_SENSOR * sin),
				boardIndex(x - BACK_SENSOR * cos, y - BACK_SENSOR * sin), leftHand, rightHand);
		refresh();
	}

	private static int boardIndex(double px, double py) {
		if (px < 0 || px >= BOARD_WIDTH || py < 0 || py >= BOARD_HEIGHT) {
			return 0;
		}
		return (BOARD_HEIGHT - 1 - (int) py) * BOARD_WIDTH + (int) px + 1;
	}
}
