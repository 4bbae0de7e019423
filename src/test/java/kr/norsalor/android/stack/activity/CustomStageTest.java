/*
 * Tests the full custom-stage path: an author builds a stage on the zoo board, saves it to the
 * stub server, and a second user loads, solves and recommends it. createZooStage registers and
 * signs in the author, picks a board and a route, and drops one block. saveAs drives the save
 * dialog. After each step the test polls the server's listing through stageField until the
 * expected level or score appears. The helpers below find dialogs by fragment tag and drive the
 * palette and item lists the way a user would.
 */
package kr.norsalor.android.stack.activity;

import static kr.norsalor.android.stack.StackHost.attribute;
import static kr.norsalor.android.stack.StackHost.get;
import static kr.norsalor.android.stack.StackHost.post;
import static kr.norsalor.android.stack.StackHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;

import kr.norsalor.android.stack.StackHost;
import kr.norsalor.android.stack.helper.UserPreferences;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.DisplayScaler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stub.server.StageServer;

/** Custom stages: an author makes and uploads one, another user loads, solves and recommends it. */
@RunWith(RobolectricTestRunner.class)
public class CustomStageTest {

	/**
	 * Account email of the stage author; the saved file is expected on the server under this email
	 * with its at-sign percent-encoded.
	 */
	private static final String AUTHOR = "author@example.org";
	/**
	 * Stage name typed into the save dialog; the server file name is this name with spaces encoded
	 * and ".xml" added.
	 */
	private static final String STAGE = "Gate to elephant";

	private StageServer server;
	private ActivityController<MainActivity> home;

	@Before
	public void start() throws Exception {
		server = StackHost.startServer();
		// Every test starts from this home screen; stop() finishes it before stopping the server.
		home = StackHost.startHome();
	}

	@After
	public void stop() {
		home.get().finish();
		server.stop();
	}

	@Test
	public void authorSavesAStageAndIsOfferedOverwrite() throws Exception {
		CustomCreateStageActivity create = createZooStage().get();
		SaveBoardDialog save = saveAs(create, STAGE);
		// The save dialog closes only once the upload is accepted, so waiting for it to be removed
		// waits for the server.
		settle(() -> !save.isAdded());
		// Fetches the uploaded file by path: for example, a space in the stage name becomes %20,
		// giving Gate%20to%20elephant.xml.
		String file = get(AUTHOR.replace("@", "%40") + "/" + STAGE.replace(" ", "%20") + ".xml");
		// The start place, orientation and target place come from the board and route picked in
		// createZooStage.
		assertTrue(file, file.contains("initialPlace=\"2\" initialOrientation=\"0\" targetPlace=\"3\""));
		assertTrue(file, file.contains("WaitForMoveBlock"));

		// the same name again: the server refuses and the dialog offers to overwrite
		SaveBoardDialog again = saveAs(create, STAGE);
		TextView button = again.getDialog().findViewById(R.id.save_title);
		// The dialog's save button changes its text to the overwrite label once the refusal
		// arrives, so the test waits for that change.
		settle(() -> button.getText().toString().equals(create.getString(R.string.button_overwrite)));
		TextView message = again.getDialog().findViewById(R.id.message);
		assertEquals(create.getString(R.string.error_custom_file_exists), message.getText().toString());
		// A second press now overwrites; the dialog closes once the server accepts it.
		again.saveButton.performClick();
		settle(() -> !again.isAdded());
	}

	@Test
	public void anotherUserLoadsSolvesAndRecommendsTheStage() throws Exception {
		ActivityController<CustomCreateStageActivity> screen = createZooStage();
		CustomCreateStageActivity create = screen.get();
		SaveBoardDialog save = saveAs(create, STAGE);
		settle(() -> !save.isAdded());
		// The author's screen is destroyed before the local files are deleted and the user is
		// switched.
		screen.pause().stop().destroy();
		// another user on another device: no local copy of the stage
		for (File file : create.getDir("custom", 0).listFiles()) {
			file.delete();
		}
		UserPreferences.setUserId(home.get(), "reader@example.org");
		home.get().findViewById(R.id.load_custom).performClick();
		ActivityController<CustomSolveStageActivity> solveScreen = StackHost.follow(home.get(), CustomSolveStageActivity.class);
		CustomSolveStageActivity solve = solveScreen.get();
		CustomLoadDialog load = (CustomLoadDialog) dialog(solve, "CUSTOM_LOAD");
		// The list is counted as loaded once it holds more items than its footer views, meaning at
		// least one stage row has arrived.
		settle(() -> load.listView.getCount() > load.listView.getFooterViewsCount());
		// Builds row 0 straight from the adapter rather than reading it from the laid-out list.
		View row = load.listView.getAdapter().getView(0, null, load.listView);
		assertEquals(STAGE, ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.performClick();
		settle(() -> !load.isAdded());

		View workspace = solve.findViewById(R.id.workspace);
		dropBlock(solve, workspace, 100, 100);
		DialogFragment result = run(solve);
		assertEquals(solve.getString(R.string.success_custom), message(result));
		// After one successful run, the server's level field for the stage is expected to read -1.
		settle(() -> stageField("level").equals("-1"));
		result.getDialog().findViewById(R.id.recommend).performClick();
		// Recommending raises the stage's score on the server to 1.
		settle(() -> stageField("score").equals("1"));

		// solved again: recommending is not offered a second time
		dropBlock(solve, workspace, 100, 100);
		result = run(solve);
		// On the second solve the recommend button is hidden, and level moves on to -2.
		assertEquals(View.GONE, result.getDialog().findViewById(R.id.recommend).getVisibility());
		settle(() -> stageField("level").equals("-2"));
		result.getDialog().findViewById(R.id.close).performClick();

		// two blocks take the robot past the elephant
		dropBlock(solve, workspace, 100, 100);
		// The block just dropped is the workspace's first child; the next block is dropped 10 px
		// below its bottom so that it joins the same stack.
		View first = ((ViewGroup) workspace).getChildAt(0);
		dropBlock(solve, first, 10, first.getHeight() + 10);
		result = run(solve);
		// Two forward blocks overshoot the target by one, so the result reports too many blocks
		// with a count of 1; the score stays at 1.
		assertEquals(solve.getString(R.string.error_all_used_but_too_many, 1), message(result));
		settle(() -> stageField("level").equals("-1"));
		assertEquals("1", stageField("score"));
		solveScreen.pause().stop().destroy();
	}

	private static DialogFragment run(Activity activity) throws Exception {
		activity.findViewById(R.id.run).performClick();
		// Waits until the RESULT dialog exists and is added; checking that it is not null first
		// avoids calling isAdded on null.
		settle(() -> activity.getFragmentManager().findFragmentByTag("RESULT") != null
				&& activity.getFragmentManager().findFragmentByTag("RESULT").isAdded());
		return dialog(activity, "RESULT");
	}

	private static String message(DialogFragment dialog) {
		return ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString();
	}

	/** A field of the stage as the server lists it. */
	private String stageField(String name) {
		try {
			// With a single stage on the server, the first value of the attribute in the listing
			// belongs to that stage.
			return attribute(post("query_custom.jsp", "ro=kr.robomation.physical.albert&bo=zoo&ln=all&sb=1&kw=&mn=-1&ms=-1&nm=20"), name);
		} catch (Exception e) {
			// The checked exception from post is rethrown unchecked so that this method can be
			// used inside settle's condition lambdas.
			throw new AssertionError(e);
		}
	}

	/** Logs an author in, picks the zoo board and the route gate (east) to elephant, stacks one block. */
	private ActivityController<CustomCreateStageActivity> createZooStage() throws Exception {
		// Registers the author on the server, and the returned key signs the author in on the home
		// screen.
		String key = attribute(post("query_register.jsp", "ui=" + AUTHOR.replace("@", "%40")
				+ "&un=Author&pw=" + "AB".repeat(20)), "key");
		home.get().onAccountSelected(AUTHOR, "Author", key);
		ActivityController<CustomCreateStageActivity> screen = StackHost.follow(home.get(), CustomCreateStageActivity.class);
		CustomCreateStageActivity create = screen.get();
		// Picks the first board; the route dialog then opens.
		pick(dialog(create, "BOARD"), 0);
		DialogFragment route = dialog(create, "ROUTE");
		// Going back from the route dialog reopens the board dialog, so the board is picked a
		// second time before the route choices continue.
		route.getDialog().findViewById(R.id.prev).performClick();
		StackHost.idle(100);
		pick(dialog(create, "BOARD"), 0);
		pick(route, 0);
		// The east button sets the direction between the first and the second place picked from
		// the route list.
		route.getDialog().findViewById(R.id.east).performClick();
		pick(route, 1);
		// Saving stays disabled until at least one block is in the stage editor.
		assertTrue(!create.saveButton.isEnabled());
		dropBlock(create, create.stageEditor, 100, 100);
		assertTrue(create.saveButton.isEnabled());
		return screen;
	}

	private static SaveBoardDialog saveAs(CustomCreateStageActivity create, String name) {
		// The save button opens the SAVE dialog; the idle lets it be added before it is looked up.
		create.saveButton.performClick();
		StackHost.idle(100);
		SaveBoardDialog save = (SaveBoardDialog) dialog(create, "SAVE");
		((TextView) save.getDialog().findViewById(R.id.filename)).setText(name);
		// Returns right after the press, without waiting; callers wait on the dialog themselves.
		save.saveButton.performClick();
		return save;
	}

	/** Drags the first palette block to a point (dx, dy) from a view's top left. */
	private static void dropBlock(Activity activity, View at, int dx, int dy) {
		StackHost.idle(100);
		AdapterView<?> palette = activity.findViewById(R.id.blocks_palette_items);
		// The window location is cloned before offsets are added, so that the array returned by
		// DisplayScaler is not changed.
		int[] to = DisplayScaler.getLocationInWindow(at).clone();
		// The palette's first row is a ViewGroup whose first child is the draggable block view.
		StackHost.drag(activity, ((ViewGroup) palette.getChildAt(0)).getChildAt(0), to[0] + dx, to[1] + dy);
	}

	private static DialogFragment dialog(Activity activity, String tag) {
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		// Fails with the tag as the message when the dialog is missing or not added, instead of
		// failing later with a null pointer.
		assertTrue(tag, dialog != null && dialog.isAdded());
		return dialog;
	}

	private static void pick(DialogFragment dialog, int position) {
		AdapterView<?> items = dialog.getDialog().findViewById(R.id.items);
		// Clicks the item with the same value for position and id, then idles so that the dialog
		// can react.
		items.performItemClick(null, position, position);
		StackHost.idle(100);
	}
}
