/*
 * The town mission wires a TownController over a TownBoard, a TownValidator and a
 * PursuitController map into ControlledMission. It registers the twelve town stages and supplies
 * the town's resources for the menu, title bar, titles and photo screen.
 */
package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.mini.R;

import org.a.b.a.a.help.TownStage1;
import org.a.b.a.a.help.TownStage2;
import org.a.b.a.a.help.TownStage3;
import org.a.b.a.a.help.TownStage4;
import org.a.b.a.a.help.TownStage5;
import org.a.b.a.a.help.TownStage6;
import org.a.b.a.a.help.TownStage7;
import org.a.b.a.a.help.TownStage8;
import org.a.b.a.a.help.TownStage9;
import org.a.b.a.a.help.TownStage10;
import org.a.b.a.a.help.TownStage11;
import org.a.b.a.a.help.TownStage12;
import org.meltalor.control.device.motion.PursuitController;

public final class TownStagesMission extends ControlledMission {

	public TownStagesMission(final Context context, final int level, final int order) {
		// The name "town" also forms the preference key for the completed stage.
		super(context, level, order, "town", new TownController(new TownBoard()),new TownValidator());
		final PursuitController townMap = new PursuitController();
		// setMap must come after super, which stores the controller that setMap attaches the map
		// to.
		townMap.setWheelRange( 217 ,  153);
		setMap(townMap);
	}

	@Override
	public int getMessageRes() {
		return R.string.message_prepare_town;
	}

	@Override
	protected void setupStages(final Context context) {
		// The cast holds because the constructor passes a TownController; every stage receives
		// this same controller.
		final TownController controller = (TownController) getController();
		// Stages are added in numeric order, so getStage(1) through getStage(12) return TownStage1
		// through TownStage12.
		addStage(new TownStage1(context, controller));
		addStage(new TownStage2(context, controller));
		addStage(new TownStage3(context, controller));
		addStage(new TownStage4(context, controller));
		addStage(new TownStage5(context, controller));
		addStage(new TownStage6(context, controller));
		addStage(new TownStage7(context, controller));
		addStage(new TownStage8(context, controller));
		addStage(new TownStage9(context, controller));
		addStage(new TownStage10(context, controller));
		addStage(new TownStage11(context, controller));
		addStage(new TownStage12(context, controller));
	}

	@Override
	public int getMenuBackground() {
		return R.drawable.bg_main_menu_mission_town;
	}

	@Override
	public int getTitleBarBackground() {
		return R.drawable.bg_titlebar_mission_town;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_mission_town;
	}

	@Override
	public int getAgeTitleRes() {
		return R.string.title_age_8;
	}

	@Override
	public int getCompleteTitleRes() {
		return R.string.title_complete_mission_town;
	}

	@Override
	public int getPhotoTitleRes() {
		return R.string.title_photo_mission_town;
	}

	@Override
	public int getPhotoBackground() {
		return R.drawable.bg_photo_town;
	}
}
