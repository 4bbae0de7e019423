/*
 * Runs Hello stage 5's board on the application's Player while the robot service ticks it,
 * checking one motor value during and after the run and that the listener hears the end exactly
 * once. RobotLink joins service callbacks to the player: each script event binds the robot's
 * properties as sensors and each tracker update advances the player. The test connects and idles
 * before attaching the script, and the service is disconnected after each test.
 */
package kr.norsalor.android.stack.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import kr.norsalor.android.stack.StackHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obverel.blocks.editor.script.BlockScript;
import org.pelrolio.PropertyGroup;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.smartrobot.android.SmartRobotListener;
import org.smartrobot.android.SmartRobotService;

/** The Player runs a script on the robot stand-in's ticks, as the screens join them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Counts onPlayerUpdate calls; the run must end with exactly one.
	 */
	private int finished;

	@After
	public void disconnect() {
		SmartRobotService.disconnect();
	}

	@Test
	public void runsAHelloSolutionToItsEnd() {
		StackApplication app = (StackApplication) RuntimeEnvironment.getApplication();
		Player player = app.getPlayer();
		SmartRobotService.connect(app, new RobotLink(player));
		// Lets the service deliver its first callbacks before any script is attached.
		StackHost.idle(100);
		// Hello stage 5: repeat 4 times { move forward }, 50 ticks a move.
		app.getMissionRegistry().getMission(1).onAttach(app, app.getChannelManager(), app.getSoundPlayer());
		BlockScript solution = app.getMissionRegistry().getMission(1).getStage(5).getBoard(app);
		// The value before the run; a different value at the end shows the run moved something.
		int place = player.getProfile().getMotor(2097169).getValue();
		player.setListener(new Finish());
		player.attach(solution, false);

		// Partway through, the script is still playing and this motor holds 30.
		StackHost.idle(2500);
		assertTrue(player.isPlaying());
		assertEquals(30, player.getProfile().getMotor(2097155).getValue());
		// After the remaining time the listener has fired once, play has stopped and the motor is
		// back to 0.
		StackHost.idle(2000);
		assertEquals(1, finished);
		assertFalse(player.isPlaying());
		assertEquals(0, player.getProfile().getMotor(2097155).getValue());
		assertNotEquals(place, player.getProfile().getMotor(2097169).getValue());
	}

	private final class Finish implements PlayerListener {
		@Override
		public void onPlayerUpdate() {
			finished++;
		}
	}

	/** What a screen does with the robot service: bind the robot to the player, tick it. */
	private static final class RobotLink implements SmartRobotListener {
		private final Player player;

		RobotLink(Player player) {
			this.player = player;
		}

		@Override
		public void onScriptEvent(PropertyGroup robot) {
			// Each script event hands the robot's property group to the player as its sensors.
			player.bindSensors(robot);
		}

		@Override
		public void updateTrackers() {
			// Each service tick advances the player one step.
			player.update();
		}

		@Override
		public void onMessage(String message) {
		}

		@Override
		public void onPlayStarted() {
		}

		@Override
		public void onPlayPaused() {
		}

		@Override
		public void onPlayStopped() {
		}

		@Override
		public void onStageIndexChanged(int state) {
		}
	}
}
