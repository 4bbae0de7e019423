/*
 * Scores free-play scripts by size() alone: an unfinished script gives -5, size 0 gives -6, any
 * size other than 1 gives -7, and size 1 gives 0.
 */
package org.brironor.mission;

import android.content.Context;

import java.util.ArrayList;

import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.Stage;

public final class FreeValidator extends DefaultValidator
{

	@Override
	public int validate(final Context context, final Stage stage, final BlockScript script, 
						final ArrayList<String> incorrectBlocks)
	{
		if (script.nextUnfinished() != null)
		{
			return -5;
		}

		final int size = script.size();

		if (size == 0)
		{
			return -6;
		}
		else if (size != 1)
		{
			return -7;
		}

		return 0;
	}
}
