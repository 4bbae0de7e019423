/*
 * Tests the free-play screen, which runs whatever single stack of blocks is in the workspace and
 * shows a RESULT dialog only for errors. The test unlocks free play by marking all twelve Hello
 * stages done, opens it from the home list, and then runs an empty workspace, one stack and two
 * stacks in turn. run() presses Run and polls for the result dialog, and result() returns that
 * dialog only while it is added.
 */
package kr.norsalor.android.stack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsalor.android.stack.StackHost;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.scripts.Workspace;
import org.bravilor.model.Block;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Free play: any one stack runs on the robot stand-in; structural errors are reported. */
@RunWith(RobolectricTestRunner.class)
public class FreeMotionActivityTest {

	/**
	 * Set by the test before run() and result() are called, since both read from it.
	 */
	private FreeMotionActivity screen;

	@Test
	public void reportsNoBlockRunsOneStackToItsEndAndRefusesSeveral() {
		// Twelve completed Hello stages unlock the other home list items, free play among them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("preferences_mission_hello_completed_stage", 12).commit();
		MainActivity home = StackHost.startHome().get();
		((ListView) home.findViewById(R.id.items)).performItemClick(null, 5, 0);
		screen = StackHost.follow(home, FreeMotionActivity.class).get();

		// Running an empty workspace reports that there is no block.
		assertEquals(screen.getString(R.string.error_free_no_block), run());
		result().getDialog().findViewById(R.id.retry).performClick();
		StackHost.idle(100);

		Workspace workspace = (Workspace) screen.findViewById(R.id.workspace);
		// The palette's forward block (one step) and its eyes block, as the workspace takes them.
		ArrayList palette = workspace.getStage().getAvailableBlocks();
		ArrayList<Block> script = new ArrayList<Block>();
		script.add(((Block) palette.get(0)).copy());
		workspace.setScript(screen, script);
		screen.findViewById(R.id.run).performClick();
		StackHost.idle(100);
		// The stop button shows while the stack is running; three seconds later run is back and no
		// result dialog is shown, because a single stack finishes without one.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.stop).getVisibility());
		StackHost.idle(3000);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.run).getVisibility());
		assertNull(result());

		// The block at index 3 is added as a second top-level entry in the script, which makes two
		// stacks.
		script.add(((Block) palette.get(3)).copy());
		workspace.setScript(screen, script);
		assertEquals(screen.getString(R.string.error_free_multiple_stacks), run());
		result().getDialog().findViewById(R.id.retry).performClick();
		// Clear empties the workspace script.
		screen.findViewById(R.id.clear).performClick();
		assertEquals(0, workspace.getScript().size());
	}

	private DialogFragment result() {
		DialogFragment result = (DialogFragment) screen.getFragmentManager().findFragmentByTag("RESULT");
		// A RESULT fragment that has been removed, or not yet added, counts as no dialog.
		return result != null && result.isAdded() ? result : null;
	}

	private String run() {
		screen.findViewById(R.id.run).performClick();
		// Polls in 500 ms steps for at most 10000 ms (20 steps); if no dialog appears, result() is
		// null and the next line throws.
		for (int waited = 0; waited < 10000 && result() == null; waited += 500) {
			StackHost.idle(500);
		}
		return ((TextView) result().getDialog().findViewById(R.id.message)).getText().toString();
	}
}
