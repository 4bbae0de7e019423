/*
 * A base for stages that are checked against a MissionController. It keeps a start cell, a turn
 * angle and a target cell. setActive restarts the mission from the start cell with that angle, and
 * onEnter and onLeave start and stop the mission. The stage counts as solved when the mission's
 * current code equals the target cell.
 */
package org.a.b.a.a.help;

import android.content.Context;

import org.obverel.blocks.editor.script.BlockScript;
import org.brironor.mission.MissionController;

public abstract class RuleStage extends Stage {

	private final MissionController rules;
	private final int startCell;
	private final int turnAngle;
	private final int targetCell;

	protected RuleStage(final Context context, final int stageNumber,
			final MissionController rules, final int startCell,
			final int turnAngle, final int targetCell) {
		super(context, stageNumber);
		this.rules = rules;
		this.startCell = startCell;
		this.turnAngle = turnAngle;
		this.targetCell = targetCell;
	}

	public abstract String getGroup();

	protected String getRuleText(final int place) {
		return rules.getPlaceKey(place);
	}

	@Override
	public void setActive(final boolean active) {
		rules.startAt(startCell, turnAngle, active);
	}

	/**
	 * Besides the position and finished checks, the given script must report size 1; every town
	 * solution board shown here adds exactly one block to its script.
	 */
	public boolean isSolved(final BlockScript script) {
		// Solved on the target cell while the mission is still running
		return rules.getCurrentCode() == targetCell && !rules.isFinished()
				&& script.size() == 1;
	}

	public MissionController getRules() {
		return rules;
	}

	@Override
	public void onEnter() {
		rules.onStart();
	}

	@Override
	public void onLeave() {
		rules.onStop();
	}

	public int getStartCell() {
		return startCell;
	}

	public int getTurnAngle() {
		return turnAngle;
	}

	public int getTargetCell() {
		return targetCell;
	}

}
