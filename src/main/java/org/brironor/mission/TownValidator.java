/*
 * Checks a block program for a town stage. It returns -5 if a block is unfinished, and 0 if the
 * stage accepts the program within the solution's block count. Otherwise it returns the result of
 * checkBlocks.
 */
package org.brironor.mission;

import android.content.Context;

import java.util.ArrayList;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.Stage;
import org.a.b.a.a.help.TownStage;

public final class TownValidator extends DefaultValidator {

	@Override
	public int validate(final Context context, final Stage stage,
                           final BlockScript program, final ArrayList arraylist) {
		int main_err_no;
		if (program.nextUnfinished() != null) {
			main_err_no = -5;
		} else if ((stage instanceof TownStage)
				&& ((TownStage) stage).isSolved(program)
				&& stage.getSolutionSize(context) >= program
						.getBlockCount()) {
			main_err_no = 0;
		} else {
			main_err_no = checkBlocks(context, stage,
					program, arraylist);
		}
		return main_err_no;
	}
}
