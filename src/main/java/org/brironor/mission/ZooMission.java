/*
 * Assembles the zoo mission: the constructor wires a ZooController over a ZooBoard and a
 * ZooBlockChecker into ControlledMission under the name "zoo", then installs a PursuitController
 * as the map. setupStages later builds the twelve zoo stages around that same controller. The
 * other overrides each return a fixed string or drawable resource for the menu, title bar,
 * completion and photo screens.
 */
package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.mini.R;

import org.meltalor.control.device.motion.PursuitController;
import org.a.b.a.a.help.ZooStage1;
import org.a.b.a.a.help.ZooStage10;
import org.a.b.a.a.help.ZooStage11;
import org.a.b.a.a.help.ZooStage12;
import org.a.b.a.a.help.ZooStage2;
import org.a.b.a.a.help.ZooStage3;
import org.a.b.a.a.help.ZooStage4;
import org.a.b.a.a.help.ZooStage5;
import org.a.b.a.a.help.ZooStage6;
import org.a.b.a.a.help.ZooStage7;
import org.a.b.a.a.help.ZooStage8;
import org.a.b.a.a.help.ZooStage9;

public final class ZooMission extends ControlledMission {
	public ZooMission(Context context, int ageStart, int version) {
		super(context, ageStart, version, "zoo", new ZooController(
				new ZooBoard()), new ZooBlockChecker());
		// The map can only be set after super, which must receive the controller and checker
		// first; its wheel range is applied before setMap hands it over.
		PursuitController map = new PursuitController();
		map.setWheelRange(217, 153);
		setMap(map);
	}
	
	@Override
	public int getMessageRes() {
		return R.string.message_prepare_zoo;
	}

	@Override
	protected void setupStages(Context context) {
		// The controller must be the ZooController given to the constructor, or this cast fails.
		ZooController rule = (ZooController) (super.getController());
		// Stages are added in order 1 to 12, all sharing one controller instance.
		addStage(new ZooStage1(context, rule));
		addStage(new ZooStage2(context, rule));
		addStage(new ZooStage3(context, rule));
		addStage(new ZooStage4(context, rule));
		addStage(new ZooStage5(context, rule));
		addStage(new ZooStage6(context, rule));
		addStage(new ZooStage7(context, rule));
		addStage(new ZooStage8(context, rule));
		addStage(new ZooStage9(context, rule));
		addStage(new ZooStage10(context, rule));
		addStage(new ZooStage11(context, rule));
		addStage(new ZooStage12(context, rule));
	}

	@Override
	public int getMenuBackground() {
		return R.drawable.bg_main_menu_mission_zoo;
	}

	@Override
	public int getTitleBarBackground() {
		return R.drawable.bg_titlebar_mission_zoo;
	}

	@Override
	public int getTitleRes() {
		return R.string.title_mission_zoo;
	}

	@Override
	public int getAgeTitleRes() {
		return R.string.title_age_6;
	}

	@Override
	public int getCompleteTitleRes() {
		return R.string.title_complete_mission_zoo;
	}
	
	@Override
	public int getPhotoTitleRes() {
		return R.string.title_photo_mission_zoo;
	}
	
	
	@Override
	public int getPhotoBackground() {
		return R.drawable.bg_photo_zoo;
	}
}
