package org.brironor.mission;

import android.content.Context;

import java.util.ArrayList;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.Stage;
import org.a.b.a.a.help.XmlStage;

/**
 * Returns -5 for an unfinished script, 0 when an XmlStage reports it solved, and otherwise
 * whatever checkBlocks returns.
 */
public final class LocationValidator extends DefaultValidator
{
	@Override
	public int validate(final Context context, final Stage stage, final BlockScript script, 
			final ArrayList incorrectBlocks)
	{
		// An unfinished block gives -5 before any other check.
		if (script.nextUnfinished() != null)
		{
			return -5;
		}

		// An XmlStage that the script solves passes outright; any other stage falls back to the
		// block comparison.
		if ((stage instanceof XmlStage) && ((XmlStage) stage).isSolved(script))
		{
			return 0;
		}

		return checkBlocks(context, stage, script, incorrectBlocks);
	}
}
