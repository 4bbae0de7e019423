/*
 * Base for zoo stages: it fixes the group to "zoo" and builds title and description text from the
 * resource ids each subclass returns through getTitleRes and getDescRes.
 */
package org.a.b.a.a.help;

import android.content.Context;
import android.content.res.Resources;

import kr.norsalor.android.stack.mini.R;
import org.brironor.mission.ZooController;

public abstract class ZooStage extends RuleStage {

	protected ZooStage(Context context, int stageNumber, ZooController mission, int startCell, int turnAngle, int targetCell) {
		super(context, stageNumber, mission, startCell, turnAngle, targetCell);
	}

	@Override
	public String getGroup() {
		return "zoo";
	}

	@Override
	public String getTitle(Resources r) {
		// For stage 3 the text is title_help_stage formatted with 3, then a space, then that
		// stage's own title string.
		return r.getString(R.string.title_help_stage, getStageNumber()) + " " + r.getString(getTitleRes());
	}

	@Override
	public String getDescription(Resources r) {
		return r.getString(getDescRes());
	}
	
	public abstract int getTitleRes();
	public abstract int getDescRes();
}
