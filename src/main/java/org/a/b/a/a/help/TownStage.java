/*
 * The town group of rule stages. The group is fixed to "town". The title is a numbered prefix
 * followed by the stage's own title string, and the description is read from a resource id that
 * each subclass supplies.
 */
package org.a.b.a.a.help;

import android.content.Context;
import android.content.res.Resources;

import kr.norsalor.android.stack.mini.R;

import org.brironor.mission.TownController;

public abstract class TownStage extends RuleStage {

	protected TownStage(final Context context, final int stageNumber,
			final TownController rules, final int startCell,
			final int turnAngle, final int targetCell) {
		super(context, stageNumber, rules, startCell, turnAngle, targetCell);
	}

	@Override
	public String getGroup() {
		return "town";
	}

	@Override
	public String getTitle(final Resources res) {
		StringBuilder sb = new StringBuilder();
		// title_help_stage is formatted with the stage number, so stage 10 gives that format
		// filled with 10, then a space, then the text of getTitleId().
		sb.append(res.getString(R.string.title_help_stage, this.getStageNumber()));
		sb.append(" ");
		sb.append(res.getString(getTitleId()));
		return sb.toString();
	}

	@Override
	public String getDescription(final Resources res) {
		return res.getString(getDescriptionId());
	}

	public abstract int getTitleId();

	public abstract int getDescriptionId();

}
