/*
 * Sets up the eyes mission: twelve eyes stages, each built from the context alone, judged by a
 * plain DefaultValidator, with no motion map and with any device profile allowed to start it. The
 * remaining getters hand out fixed resource ids for the menu and title-bar backgrounds, the titles
 * and the photo.
 */
package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.mini.R;

import org.meltalor.control.device.motion.DeviceProfile;
import org.meltalor.control.device.motion.MotionController;
import org.a.b.a.a.help.EyesStage1;
import org.a.b.a.a.help.EyesStage10;
import org.a.b.a.a.help.EyesStage11;
import org.a.b.a.a.help.EyesStage12;
import org.a.b.a.a.help.EyesStage2;
import org.a.b.a.a.help.EyesStage3;
import org.a.b.a.a.help.EyesStage4;
import org.a.b.a.a.help.EyesStage5;
import org.a.b.a.a.help.EyesStage6;
import org.a.b.a.a.help.EyesStage7;
import org.a.b.a.a.help.EyesStage8;
import org.a.b.a.a.help.EyesStage9;

public final class EyesMission extends Mission
{
	public EyesMission(final Context context, final int levelNumber, final int missionNumber)
	{
		// The string "eyes" goes to the Mission constructor along with the caller's level and
		// mission numbers.
		super(context, levelNumber, missionNumber, "eyes", new DefaultValidator());
	}

	@Override
	protected void setupStages(final Context context)
	{
		// Stages are added in order from 1 to 12.
		addStage(new EyesStage1(context));
		addStage(new EyesStage2(context));
		addStage(new EyesStage3(context));
		addStage(new EyesStage4(context));
		addStage(new EyesStage5(context));
		addStage(new EyesStage6(context));
		addStage(new EyesStage7(context));
		addStage(new EyesStage8(context));
		addStage(new EyesStage9(context));
		addStage(new EyesStage10(context));
		addStage(new EyesStage11(context));
		addStage(new EyesStage12(context));
	}

	@Override
	public boolean canStart(DeviceProfile profile)
	{
		// The profile is not inspected, so any device may start this mission.
		return true;
	}

	@Override
	public MotionController getMap()
	{
		// No motion controller belongs to this mission.
		return null;
	}

	@Override
	public int getMenuBackground()
	{
		return R.drawable.bg_main_menu_mission_eyes;
	}

	@Override
	public int getTitleBarBackground()
	{
		return R.drawable.bg_titlebar_mission_eyes;
	}

	@Override
	public int getTitleRes()
	{
		return R.string.title_mission_eyes;
	}

	@Override
	public int getAgeTitleRes()
	{
		return R.string.title_age_8;
	}

	@Override
	public int getCompleteTitleRes()
	{
		return R.string.title_complete_mission_eyes;
	}

	@Override
	public int getPhotoTitleRes()
	{
		return R.string.title_photo_mission_eyes;
	}

	@Override
	public int getPhotoBackground()
	{
		// The photo background is the wind drawable.
		return R.drawable.bg_photo_wind;
	}
}
