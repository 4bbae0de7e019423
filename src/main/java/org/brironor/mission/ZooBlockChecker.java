package org.brironor.mission;

import android.content.Context;

import java.util.ArrayList;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.Stage;
import org.a.b.a.a.help.ZooStage;

/**
 * A finished script passes as a zoo solution when the stage accepts it and it does not exceed the
 * solution size. Otherwise the default checks decide.
 */
public final class ZooBlockChecker extends DefaultValidator {
	@Override
	public int validate(Context context, Stage stage, BlockScript script,
			ArrayList incorrectBlocks) {
		// An unfinished block is refused with -5 before anything else is checked.
		if (script.nextUnfinished() != null) {
			return -5;
		} else if (!(stage instanceof ZooStage)
				|| !((ZooStage) stage).isSolved(script)
				|| stage.getSolutionSize(context) < script.getBlockCount()) {
			// Any stage test failing defers to the general checkBlocks.
			return checkBlocks(context, stage, script, incorrectBlocks);
		} else {
			// 0 accepts the script without the general checks.
			return 0;
		}
	}
}
