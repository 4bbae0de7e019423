package kr.norsalor.android.stack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.time.Duration;

import kr.norsalor.android.stack.activity.MainActivity;
import kr.norsalor.android.stack.helper.NetworkUtils;
import kr.norsalor.android.stack.helper.UserPreferences;
import kr.norsalor.android.stack.provider.ColorFilters;
import kr.norsalor.android.stack.provider.CustomLoader;
import kr.norsalor.android.stack.provider.ItemLists;
import kr.norsalor.android.stack.provider.RobotRegistry;
import kr.norsalor.android.stack.widget.DisplayScaler;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.smartrobot.android.SmartRobotService;
import stub.server.StageServer;

/**
 * The host's part of a run (what a device does for the app), shared by the start and the tests:
 * media info for Robolectric's MediaPlayer, touch mode, starting screens as the app starts them,
 * the passing of time that drives the robot stand-in's ticks, and finger gestures.
 */
public final class StackHost {

	private StackHost() {
	}

	/**
	 * Starts from a new process, as a device does (Robolectric keeps static fields between tests):
	 * clears the app's process-wide caches and the robot, registers media info for every sound
	 * and puts the window in touch mode, as a finger does.
	 */
	public static void prepare() {
		UserPreferences.clearCache();
		ColorFilters.clearCache();
		ItemLists.clearCache();
		RobotRegistry.reset();
		NetworkUtils.reset();
		CustomLoader.clear();
		SmartRobotService.disconnect();
		SmartRobotService.setHands(0, 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	/**
	 * Opens the app as the robot's launcher does: StackApplication, then MainActivity with the
	 * connected robot's model id (the robot stand-in is an Albert).
	 */
	public static ActivityController<MainActivity> startHome() {
		prepare();
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("roboid.intent.extra.ROBOT_ID", "kr.robomation.physical.albert");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
		idle(500);
		return home;
	}

	/** Starts the screen the given activity last asked for, as the system does. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + type.getSimpleName() + " but got " + intent);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle(500);
		return controller;
	}

	/** Lets time pass on the main looper (the robot stand-in ticks every 20 ms). */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Long-presses a view and drags it with a finger to a window point, then lifts the finger. */
	public static void drag(Activity activity, View from, float toX, float toY) {
		int[] at = DisplayScaler.getLocationInWindow(from).clone();
		float x = at[0] + 10;
		float y = at[1] + 10;
		View decor = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		touch(decor, down, MotionEvent.ACTION_DOWN, x, y);
		idle(1000);
		touch(decor, down, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(decor, down, MotionEvent.ACTION_MOVE, toX, toY);
		touch(decor, down, MotionEvent.ACTION_UP, toX, toY);
		idle(500);
	}

	private static void touch(View decor, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		decor.dispatchTouchEvent(event);
		event.recycle();
		idle(50);
	}

	/** Starts the server stand-in on a free loopback port and points the app at it. */
	public static StageServer startServer() throws IOException {
		StageServer server = StageServer.start(0);
		System.setProperty("stack.server", server.baseUrl());
		return server;
	}
}
