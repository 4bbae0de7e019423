/*
 * Sets up the hello mission: twelve hello stages, each built from the context alone, judged by a
 * DefaultValidator, with no motion map and with any device profile allowed to start it. The other
 * getters return fixed resource ids for the backgrounds, the titles, the age title and the photo.
 */
package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.mini.R;

import org.meltalor.control.device.motion.DeviceProfile;
import org.meltalor.control.device.motion.MotionController;
import org.a.b.a.a.help.HelloStage1;
import org.a.b.a.a.help.HelloStage10;
import org.a.b.a.a.help.HelloStage11;
import org.a.b.a.a.help.HelloStage12;
import org.a.b.a.a.help.HelloStage2;
import org.a.b.a.a.help.HelloStage3;
import org.a.b.a.a.help.HelloStage4;
import org.a.b.a.a.help.HelloStage5;
import org.a.b.a.a.help.HelloStage6;
import org.a.b.a.a.help.HelloStage7;
import org.a.b.a.a.help.HelloStage8;
import org.a.b.a.a.help.HelloStage9;

public final class HelloMission extends Mission
{

	public HelloMission(final Context context, final int levelNumber, final int missionNumber)
	{
		// The string "hello" goes to the Mission constructor along with the caller's level and
		// mission numbers.
		super(context, levelNumber, missionNumber, "hello", new DefaultValidator());
	}

	@Override
	protected void setupStages(final Context context)
	{
		// Stages are added in order from 1 to 12.
		addStage(new HelloStage1(context));
		addStage(new HelloStage2(context));
		addStage(new HelloStage3(context));
		addStage(new HelloStage4(context));
		addStage(new HelloStage5(context));
		addStage(new HelloStage6(context));
		addStage(new HelloStage7(context));
		addStage(new HelloStage8(context));
		addStage(new HelloStage9(context));
		addStage(new HelloStage10(context));
		addStage(new HelloStage11(context));
		addStage(new HelloStage12(context));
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
		return R.drawable.bg_main_menu_mission_hello;
	}

	@Override
	public int getTitleBarBackground()
	{
		return R.drawable.bg_titlebar_mission_hello;
	}

	@Override
	public int getTitleRes()
	{
		return R.string.title_mission_hello;
	}

	@Override
	public int getAgeTitleRes()
	{
		return R.string.title_age_6;
	}

	@Override
	public int getCompleteTitleRes()
	{
		return R.string.title_complete_mission_hello;
	}

	@Override
	public int getPhotoTitleRes()
	{
		return R.string.title_photo_mission_hello;
	}

	@Override
	public int getPhotoBackground()
	{
		// The photo background is the hello drawable.
		return R.drawable.bg_photo_hello;
	}
}
