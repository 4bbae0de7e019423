/*
 * Free-play mission with no stages and no map, its mission number fixed at -1, startable on any
 * profile and judged by a FreeValidator. Its title-bar, completion-title, photo-title and
 * photo-background getters all return 0.
 */
package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.mini.R;

import org.meltalor.control.device.motion.DeviceProfile;
import org.meltalor.control.device.motion.MotionController;

public final class FreeMission extends Mission
{

	public FreeMission(final Context context, final int levelNumber)
	{
		super(context, levelNumber, -1, "free", new FreeValidator());
	}

	/**
	 * Left empty, so this mission adds no stages.
	 */
	@Override
	protected void setupStages(final Context context)
	{
	}

	@Override
	public boolean canStart(DeviceProfile profile)
	{
		return true;
	}

	@Override
	public MotionController getMap()
	{
		return null;
	}

	@Override
	public int getMenuBackground()
	{
		return R.drawable.bg_main_menu_mission_free;
	}

	@Override
	public int getTitleBarBackground()
	{
		return 0;
	}

	@Override
	public int getTitleRes()
	{
		return R.string.title_mission_free;
	}

	@Override
	public int getAgeTitleRes()
	{
		return R.string.title_age_6;
	}

	@Override
	public int getCompleteTitleRes()
	{
		return 0;
	}

	@Override
	public int getPhotoTitleRes()
	{
		return 0;
	}

	@Override
	public int getPhotoBackground()
	{
		return 0;
	}
}
