package org.meltalor.control.device.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrolio.Property;
import org.pelrolio.PropertyGroup;
import org.robolectric.RobolectricTestRunner;

/** The pursuit steers the robot from its two position sensors on the 217 x 153 board. */
@RunWith(RobolectricTestRunner.class)
public class PursuitControllerTest {

	@Test
	public void theRobotSearchesUntilBothSensorsGiveItsHeadingThenTurnsToTheGoal() {
		Reading leftWheel = new Reading();
		Reading rightWheel = new Reading();
		Reading front = new Reading();
		Reading back = new Reading();
		PursuitController pursuit = new PursuitController();
		pursuit.setWheelRange(217, 153);
		pursuit.bindSensors(new Albert(leftWheel, rightWheel, front, back));
		pursuit.startPursuit(0, new Rect(10, 10, 20, 20), 5);

		// Only the front sensor has read the board (column 50, row 100): the place is known, the
		// heading is not.
		front.report((152 - 100) * 217 + 51);
		pursuit.update();
		// With the heading unknown, the wheels turn in opposite directions, 20 and -20, so the
		// robot spins in place to search.
		assertEquals(20, leftWheel.getValue());
		assertEquals(-20, rightWheel.getValue());

		// The back sensor reads 12 rows below: the robot faces up, the goal lies down and left.
		back.report((152 - 88) * 217 + 51);
		pursuit.update();
		// Only the signs are checked: the turn now goes opposite to the search spin.
		assertTrue(leftWheel.getValue() < 0 && rightWheel.getValue() > 0);
	}

	/** One value of the robot, as its SDK serves it: set by the app or reported by a sensor. */
	private static final class Reading implements Property {
		private int value;
		private boolean changed;

		void report(int reading) {
			value = reading;
			// Only report marks a value changed, so a value the controller sets never looks like a
			// new sensor reading.
			changed = true;
		}

		@Override
		public String getName() {
			return "reading";
		}

		@Override
		public int getType() {
			return 0;
		}

		@Override
		public int readValues(int[] values) {
			values[0] = value;
			return 1;
		}

		@Override
		public boolean setValue(int newValue) {
			value = newValue;
			return true;
		}

		@Override
		public boolean setValueAt(int index, int newValue) {
			// Only index 0 exists; any other index is refused.
			return index == 0 && setValue(newValue);
		}

		@Override
		public int writeValues(int[] values) {
			value = values[0];
			return 1;
		}

		@Override
		public boolean isChanged() {
			return changed;
		}

		@Override
		public int getValue() {
			return value;
		}
	}

	/** An Albert robot's wheels and position sensors, under the ids PursuitController binds. */
	private static final class Albert implements PropertyGroup {
		private final Reading[] readings;

		Albert(Reading... readings) {
			this.readings = readings;
		}

		@Override
		public String getName() {
			return "albert";
		}

		@Override
		public String getDescription() {
			return "kr.robomation.physical.albert";
		}

		@Override
		public Property getProperty(int id) {
			// Each id returns the reading at the constructor position the test passed; any other
			// id gives null.
			switch (id) {
			case 2097155:
				return readings[0];
			case 2097156:
				return readings[1];
			case 2097169:
				return readings[2];
			case 2097170:
				return readings[3];
			default:
				return null;
			}
		}
	}
}
