/*
 * Tests the home screen: the six-item mission list, which is locked until Hello is complete, the
 * settings dialog with its three switches, and the volume keys. The tests unlock missions by
 * saving completed stages either in SharedPreferences or through the app's mission registry, then
 * click list items and check which activity Robolectric records as started. The settings test
 * checks the saved preferences together with the app's sound player and channel manager, and the
 * volume test reads the stream volume saved in the preferences.
 */
package kr.norsalor.android.stack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import kr.norsalor.android.stack.StackHost;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen: the mission list and its locks, the settings dialog and the volume keys. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsSixMissionsLockedUntilHelloIsDone() {
		ActivityController<MainActivity> controller = StackHost.startHome();
		MainActivity home = controller.get();
		ListView list = (ListView) home.findViewById(R.id.items);
		// The expected titles in list order; the list must have exactly this many items.
		int[] titles = { R.string.title_mission_hello, R.string.title_mission_calculator, R.string.title_mission_zoo,
				R.string.title_mission_eyes, R.string.title_mission_town, R.string.title_mission_free };
		assertEquals(titles.length, list.getCount());
		for (int i = 0; i < titles.length; i++) {
			View item = list.getAdapter().getView(i, null, list);
			assertEquals(home.getString(titles[i]), ((TextView) item.findViewById(R.id.title)).getText().toString());
			// Only the first item, Hello, is enabled on a fresh install.
			assertEquals(i == 0, item.isEnabled());
		}
		// Clicking the locked free item starts no activity.
		list.performItemClick(null, 5, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		assertEquals(MissionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		((StackApplication) home.getApplication()).getMissionRegistry().getMission(1).saveCompletedStage(home, 12);
		controller.pause().resume();
		for (int i = 0; i < titles.length; i++) {
			assertTrue(list.getAdapter().getView(i, null, list).isEnabled());
		}
		// The help scroll is expected to be visible once the missions are unlocked.
		assertEquals(View.VISIBLE, home.findViewById(R.id.help_scroll).getVisibility());
		list.performItemClick(null, 5, 0);
		assertEquals(FreeMotionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The zoo item first shows a MESSAGE dialog, and the mission only starts after its confirm
		// button is pressed.
		list.performItemClick(null, 2, 0);
		StackHost.idle(100);
		assertEquals(home.getString(R.string.message_prepare_zoo), message(home, "MESSAGE"));
		dialog(home, "MESSAGE").findViewById(R.id.confirm).performClick();
		Intent zoo = shadowOf(home).getNextStartedActivity();
		assertEquals(MissionActivity.class.getName(), zoo.getComponent().getClassName());
		// The mission extra is one more than the list position: position 2 gives mission 3.
		assertEquals(3, zoo.getIntExtra("mission", 0));
	}

	@Test
	public void aRobotWithoutBoardSensorsCannotStartTheBoardMissions() {
		// Opened by an Albert Pop, which has no position sensors to follow a board.
		StackHost.prepare();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("preferences_mission_hello_completed_stage", 12).commit();
		Intent launch = new Intent().putExtra("roboid.intent.extra.ROBOT_ID", "kr.robomation.physical.albert.pop");
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		((ListView) home.findViewById(R.id.items)).performItemClick(null, 1, 0);
		StackHost.idle(100);
		assertEquals(home.getString(R.string.warning_not_supported), message(home, "NOTSUPPORT"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void settingsSaveTheirThreeSwitchesAndTheSoundHelpersFollow() {
		MainActivity home = StackHost.startHome().get();
		StackApplication app = (StackApplication) home.getApplication();
		home.findViewById(R.id.setting).performClick();
		StackHost.idle(100);
		Dialog settings = dialog(home, "SETTING");
		CheckBox blockSound = (CheckBox) settings.findViewById(R.id.block_sound);
		CheckBox robotSound = (CheckBox) settings.findViewById(R.id.robot_sound);
		CheckBox resultClip = (CheckBox) settings.findViewById(R.id.result_clip);
		// All three switches start checked; block sound and result clip are unchecked and then
		// saved.
		assertTrue(blockSound.isChecked() && robotSound.isChecked() && resultClip.isChecked());
		blockSound.performClick();
		resultClip.performClick();
		settings.findViewById(R.id.save).performClick();
		StackHost.idle(100);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
		assertFalse(preferences.getBoolean("preferences_block_sound", true));
		assertTrue(preferences.getBoolean("preferences_robot_sound", false));
		assertFalse(preferences.getBoolean("preferences_result_clip", true));
		// The unchecked switches also leave the app's sound player disabled and paused and its
		// channel manager disabled.
		assertFalse(app.getSoundPlayer().isSoundEnabled());
		assertTrue(app.getSoundPlayer().isPaused());
		assertFalse(app.getChannelManager().isEnabled());

		home.findViewById(R.id.setting).performClick();
		StackHost.idle(100);
		settings = dialog(home, "SETTING");
		// Reopening the settings shows the saved values, not the defaults.
		assertFalse(((CheckBox) settings.findViewById(R.id.block_sound)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.robot_sound)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.result_clip)).isChecked());
	}

	@Test
	public void volumeKeysChangeTheSavedMediaVolume() {
		MainActivity home = StackHost.startHome().get();
		AudioManager audio = (AudioManager) home.getSystemService(AudioManager.class);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
		int start = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// One volume-up press saves the start volume plus one.
		assertEquals(start + 1, preferences.getInt("preferences_media_volume", -1));
		// An open dialog passes the keys on to its screen.
		home.findViewById(R.id.setting).performClick();
		StackHost.idle(100);
		// The volume-down key is sent to the dialog; it is expected to reach the screen and bring
		// the saved volume back to the start value.
		dialog(home, "SETTING").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(start, preferences.getInt("preferences_media_volume", -1));
	}

	private static Dialog dialog(Activity activity, String tag) {
		// Throws a NullPointerException if no fragment has the tag, so callers use it only for
		// dialogs the test expects.
		return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private static String message(Activity activity, String tag) {
		return ((TextView) dialog(activity, tag).findViewById(R.id.message)).getText().toString();
	}
}
