package org.brironor.mission;

import android.content.Context;

import java.util.ArrayList;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.Stage;

public class DefaultValidator {
	
    public int validate(final Context context, final Stage stage, final BlockScript script,
            final ArrayList<String> incorrectBlocks)
    {
        // -5 for any unfinished block, before the board is checked.
        if (script.nextUnfinished() != null)
        {
            return -5;
        }

        // 0 means the script is equivalent to the stage's board; anything else goes to checkBlocks.
        if (stage.getBoard(context).isEquivalent(script))
        {
            return 0;
        }

        return checkBlocks(context, stage, script, incorrectBlocks);
    }


    // Collects the expected blocks missing from the script; if none are missing,
    // the result tells how the count compares with the solution size.
    protected int checkBlocks(final Context context, Stage stage, final BlockScript script,
            final ArrayList<String> incorrectBlocks)
    {
        final ArrayList<String> solutionBlocks = stage.getBlockNames(context);

        // The caller's list is cleared and refilled, so it holds only this run's misses.
        incorrectBlocks.clear();

        for (final String blockId : solutionBlocks)
        {
            // Each missing expected id is added once per listing, so a duplicate in the solution
            // gives a duplicate here.
            if (!script.matches(blockId))
            {
                incorrectBlocks.add(blockId);
            }
        }

        // -1 means too many blocks, -2 too few and -3 the right count; with a solution of 4, a
        // script of 5 gives -1.
        if (incorrectBlocks.isEmpty())
        {
            final int totalSolution = stage.getSolutionSize(context);
            final int totalAttempt = script.getBlockCount();

            if (totalAttempt > totalSolution)
            {
                return -1;
            }
            else if (totalAttempt < totalSolution)
            {
                return -2;
            }
            else
            {
                return -3;
            }
        }

        // -4 means at least one expected block is missing, and incorrectBlocks lists them.
        return -4;
    }
}
