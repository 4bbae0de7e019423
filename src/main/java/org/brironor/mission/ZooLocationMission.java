package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.mini.R;

import org.meltalor.control.device.motion.PursuitController;
import org.a.b.a.a.help.XmlStage;
import org.a.b.a.a.help.ZooXmlStage;

/**
 * The zoo variant of LocationMission; it keeps the last stage it built as the current one.
 */
public final class ZooLocationMission extends LocationMission {
	
	/**
	 * Null until createZoo or createStage runs, so getZoo and getCurrentStage can return null.
	 */
	private ZooXmlStage zoo;
	
	public ZooLocationMission(Context context, MissionSpec info) {
		// The same info goes both to the super class and to the ZooController that createZoo later
		// casts back.
		super(context, "zoo", info, new ZooController(info));
	}
	
	@Override
	public int getMessageRes() {
		return R.string.message_prepare_zoo;
	}
	
	public ZooXmlStage createZoo(final Context context, final int startCell, final int turnAngle,
			final int targetCell) {
			// The cast holds because the constructor always installs a ZooController controller.
			final ZooController rules = (ZooController) getController();
			// Each call replaces the stage, so getZoo and getCurrentStage give the newest one.
			zoo = new ZooXmlStage(context, rules, startCell, turnAngle, targetCell);
			return zoo;
			}
	
	@Override
	public int getTitleRes() {
		return R.string.title_mission_zoo;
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
	public int getPhotoTitleRes() {
		return R.string.title_photo_mission_zoo;
	}
	
	@Override
	public int getCompleteTitleRes() {
		return R.string.title_complete_mission_zoo;
	}
	
	@Override
	public int getPhotoBackground() {
		return R.drawable.bg_photo_zoo;
	}
	
	public ZooXmlStage getZoo() {
		return zoo;
	}
	
	@Override
	public XmlStage getCurrentStage() {
		return getZoo();
	}
	
	@Override
	public void setMap(PursuitController p1) {
		// A null board is skipped entirely, so the super class never receives null.
		if (p1 != null) {
			// Same wheel range as both town missions, set before the board is handed on.
			p1.setWheelRange(217, 153);
			super.setMap(p1);
		}
	}
	
	@Override
	public XmlStage createStage(Context context, int startCell, int turnAngle, int targetCell) {
		// The three numbers are passed in order as start cell, turn angle and target cell.
		return createZoo(context, startCell, turnAngle, targetCell);
	}
	
}
