/*
 * Runs one second after a number sound starts and calls notifyListener only while the controller
 * is active.
 */
package org.brironor.mission;

class PendingCheck implements Runnable {

	final NumberController mission;

	PendingCheck(NumberController mission) {
		this.mission = mission;
	}

	@Override
	public void run() {
		if (mission.active) {
			mission.notifyListener();
		}
	}
}
