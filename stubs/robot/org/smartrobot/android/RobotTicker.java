/*
 * Stands in for the robot SDK's service connection (the service app and robot device are absent
 * here): binds the simulated robot, then moves it and reports a tick every 20 ms.
 */
package org.smartrobot.android;

import android.os.Handler;

final class RobotTicker implements Runnable {

	private final Handler handler;
	private final SmartRobotListener listener;
	private final SimulatedAlbert robot;
	private boolean bound;

	RobotTicker(Handler handler, SmartRobotListener listener, SimulatedAlbert robot) {
		this.handler = handler;
		this.listener = listener;
		this.robot = robot;
	}

	@Override
	public void run() {
		// Posted first, so a disconnect() made from a callback below also removes this next tick.
		handler.postDelayed(this, SmartRobotService.TICK_MILLIS);
		if (!bound) {
			bound = true;
			listener.onScriptEvent(robot);
		} else {
			robot.tick(SmartRobotService.getLeftHand(), SmartRobotService.getRightHand());
			listener.updateTrackers();
		}
	}
}
