package org.brironor.mission;

import android.content.Context;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.mini.R;

import org.meltalor.control.device.motion.MotionController;
import org.meltalor.control.device.motion.PursuitController;
import org.a.b.a.a.help.CalculatorStage1;
import org.a.b.a.a.help.CalculatorStage10;
import org.a.b.a.a.help.CalculatorStage11;
import org.a.b.a.a.help.CalculatorStage12;
import org.a.b.a.a.help.CalculatorStage2;
import org.a.b.a.a.help.CalculatorStage3;
import org.a.b.a.a.help.CalculatorStage4;
import org.a.b.a.a.help.CalculatorStage5;
import org.a.b.a.a.help.CalculatorStage6;
import org.a.b.a.a.help.CalculatorStage7;
import org.a.b.a.a.help.CalculatorStage8;
import org.a.b.a.a.help.CalculatorStage9;

/**
 * Twelve calculator stages share one NumberController, which drives the robot to its buttons on
 * this mission's pursuit board.
 */
public final class CalculatorMission extends BoardMission
{

	/**
	 * One instance shared by every stage, so its selection and music carry over from one stage to
	 * the next.
	 */
	private final NumberController numberController = new NumberController();

	private final PursuitController pursuit = new PursuitController();

	public CalculatorMission(final Context context, final int levelNumber, final int missionNumber)
	{
		super(context, levelNumber, missionNumber, "calculator", new CalculatorValidator());
	}

	@Override
	public int getMessageRes()
	{
		return R.string.message_prepare_calculator;
	}

	@Override
	protected void setupStages(final Context context)
	{
		// All twelve stages get the same instance; adding a stage without passing it would leave
		// that stage with no number buttons.
		addStage(new CalculatorStage1(context, numberController));
		addStage(new CalculatorStage2(context, numberController));
		addStage(new CalculatorStage3(context, numberController));
		addStage(new CalculatorStage4(context, numberController));
		addStage(new CalculatorStage5(context, numberController));
		addStage(new CalculatorStage6(context, numberController));
		addStage(new CalculatorStage7(context, numberController));
		addStage(new CalculatorStage8(context, numberController));
		addStage(new CalculatorStage9(context, numberController));
		addStage(new CalculatorStage10(context, numberController));
		addStage(new CalculatorStage11(context, numberController));
		addStage(new CalculatorStage12(context, numberController));
	}

	@Override
	public void onAttach(final Context context, final ChannelManager soundController,
			final SoundPlayer introMusic)
	{
		super.onAttach(context, soundController, introMusic);
		// Wheel range and offset are set before the board is handed to NumberController, so its first
		// highlight already uses them.
		pursuit.setWheelRange(217, 153);
		pursuit.setOffset(4, 0);
		// The board is attached first; NumberController.attach then clears its listener and dirty
		// flag for the new session.
		numberController.attachBoard(pursuit);
		numberController.attach(context, soundController, introMusic);
	}

	@Override
	public void onResume()
	{
		// Passed on only to NumberController, as ControlledMission does; the super methods are never
		// called.
		numberController.onResume();
	}

	@Override
	public void onPause()
	{
		numberController.onPause();
	}

	@Override
	public void clearStages()
	{
		super.clearStages();
		// The stages are cleared before NumberController, whose onDestroy then cancels the shared
		// board.
		numberController.onDestroy();
	}

	@Override
	public MotionController getMap()
	{
		return pursuit;
	}

	@Override
	public int getMenuBackground()
	{
		return R.drawable.bg_main_menu_mission_calculator;
	}

	@Override
	public int getTitleBarBackground()
	{
		return R.drawable.bg_titlebar_mission_calculator;
	}

	@Override
	public int getTitleRes()
	{
		return R.string.title_mission_calculator;
	}

	@Override
	public int getAgeTitleRes()
	{
		return R.string.title_age_6;
	}

	@Override
	public int getCompleteTitleRes()
	{
		return R.string.title_complete_mission_calculator;
	}

	@Override
	public int getPhotoTitleRes()
	{
		return R.string.title_photo_mission_calculator;
	}

	@Override
	public int getPhotoBackground()
	{
		return R.drawable.bg_photo_calculator;
	}

}
