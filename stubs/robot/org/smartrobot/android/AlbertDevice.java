/*
 * Stands in for the Albert robot device behind the robot SDK (absent on this machine): the
 * properties 0x200000-0x200014 the robot serves. Wheels, eyes and buzzer are written by the app
 * and show what was written at once (a read sees it); the position and proximity sensors are set
 * by the simulation and marked changed on the tick they change.
 */
package org.smartrobot.android;

import org.pelrolio.Property;
import org.pelrolio.impl.PropertyHost;

final class AlbertDevice extends PropertyHost {

	private static final int ID_BASE = 0x200000;
	private static final int SLOTS = 21;

	// Slots are ids minus ID_BASE.
	static final int LEFT_WHEEL = 3;
	static final int RIGHT_WHEEL = 4;
	private static final int LEFT_EYE = 5;
	private static final int RIGHT_EYE = 6;
	private static final int BUZZER = 7;
	private static final int LEFT_HAND = 9;
	private static final int RIGHT_HAND = 10;
	private static final int LEFT_POSITION = 17;
	private static final int RIGHT_POSITION = 18;

	// Block types and element kind of PropertyHost.createBlock.
	private static final int READ_ONLY = 0;
	private static final int WRITABLE_ARRAY = 1;
	private static final int WRITABLE = 2;
	private static final int INT = 4;

	AlbertDevice() {
		super(SLOTS, ID_BASE);
		createBlock(LEFT_WHEEL, WRITABLE, ID_BASE + LEFT_WHEEL, "leftWheel", INT, 1, 0);
		createBlock(RIGHT_WHEEL, WRITABLE, ID_BASE + RIGHT_WHEEL, "rightWheel", INT, 1, 0);
		createBlock(LEFT_EYE, WRITABLE_ARRAY, ID_BASE + LEFT_EYE, "leftEye", INT, 3, 0);
		createBlock(RIGHT_EYE, WRITABLE_ARRAY, ID_BASE + RIGHT_EYE, "rightEye", INT, 3, 0);
		createBlock(BUZZER, WRITABLE, ID_BASE + BUZZER, "buzzer", INT, 1, 0);
		createBlock(LEFT_HAND, READ_ONLY, ID_BASE + LEFT_HAND, "leftProximity", INT, 1, 0);
		createBlock(RIGHT_HAND, READ_ONLY, ID_BASE + RIGHT_HAND, "rightProximity", INT, 1, 0);
		createBlock(LEFT_POSITION, READ_ONLY, ID_BASE + LEFT_POSITION, "leftPosition", INT, 1, 0);
		createBlock(RIGHT_POSITION, READ_ONLY, ID_BASE + RIGHT_POSITION, "rightPosition", INT, 1, 0);
		// The other ids are read by AlbertProfile but used by nothing: they read 0.
		for (int slot = 0; slot < SLOTS; slot++) {
			if (blocks[slot] == null) {
				createBlock(slot, READ_ONLY, ID_BASE + slot, "unused" + slot, INT, 1, 0);
			}
		}
	}

	/**
	 * Called by a writable property when the app sets it: the written values become what the
	 * property reads.
	 */
	@Override
	protected void onPropertyWritten(Property block) {
		synchronized (lock) {
			int[] written = (int[]) getBlockData(block);
			int[] shown = (int[]) getBlockValue(block);
			System.arraycopy(written, 0, shown, 0, shown.length);
		}
	}

	int getValue(int slot) {
		return blocks[slot].getValue();
	}

	/**
	 * Board indices under the two position sensors (0 when off the board) and the two proximity
	 * values; then refresh() marks the changed ones.
	 */
	void setSensors(int leftPosition, int rightPosition, int leftHand, int rightHand) {
		report(LEFT_POSITION, leftPosition);
		report(RIGHT_POSITION, rightPosition);
		report(LEFT_HAND, leftHand);
		report(RIGHT_HAND, rightHand);
	}

	private void report(int slot, int value) {
		synchronized (lock) {
			int[] values = (int[]) getBlockValue(blocks[slot]);
			if (values[0] != value) {
				values[0] = value;
				activateBlock(slot);
			}
		}
	}
}
