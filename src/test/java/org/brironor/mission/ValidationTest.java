/*
 * Checks that a mission's rules return 0 for each stage's own board and distinct negative codes
 * for scripts that differ from it. Scripts are built from copies of blocks, so editing them leaves
 * the stage's board and palette untouched. validate passes the missing field, which the rules fill
 * with absent block types; being a field, it accumulates across calls within one test.
 */
package org.brironor.mission;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import kr.norsalor.android.stack.mini.StackApplication;
import org.a.b.a.a.help.Stage;
import org.bravilor.app.core.script.model.control.ContainerBlock;
import org.bravilor.model.Block;
import org.bravilor.model.IntValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obverel.blocks.editor.script.BlockScript;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mission's validator scores the script a child built from the stage's palette. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

	private final StackApplication app = (StackApplication) RuntimeEnvironment.getApplication();
	private final ArrayList<String> missing = new ArrayList<String>();

	@Test
	public void everyHelloAndEyesSolutionPasses() {
		// Missions 1 and 4, each over all 12 stages.
		for (int number : new int[] { 1, 4 }) {
			Mission mission = mission(number);
			for (int i = 1; i <= 12; i++) {
				BlockScript solution = new BlockScript();
				for (Object block : mission.getStage(i).getBoard(app).getBlockList()) {
					// Each block is copied so the scored script shares nothing with the stage's
					// board.
					solution.addBlock(((Block) block).copy());
				}
				// The message names the mission key and stage, so a failure shows which one broke.
				assertEquals(mission.getKey() + " " + i, 0, validate(mission, i, solution));
			}
		}
	}

	@Test
	public void scriptsOffTheSolutionGetTheirErrorCode() {
		Mission hello = mission(1);
		// Stage 5: repeat 4 times { move forward }.
		ContainerBlock repeat = (ContainerBlock) take(hello.getStage(5), "block_repeat");
		repeat.addBlock(take(hello.getStage(5), "block_move_forward"));
		// The repeat's count is not yet 4, so the script scores -3.
		assertEquals(-3, validate(hello, 5, script(repeat)));
		((IntValue) repeat.getSlot(0)).setNumber(4);
		assertEquals(0, validate(hello, 5, script(repeat)));
		repeat.addBlock(take(hello.getStage(5), "block_move_forward"));
		// A second move inside the repeat gives -1.
		assertEquals(-1, validate(hello, 5, script(repeat)));

		// Without the repeat the score is -4, and this is the only call that records a missing
		// type.
		assertEquals(-4, validate(hello, 5, script(take(hello.getStage(5), "block_move_forward"))));
		assertEquals(Arrays.asList("block_repeat"), missing);
		// Stage 2 wants two forward moves.
		assertEquals(-2, validate(hello, 2, script(take(hello.getStage(2), "block_move_forward"))));
		// A repeat with an empty body scores -5.
		assertEquals(-5, validate(hello, 5, script(take(hello.getStage(5), "block_repeat"))));
	}

	private Mission mission(int number) {
		Mission mission = app.getMissionRegistry().getMission(number);
		// The mission is attached to the app before its stages or rules are used.
		mission.onAttach(app, app.getChannelManager(), app.getSoundPlayer());
		return mission;
	}

	private int validate(Mission mission, int stage, BlockScript script) {
		return mission.getRules().validate(app, mission.getStage(stage), script, missing);
	}

	/** A copy of the palette block of that type, as a drop on the workspace makes. */
	private static Block take(Stage stage, String type) {
		for (Object block : stage.getAvailableBlocks()) {
			if (((Block) block).getTypeName().equals(type)) {
				return ((Block) block).copy();
			}
		}
		// Fails the test naming the type when the stage's palette lacks it.
		throw new AssertionError(type + " not in the palette");
	}

	private static BlockScript script(Block top) {
		BlockScript script = new BlockScript();
		script.addBlock(top);
		return script;
	}
}
