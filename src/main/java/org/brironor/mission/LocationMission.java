/*
 * Location missions pass -1 for both level and mission numbers and use a LocationValidator. The
 * MissionSpec given at construction turns cell numbers into place names. setupStages adds nothing
 * up front. getHelpText reads the start and target cells of whatever getCurrentStage returns, so a
 * stage must exist before help is asked for.
 */
package org.brironor.mission;

import android.content.Context;
import android.content.res.Resources;

import java.util.Random;

import kr.norsalor.android.stack.mini.R;

import org.meltalor.control.device.motion.PursuitController;
import org.a.b.a.a.help.XmlStage;

/**
 * Missions built around one generated stage; subclasses make it in createStage and return it from
 * getCurrentStage.
 */
public abstract class LocationMission extends ControlledMission {
	
	/**
	 * Fixed at construction and handed out unchanged by getMissionInfo.
	 */
	private final MissionSpec spec;
	
	protected LocationMission(final Context context, final String missionName, final MissionSpec spec,
			final MissionController controller) {
		super(context, -1, -1, missionName, controller, new LocationValidator());
		this.spec = spec;
	}
	
	/**
	 * Picks one of five help templates at random, each formatted with the current stage's target
	 * and start place names.
	 */
	public String getHelpText(final Context context, final Random random) {
		final Resources resources = context.getResources();
		final MissionSpec missionInfo = getMissionInfo();
		final XmlStage stage = getCurrentStage();
		// getCurrentStage must already return a stage here. In every template the target name is
		// the first format argument and the start name the second.
		final String targetName = missionInfo.getText(resources, stage.getTargetCell());
		final String startName = missionInfo.getText(resources, stage.getStartCell());
		
		String helpText = null;
		// nextInt(5) yields 0 to 4, so each template has an equal chance and the default branch is
		// never taken. For example, 2 picks help_custom_3.
		switch (random.nextInt(5)) {
			case 0:
				helpText = resources.getString(R.string.help_custom_1, targetName, startName);
				break;
			case 1:
				helpText = resources.getString(R.string.help_custom_2, targetName, startName);
				break;
			case 2:
				helpText = resources.getString(R.string.help_custom_3, targetName, startName);
				break;
			case 3:
				helpText = resources.getString(R.string.help_custom_4, targetName, startName);
				break;
			case 4:
				helpText = resources.getString(R.string.help_custom_5, targetName, startName);
				break;
			default:
				helpText = null;
		}
		return helpText;
	}
	
	public abstract XmlStage createStage(Context context, int startCell, int turnAngle, int targetCell);
	
	/**
	 * Left empty: the single stage comes later from createStage.
	 */
	@Override
	protected void setupStages(final Context context) {
	}
	
	@Override
	public void setMap(PursuitController p1) {
		// Only passes the controller on to ControlledMission.setMap.
		super.setMap(p1);
	}
	
	@Override
	public int getAgeTitleRes() {
		return R.string.title_age_6;
	}
	
	public MissionSpec getMissionInfo() {
		return spec;
	}
	
	public abstract XmlStage getCurrentStage();
	
}
