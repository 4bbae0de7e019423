package kr.norsalor.android.stack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.norsalor.android.stack.activity.MainActivity;
import kr.norsalor.android.stack.helper.NetworkUtils;
import kr.norsalor.android.stack.helper.UserPreferences;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.ColorFilters;
import kr.norsalor.android.stack.provider.CustomLoader;
import kr.norsalor.android.stack.provider.ItemLists;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.widget.DisplayScaler;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.smartrobot.android.SmartRobotService;
import stub.server.StageServer;

/**
 * The host's part of a run (what a device does for the app), shared by the start and the tests:
 * media info for Robolectric's MediaPlayer, touch mode, starting screens as the app starts them,
 * the passing of time that drives the robot stand-in's ticks, and finger gestures.
 */
public final class StackHost {

	/**
	 * Set by prepare. settle and hasBackgroundWork need prepare or startHome to have run first.
	 */
	private static PausedExecutorService background;
	/**
	 * Set by startServer. post and get need it to have run.
	 */
	private static StageServer server;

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
		BoardRegistry.reset();
		NetworkUtils.reset();
		CustomLoader.clear();
		SmartRobotService.disconnect();
		SmartRobotService.setHands(0, 0);
		// Only these three tunes get the long length; each URI is built from the raw resource id.
		final List<DataSource> tunes = new ArrayList<DataSource>();
		for (int tune : new int[] { R.raw.chuchu, R.raw.circus, R.raw.musicbox }) {
			tunes.add(DataSource.toDataSource("android.resource://kr.norsalor.android.stack.mini/" + tune));
		}
		// Robolectric's MediaPlayer schedules a looping sound's next round twice each time it loops,
		// so the looping tunes of the board missions get a length no run reaches.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(tunes.contains(source) ? 3600000 : 300, 0));
		background = new PausedExecutorService();
		// AsyncTasks now wait on this executor until settle runs them, rather than running at
		// once.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	/** Runs the app's background tasks (requests, file work) and delivers their results. */
	public static void settle() {
		// At most 40 rounds of 50 ms, or 2 s of looper time. Idling first delivers the previous
		// round's results before looking for new tasks.
		for (int i = 0; i < 40; i++) {
			idle(50);
			if (background.runAll() == 0) {
				break;
			}
		}
	}

	/** Runs background tasks and lets time pass until the condition holds (at most 20 s). */
	public static void settle(BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			background.runAll();
			idle(50);
		}
		// Checked again after the loop, so a condition met in the last round still passes.
		assertTrue("the app did not get there", done.getAsBoolean());
	}

	/** Whether the app has started background work that has not run yet. */
	public static boolean hasBackgroundWork() {
		return background.hasQueuedTasks();
	}

	/**
	 * Opens the app as the robot's launcher does: StackApplication, then MainActivity with the
	 * connected robot's model id (the robot stand-in is an Albert).
	 */
	public static ActivityController<MainActivity> startHome() {
		prepare();
		// prepare runs on every start, so a second start within one test also resets the caches.
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("roboid.intent.extra.ROBOT_ID", "kr.robomation.physical.albert");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
		idle(500);
		return home;
	}

	/** Starts the screen the given activity last asked for, as the system does. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Only the class names are compared. A missing start or a different screen fails with an
		// AssertionError.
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
		// Ten pixels in from the view's top-left corner, so the finger lands inside it.
		float x = at[0] + 10;
		float y = at[1] + 10;
		View decor = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		touch(decor, down, MotionEvent.ACTION_DOWN, x, y);
		// The finger is held for a second before moving, so the press counts as a long press.
		idle(1000);
		// One stop at the midpoint: going from (110, 210) to (310, 410), the finger passes (210,
		// 310).
		touch(decor, down, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(decor, down, MotionEvent.ACTION_MOVE, toX, toY);
		touch(decor, down, MotionEvent.ACTION_UP, toX, toY);
		idle(500);
	}

	private static void touch(View decor, long down, int action, float x, float y) {
		// Every event carries the same down time, so the view sees one gesture; 0 is the meta
		// state.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		decor.dispatchTouchEvent(event);
		// Returned to the pool after dispatch, so the event must not be used afterwards.
		event.recycle();
		idle(50);
	}

	/** Starts the server stand-in on a free loopback port and points the app at it. */
	public static StageServer startServer() throws IOException {
		// Port 0 lets the system pick a free port.
		server = StageServer.start(0);
		System.setProperty("stack.server", server.baseUrl());
		return server;
	}

	/** Sends a form to the server stand-in's endpoint, as another user's app would. */
	public static String post(String path, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return get(connection);
	}

	/** Fetches a file the server stand-in serves. */
	public static String get(String path) throws IOException {
		return get((HttpURLConnection) new URL(server.baseUrl() + path).openConnection());
	}

	private static String get(HttpURLConnection connection) throws IOException {
		// A reply with an error status makes getInputStream throw IOException.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Form-encodes a value. */
	public static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** The value of an attribute in a reply of the server stand-in. */
	public static String attribute(String xml, String name) {
		// Only the first match is returned. A missing attribute fails the test with the whole
		// reply as the message.
		Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
		assertTrue(xml, matcher.find());
		return matcher.group(1);
	}
}
