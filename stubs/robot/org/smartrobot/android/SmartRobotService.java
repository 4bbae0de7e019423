/*
 * Stands in for the robot SDK (org.smartrobot.android), whose service app and robot device this
 * machine lacks. One global connection: connect() binds a simulated Albert robot (SimulatedAlbert)
 * and reports it through onScriptEvent, then ticks on the main looper every 20 ms, moving the robot
 * and calling updateTrackers(); disconnect() stops the ticks. The proximity ("hand") sensors read
 * what setHands() last put there.
 */
package org.smartrobot.android;

import android.content.Context;
import android.os.Handler;

public final class SmartRobotService {

	static final long TICK_MILLIS = 20;

	private static Handler handler;
	private static RobotTicker ticker;

	private static int leftHand;
	private static int rightHand;

	private SmartRobotService() {
	}

	/**
	 * Replaces any earlier connection. A new robot, put down in the middle of the board, is bound
	 * on the next turn of the main looper and the first tick follows 20 ms later.
	 */
	public static void connect(Context context, SmartRobotListener listener) {
		disconnect();
		handler = new Handler(context.getMainLooper());
		ticker = new RobotTicker(handler, listener, new SimulatedAlbert());
		handler.post(ticker);
	}

	public static void disconnect() {
		if (handler != null) {
			handler.removeCallbacks(ticker);
			handler = null;
			ticker = null;
		}
	}

	/**
	 * Puts a value under the left and right proximity sensors (0 nothing, 255 a hand right in
	 * front); the blocks read more than 50 as a hand. It holds until the next call.
	 */
	public static void setHands(int left, int right) {
		leftHand = left;
		rightHand = right;
	}

	static int getLeftHand() {
		return leftHand;
	}

	static int getRightHand() {
		return rightHand;
	}
}
