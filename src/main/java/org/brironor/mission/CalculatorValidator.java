/*
 * Judges calculator scripts. A script with an unfinished block gets -5, and a solved
 * CalculatorStage whose solution size is at least the block count gets 0. Anything else is scored
 * by the inherited checkBlocks.
 */
package org.brironor.mission;

import android.content.Context;

import java.util.ArrayList;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.CalculatorStage;
import org.a.b.a.a.help.Stage;

public final class CalculatorValidator extends DefaultValidator
{
	@Override
	public int validate(final Context context, final Stage stage, final BlockScript script, 
						final ArrayList<String> incorrectBlocks)
	{
		if (script.nextUnfinished() != null)
		{
			return -5;
		}

		if (stage instanceof CalculatorStage)
		{
			final CalculatorStage helpStage = (CalculatorStage) stage;

			// A solved calculator stage passes when the block count is at
			// most the solution size.
			if (helpStage.isSolved(script))
			{
				final int solutionSize = stage.getSolutionSize(context);

				// For example, a solution size of 4 passes scripts of 4 or fewer blocks, while 5
				// blocks fall through to checkBlocks.
				if (solutionSize >= script.getBlockCount())
				{
					return 0;
				}
			}
		}

		return checkBlocks(context, stage, script, incorrectBlocks);
	}
	
	
}
