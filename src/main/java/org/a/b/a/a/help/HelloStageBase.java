/*
 * Shared base for the numbered Hello stages: subclasses supply only resource ids for the title and
 * description, and this class turns those ids into text.
 */
package org.a.b.a.a.help;

import android.content.Context;
import android.content.res.Resources;

import kr.norsalor.android.stack.mini.R;

/**
 * Gives Hello stages the same numbered title and plain description format as CalculatorStage.
 */
public abstract class HelloStageBase extends Stage {

	protected HelloStageBase(Context context,int stageNumber) {
		super(context,stageNumber);
	}

	@Override
	public String getTitle(Resources resources) {
		int id = getTitleId();
		// The title is the stage label formatted with getStageNumber, then a space, then the
		// subclass title. For stage 5, that is the label string with 5 filled in, followed by the
		// stage 5 title.
		return resources.getString(R.string.title_help_stage, getStageNumber()) + " " + resources.getString(id);
	}

	@Override
	public String getDescription(Resources resources) {
		int id = getDescriptionId();
		return resources.getString(id);
	}
	
	abstract public int getTitleId();
	abstract public int getDescriptionId();
}
