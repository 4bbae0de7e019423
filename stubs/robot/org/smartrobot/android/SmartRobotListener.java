/*
 * Stands in for the robot SDK (org.smartrobot.android), whose service app and robot device this
 * machine lacks: the callbacks the service makes to the screen that connected.
 */
package org.smartrobot.android;

import org.pelrolio.PropertyGroup;

public interface SmartRobotListener {

	void onMessage(String message);

	void onPlayStarted();

	void onPlayPaused();

	void onPlayStopped();

	/**
	 * Called on the main thread after every robot tick (every 20 ms), once the robot has fresh
	 * sensor values.
	 */
	void updateTrackers();

	/**
	 * Called on the main thread when a robot is bound; the group serves the robot's properties.
	 */
	void onScriptEvent(PropertyGroup robot);

	void onStageIndexChanged(int state);
}
