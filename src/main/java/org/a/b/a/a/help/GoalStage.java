/*
 * An abstract stage that adds a goal board, typed as NumberController, and a goal count on top of
 * Stage, leaving both to subclasses.
 */
package org.a.b.a.a.help;

import android.content.Context;

import org.brironor.mission.NumberController;

public abstract class GoalStage extends Stage {

	protected GoalStage(final Context context, final int stageNumber) {
		super(context, stageNumber);
	}

	public abstract NumberController getGoalBoard();

	public abstract int getGoalCount();

}
