/*
 * Exercises the free play block editor through real drags: StackHost.drag moves a brick view to a
 * window point, then the test reads the resulting BlockScript for block count, nesting and slot
 * values. openFreePlay marks Hello's stage 12 done and taps the sixth home item to reach
 * FreeMotionActivity. Points come from DisplayScaler in window coordinates, and view heights are
 * multiplied by its scale factor so drops land where the workspace measures. A second test checks
 * how palette items of several bricks are laid out.
 */
package kr.norsalor.android.stack.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

import kr.norsalor.android.stack.StackHost;
import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.activity.FreeMotionActivity;
import kr.norsalor.android.stack.activity.MainActivity;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.DisplayScaler;
import org.bravilor.model.BlockList;
import org.bravilor.model.NumberValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obverel.blocks.editor.script.BlockScript;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A child builds a script by hand in free play: drags, joins, edits a number, trashes. */
@RunWith(RobolectricTestRunner.class)
public class ScriptEditorTest {

	@Test
	public void buildsEditsAndTrashesAStackByHand() {
		FreeMotionActivity free = openFreePlay();
		Workspace workspace = (Workspace) free.findViewById(R.id.workspace);
		BlockScript script = workspace.getScript();
		// The palette's first block: move forward N steps (a number slot, 1 by default).
		BrickView forward = find(free.findViewById(R.id.blocks_palette_items), BrickView.class);
		// The workspace's window origin; each drop below is an offset from it.
		int[] at = DisplayScaler.getLocationInWindow(workspace).clone();

		StackHost.drag(free, forward, at[0] + 100, at[1] + 100);
		// A drop copies the palette block into the script; the palette brick itself stays.
		assertEquals(1, script.size());
		// Tapping the number slot opens a keypad dialog.
		find(workspace, NumberEditText.class).performClick();
		TableLayout numbers = (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.numbers);
		((TableRow) numbers.getChildAt(0)).getChildAt(2).performClick();
		// Lets the keypad's value reach the block before it is read.
		StackHost.idle(100);
		assertEquals(3, ((NumberValue) script.getBlock(0).getSlot(0)).getNumber());

		// A drop far from the first brick makes a second top-level block.
		StackHost.drag(free, forward, at[0] + 400, at[1] + 300);
		assertEquals(2, script.size());
		ArrayList<BrickView> bricks = bricks(workspace);
		BrickView first = bricks.get(0);
		int[] below = DisplayScaler.getLocationInWindow(first).clone();
		// Just under the first brick: its height is scaled into window units, e.g. at y 200,
		// height 60 and scale 1.5 the drop lands at 200 + 90 + 10 = 300.
		StackHost.drag(free, bricks.get(1), below[0] + 10,
				below[1] + first.getHeight() * DisplayScaler.getScaleFactor() + 10);
		// Joining leaves one top-level BlockList of two children, the first still holding 3.
		assertEquals(1, script.size());
		BlockList stack = (BlockList) script.getBlock(0);
		assertEquals(2, stack.getChildCount());
		assertEquals(3, ((NumberValue) stack.getChild(0).getSlot(0)).getNumber());
		assertSame(bricks.get(1), first.getNextBrickView());
		// A disabled brick below stays put, so the point that continues the dragged stack is
		// under the dragged brick alone, as for a brick with nothing below it.
		stack.getChild(1).setEnabled(false);
		// The 0.5 delta allows for float rounding in the two positions.
		assertEquals(continuation(bricks.get(1)), continuation(first), 0.5f);
		stack.getChild(1).setEnabled(true);

		int[] trash = DisplayScaler.getLocationInWindow(free.findViewById(R.id.trash)).clone();
		// Dropping the stack's top brick on the trash removes the whole stack.
		StackHost.drag(free, first, trash[0] + 20, trash[1] + 20);
		assertEquals(0, script.size());
	}

	@Test
	public void aPaletteBlockOfSeveralBricksStartsAtItsTopBrick() {
		ListView palette = (ListView) openFreePlay().findViewById(R.id.blocks_palette_items);
		// Counts multi-brick items; the final check fails if the palette has none, so the test
		// cannot pass vacuously.
		int checked = 0;
		for (int i = 0; i < palette.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh item; its first child is the block's own view.
			View item = ((ViewGroup) palette.getAdapter().getView(i, null, palette)).getChildAt(0);
			// More than two children marks a block of several bricks.
			if (item instanceof LinearLayout && ((ViewGroup) item).getChildCount() > 2) {
				ViewGroup bricks = (ViewGroup) item;
				assertEquals(0, ((MarginLayoutParams) bricks.getChildAt(0).getLayoutParams()).topMargin);
				// The third brick's negative top margin pulls it up over the one above, while the
				// first starts flush.
				assertTrue(((MarginLayoutParams) bricks.getChildAt(2).getLayoutParams()).topMargin < 0);
				checked++;
			}
		}
		assertTrue(checked > 0);
	}

	/** Where a drag of the brick's stack, held at the middle of the script area, may continue. */
	private static float continuation(BrickView brick) {
		// The event sits at the centre of ScriptLayer.leftBounds; updateDragPosition must accept
		// it, and ys[1] then holds the y where the stack may continue.
		DragEvent event = new DragEvent();
		event.x = ScriptLayer.leftBounds.centerX();
		event.y = ScriptLayer.leftBounds.centerY();
		assertTrue(brick.updateDragPosition(event));
		return event.ys[1];
	}

	/** Home with Hello done (which unlocks every mission), then a tap on the Free item. */
	private static FreeMotionActivity openFreePlay() {
		// commit writes synchronously, so the home sees the completed stage when it starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("preferences_mission_hello_completed_stage", 12).commit();
		Activity home = StackHost.startHome().get();
		ListView missions = (ListView) home.findViewById(R.id.items);
		// Position 5 is the Free item; it is passed as both position and id.
		missions.performItemClick(missions.getAdapter().getView(5, null, missions), 5, 5);
		return StackHost.follow(home, FreeMotionActivity.class).get();
	}

	private static ArrayList<BrickView> bricks(ViewGroup workspace) {
		// Direct children only, in child order; the test takes index 0 as the first dropped brick.
		ArrayList<BrickView> bricks = new ArrayList<BrickView>();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			if (workspace.getChildAt(i) instanceof BrickView) {
				bricks.add((BrickView) workspace.getChildAt(i));
			}
		}
		return bricks;
	}

	private static <T> T find(View view, Class<T> type) {
		// Depth-first: the view itself is checked before its children, the first match in child
		// order wins, and null means no match anywhere below.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
