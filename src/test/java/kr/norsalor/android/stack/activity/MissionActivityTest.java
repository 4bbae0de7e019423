/*
 * Plays each of the five missions through MissionActivity: open() seeds the progress preferences
 * and starts the mission from the home list. The tests then put a script in the workspace, either
 * by dragging from the palette or by setting copies of a stage's solution blocks, and run()
 * presses Run and idles until the RESULT dialog appears. The helpers share the screen, controller
 * and mission level that open() sets, and stage() and completed() use that level to read the
 * mission's stages and its saved progress. Assertions compare result messages, stage button states
 * and the completed-stage count.
 */
package kr.norsalor.android.stack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.norsalor.android.stack.StackHost;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.mini.Sound;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.scripts.BaseBrickView;
import kr.norsalor.android.stack.scripts.Workspace;
import kr.norsalor.android.stack.widget.DisplayScaler;
import org.a.b.a.a.help.Stage;
import org.bravilor.model.Block;
import org.bravilor.model.BlockList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obverel.blocks.editor.script.BlockScript;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The five missions played as a user plays them: from the home list into MissionActivity, a
 * script put in the workspace, Run, the robot stand-in's ticks, the result dialog and progress.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {

	/**
	 * Indexed by level − 1 to build each mission's progress preference key, for example level 3
	 * gives preferences_mission_zoo_completed_stage.
	 */
	private static final String[] NAMES = { "hello", "calculator", "zoo", "eyes", "town" };

	private ActivityController<MissionActivity> controller;
	private MissionActivity screen;
	/**
	 * Mission number set by open(); stage() and completed() read it.
	 */
	private int level;

	@Test
	public void helloStageSolvedByDraggingItsBlocksAndAWrongScriptFails() {
		open(1, 0);
		assertNotNull(dialog("HELP").findViewById(R.id.help_hello_1_1));
		click("HELP", R.id.close);
		Workspace workspace = (Workspace) screen.findViewById(R.id.workspace);
		int[] at = DisplayScaler.getLocationInWindow(workspace);
		// Drags the first palette block to 100 px right of and below the workspace's top left
		// corner.
		StackHost.drag(screen, paletteBrick(), at[0] + 100, at[1] + 100);
		assertEquals(screen.getString(R.string.success, 1), run());
		click("RESULT", R.id.next);
		// Solving stage 1 stores 1 as completed and selects the button for stage 2.
		assertEquals(1, completed());
		assertTrue(button(2).isSelected());

		click("HELP", R.id.close);
		// The same single block on stage 2 is not enough, and the saved progress stays at 1.
		StackHost.drag(screen, paletteBrick(), at[0] + 100, at[1] + 100);
		assertEquals(screen.getString(R.string.error_all_used_but_need_more), run());
		click("RESULT", R.id.retry);
		assertEquals(1, completed());
	}

	@Test
	public void calculatorStageSolvedAndAScriptStoppingOnTheWrongNumberFails() {
		open(2, 0);
		click("HELP", R.id.close);
		assertEquals(screen.getString(R.string.success, 1), runSolution(1));
		click("RESULT", R.id.next);
		click("HELP", R.id.close);
		// Stage 1's single add-1 on stage 2: the robot stops on 1 instead of 2.
		setScript(solution(1));
		assertEquals(screen.getString(R.string.error_all_used_but_need_more), run());
		assertEquals(1, completed());
	}

	@Test
	public void zooStageSolvedAndAnEmptyScriptShowsTheMissingBlocks() {
		open(3, 0);
		assertEquals(View.VISIBLE, dialog("HELP").findViewById(R.id.board_horizontal).getVisibility());
		click("HELP", R.id.close);
		assertEquals(screen.getString(R.string.success, 1), runSolution(1));
		click("RESULT", R.id.next);
		click("HELP", R.id.close);
		// Running an empty zoo stage lists one missing block in the result and hides the next
		// button.
		assertEquals(screen.getString(R.string.error_need_more_blocks), run());
		assertEquals(1, ((ViewGroup) dialog("RESULT").findViewById(R.id.blocks)).getChildCount());
		assertEquals(View.GONE, dialog("RESULT").findViewById(R.id.next).getVisibility());
	}

	@Test
	public void townStageSolvedAndATurnTooEarlyFails() {
		open(5, 0);
		click("HELP", R.id.close);
		assertEquals(screen.getString(R.string.success, 1), runSolution(1));
		click("RESULT", R.id.next);
		click("HELP", R.id.close);
		// Stage 2's own blocks (forward, turn, 3 forward) with the turn put first.
		List<Block> palette = stage(2).getAvailableBlocks();
		BlockList list = new BlockList(screen, stage(2));
		// The stage's palette item 1 (the turn) goes first, followed by four copies of item 0
		// (forward): the same blocks as the solution in the wrong order.
		list.addChild(palette.get(1).copy());
		for (int i = 0; i < 4; i++) {
			list.addChild(palette.get(0).copy());
		}
		ArrayList<Block> script = new ArrayList<Block>();
		script.add(list);
		setScript(script);
		assertEquals(screen.getString(R.string.error_all_used_but_something_wrong), run());
		assertEquals(1, completed());
	}

	@Test
	public void eyesHelpRunPlaysTheSolutionAndAStageIsSolvedAndFailed() {
		open(4, 0);
		Dialog help = dialog("HELP");
		help.findViewById(R.id.run).performClick();
		// Half a second into the help run, the eye is expected to read green only.
		StackHost.idle(500);
		// The robot's left eye (0x200005) shows the solution's green while the help runs it.
		int[] eye = new int[3];
		((StackApplication) screen.getApplication()).getPlayer().getProfile().getMotor(0x200005).readValues(eye);
		assertTrue(eye[0] == 0 && eye[1] > 0 && eye[2] == 0);
		assertEquals(View.VISIBLE, help.findViewById(R.id.stop).getVisibility());
		StackHost.idle(5000);
		assertEquals(View.VISIBLE, help.findViewById(R.id.run).getVisibility());
		// The help run ends with the run button back and no RESULT dialog shown.
		assertNull(dialog("RESULT"));
		click("HELP", R.id.close);

		assertEquals(screen.getString(R.string.success, 1), runSolution(1));
		click("RESULT", R.id.next);
		click("HELP", R.id.close);
		// Stage 2 wants red, green, red: one green more is too many.
		ArrayList<Block> script = solution(2);
		((BlockList) script.get(0)).addChild(((Block) stage(2).getAvailableBlocks().get(1)).copy());
		setScript(script);
		assertEquals(screen.getString(R.string.error_all_used_but_too_many, 3), run());
	}

	@Test
	public void stageButtonsOpenOnlyUnlockedStages() {
		// With 3 stages done, the screen opens on stage 4.
		open(1, 3);
		assertTrue(button(4).isSelected());
		click("HELP", R.id.close);
		button(2).performClick();
		StackHost.idle(100);
		assertTrue(button(2).isSelected());
		assertEquals(stage(2).getTitle(screen.getResources()),
				((TextView) dialog("HELP").findViewById(R.id.title)).getText().toString());
		click("HELP", R.id.close);
		// Stage 5 is past the progress, so performClick returns false, the selection stays on
		// stage 2 and no help dialog opens.
		assertFalse(button(5).performClick());
		assertTrue(button(2).isSelected());
		assertNull(dialog("HELP"));
	}

	@Test
	public void theLastStageSolvedOpensThePhotoScreen() {
		// 11 stages done opens stage 12, the last one; solving it changes the next button to done.
		open(3, 11);
		click("HELP", R.id.close);
		assertEquals(screen.getString(R.string.success, 12), runSolution(12));
		assertEquals(screen.getString(R.string.button_done),
				((TextView) dialog("RESULT").findViewById(R.id.next)).getText().toString());
		click("RESULT", R.id.next);
		// Pressing done starts PhotoActivity with the mission number, saves 12 as completed and
		// finishes the mission screen.
		Intent photo = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(3, photo.getIntExtra("mission", 0));
		assertEquals(12, completed());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theRobotSoundPausesWhileTheScreenIsStoppedAndPlaysAgainAfter() throws Exception {
		open(3, 0);
		click("HELP", R.id.close);
		// The looping robot sound plays after the help dialog closes, stops while the screen is
		// stopped, and plays again after restart and resume.
		assertTrue(robotSound().isPlaying());
		controller.pause().stop();
		assertFalse(robotSound().isPlaying());
		controller.restart().resume();
		assertTrue(robotSound().isPlaying());
	}

	/**
	 * Opens the home screen with Hello's 12 stages and `done` stages of the mission completed, and
	 * starts the mission from the list (confirming the mission's notice where it shows one).
	 */
	private void open(int level, int done) {
		this.level = level;
		// Hello's 12 stages are always marked done so that the chosen mission's list item is
		// unlocked.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("preferences_mission_hello_completed_stage", 12)
				.putInt("preferences_mission_" + NAMES[level - 1] + "_completed_stage", done)
				.commit();
		MainActivity home = StackHost.startHome().get();
		((ListView) home.findViewById(R.id.items)).performItemClick(null, level - 1, 0);
		StackHost.idle(100);
		// Only some missions show a notice; without one, dialog returns null and the confirm step
		// is skipped.
		if (dialog(home, "MESSAGE") != null) {
			dialog(home, "MESSAGE").findViewById(R.id.confirm).performClick();
		}
		controller = StackHost.follow(home, MissionActivity.class);
		screen = controller.get();
	}

	/** The player of the Zoo robot's looping tune (Sound key 5) in the app's SoundPlayer. */
	@SuppressWarnings("unchecked")
	private MediaPlayer robotSound() throws Exception {
		// Reads the private players map by reflection, because the test needs the MediaPlayer
		// itself to check whether it is playing.
		Field players = SoundPlayer.class.getDeclaredField("players");
		players.setAccessible(true);
		SoundPlayer sounds = ((StackApplication) screen.getApplication()).getSoundPlayer();
		return ((Map<Sound, MediaPlayer>) players.get(sounds)).get(Sound.get(5));
	}

	private Dialog dialog(String tag) {
		return dialog(screen, tag);
	}

	private static Dialog dialog(Activity activity, String tag) {
		DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		// Returns null when the fragment is missing or no longer added, so callers can test
		// whether a dialog is shown.
		return fragment != null && fragment.isAdded() ? fragment.getDialog() : null;
	}

	private void click(String tag, int id) {
		dialog(tag).findViewById(id).performClick();
		// The 200 ms idle lets the dialog close or open the next dialog before the next lookup.
		StackHost.idle(200);
	}

	private View button(int stage) {
		// The stage buttons are the bar's children in order, so stage n is child n − 1.
		return ((ViewGroup) screen.findViewById(R.id.stage_button_bar)).getChildAt(stage - 1);
	}

	private View paletteBrick() {
		View item = ((ListView) screen.findViewById(R.id.blocks_palette_items)).getChildAt(0);
		// Descends through first children until it reaches the draggable brick view inside the
		// palette row.
		while (!(item instanceof BaseBrickView)) {
			item = ((ViewGroup) item).getChildAt(0);
		}
		return item;
	}

	private Stage stage(int number) {
		// Reads the stage from the mission that open() chose, through the app's mission registry.
		return ((StackApplication) screen.getApplication()).getMissionRegistry().getMission(level).getStage(number);
	}

	private int completed() {
		// Returns -1 when the mission's progress key has never been written.
		return PreferenceManager.getDefaultSharedPreferences(screen)
				.getInt("preferences_mission_" + NAMES[level - 1] + "_completed_stage", -1);
	}

	/** Copies of the blocks of a stage's solution, for the workspace's own Workspace.setScript. */
	private ArrayList<Block> solution(int number) {
		BlockScript board = stage(number).getBoard(screen);
		ArrayList<Block> blocks = new ArrayList<Block>();
		for (int i = 0; i < board.size(); i++) {
			// Each block of the stage's board is passed through copy() before being added, so the
			// workspace gets new block objects rather than the board's own.
			blocks.add(board.getBlock(i).copy());
		}
		return blocks;
	}

	private void setScript(ArrayList<Block> blocks) {
		((Workspace) screen.findViewById(R.id.workspace)).setScript(screen, blocks);
	}

	private String runSolution(int number) {
		setScript(solution(number));
		return run();
	}

	/** Presses Run and lets the robot stand-in tick until the result dialog shows its message. */
	private String run() {
		screen.findViewById(R.id.run).performClick();
		// Polls in 500 ms steps for up to 60000 ms of idle time (120 steps), leaving the loop as
		// soon as the dialog shows.
		for (int waited = 0; waited < 60000 && dialog("RESULT") == null; waited += 500) {
			StackHost.idle(500);
		}
		assertNotNull("no result within a minute of robot time", dialog("RESULT"));
		return ((TextView) dialog("RESULT").findViewById(R.id.message)).getText().toString();
	}
}
