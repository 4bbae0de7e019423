/*
 * Town variant of the location mission, driven by a TownController made from the same MissionSpec.
 * setMap sets wheel range 217, 153 on a non-null controller before passing it on. createStage and
 * createTown build a new TownXmlStage from the start cell, turn angle and target cell. getTown and
 * getCurrentStage return that stage until the next call replaces it.
 */
package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.mini.R;

import org.meltalor.control.device.motion.PursuitController;
import org.a.b.a.a.help.TownXmlStage;
import org.a.b.a.a.help.XmlStage;

public final class TownLocationMission extends LocationMission
{
	private TownXmlStage town;

	public TownLocationMission(final Context context, final MissionSpec missionInfo)
	{
		// The string "town" and a new TownController built from missionInfo go to LocationMission.
		super(context, "town", missionInfo, new TownController(missionInfo));
	}

	@Override
	public int getMessageRes()
	{
		return R.string.message_prepare_town;
	}

	/**
	 * Arguments are passed in order as start cell, turn angle and target cell.
	 */
	@Override
	public XmlStage createStage(final Context context, final int startCell, final int turnAngle,
			final int targetCell)
	{
		// Delegates to createTown, so both paths store the stage in town.
		return createTown(context, startCell, turnAngle, targetCell);
	}

	@Override
	public void setMap(final PursuitController p)
	{
		// A null controller is ignored entirely; super.setMap is never reached.
		if (p != null)
		{
			p.setWheelRange(217, 153);
			super.setMap(p);
		}
	}

	@Override
	public int getTitleRes()
	{
		return R.string.title_mission_town;
	}

	@Override
	public int getMenuBackground()
	{
		return R.drawable.bg_main_menu_mission_town;
	}

	@Override
	public int getTitleBarBackground()
	{
		return R.drawable.bg_titlebar_mission_town;
	}

	@Override
	public int getPhotoTitleRes()
	{
		return R.string.title_photo_mission_town;
	}

	@Override
	public int getCompleteTitleRes()
	{
		return R.string.title_complete_mission_town;
	}

	@Override
	public int getPhotoBackground()
	{
		return R.drawable.bg_photo_town;
	}

	public TownXmlStage getTown()
	{
		// Null until createTown or createStage has run once.
		return town;
	}

	public TownXmlStage createTown(final Context context, final int startCell, final int turnAngle,
			final int targetCell)
	{
		// Each call replaces the stage, so getTown and getCurrentStage always give the newest
		// one.
		town = new TownXmlStage(context, (TownController) getController(), startCell, turnAngle, targetCell);
		// The same instance just stored in town is returned, not a copy.
		return town;
	}

	@Override
	public XmlStage getCurrentStage()
	{
		return getTown();
	}
}
