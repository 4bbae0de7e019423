/*
 * Runs one user-made stage: the user picks a mission in a load dialog, arranges blocks in a
 * workspace, runs them on the shared player, and sees a result once playback ends. onCreate wires
 * the palette, workspace, trash and drag controller, then opens the load dialog. loadMission sets
 * mMission, mStage and mStageInfo, which later steps check before acting. Run attaches the
 * workspace script to the player with this activity as listener. onPlayerUpdate then validates the
 * script, launches a level query when stage info and a network are present, and shows a result
 * dialog. The button chosen in that dialog either keeps the script or reloads the preset blocks.
 */
package kr.norsalor.android.stack.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import kr.norsalor.android.stack.drag.DragController;
import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.LevelQueryLauncher;
import kr.norsalor.android.stack.helper.NetworkUtils;
import kr.norsalor.android.stack.helper.ScoreQueryLauncher;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.helper.StageLoader;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.mini.PlayerListener;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.BlocksPalette;
import kr.norsalor.android.stack.provider.CustomLoader;
import kr.norsalor.android.stack.provider.StageRecord;
import kr.norsalor.android.stack.scripts.PlayingBrickIndicatorLayer;
import kr.norsalor.android.stack.scripts.ScriptLayer;
import kr.norsalor.android.stack.scripts.TrashView;
import kr.norsalor.android.stack.scripts.Workspace;
import kr.norsalor.android.stack.widget.DialogActionListener;
import kr.norsalor.android.stack.widget.DialogCancelListener;
import org.meltalor.control.device.motion.MotionController;
import org.meltalor.control.device.motion.PursuitController;
import org.obverel.blocks.editor.script.BlockScript;
import org.brironor.mission.DefaultValidator;
import org.brironor.mission.LocationMission;
import org.brironor.mission.MissionSpec;
import org.a.b.a.a.help.XmlStage;
import org.pelrolio.PropertyGroup;
import org.smartrobot.android.SmartRobotListener;
import org.smartrobot.android.SmartRobotService;

public final class CustomSolveStageActivity extends BaseStackActivity implements
		OnClickListener, PlayerListener, DialogActionListener, DialogCancelListener,
		SmartRobotListener {

	private CustomResultDialog mResultDialog;
	private CustomLoadDialog mLoadDialog;

	private StackApplication mApp;
	private Player mPlayer;
	private SoundPlayer mSoundPlayer;
	private ChannelManager mSoundEffects;

	private LocationMission mMission;
	private XmlStage mStage;
	private StageRecord mStageInfo;
	/**
	 * The single pursuit controller is shared in two ways. loadMission hands it to the mission as
	 * its map, and onScriptEvent binds it to the same sensor values as the player so both are
	 * updated together.
	 */
	private final PursuitController mTracker = new PursuitController();
	/**
	 * The same list is handed to the validator on every check and, for status -4, to the result
	 * dialog as missed block names.
	 */
	private final ArrayList mCheckedBlocks = new ArrayList();
	/**
	 * Holds the motion controllers updated by updateTrackers; it is rebuilt on each script event
	 * and emptied on destroy.
	 */
	private final ArrayList mTrackers = new ArrayList();
	private final Random mRandom = new Random();
	private SharedPreferences mPrefs;
	/**
	 * Preference key for the recommend prompt. It is null before a stage is loaded and after the
	 * prompt has been used, and either way shouldRecommend returns false.
	 */
	private String mRecommendKey;

	private View mTitlebar;
	private TextView mTitleText;
	private TextView mFromTextView;
	private TextView mToTextView;
	private View mArrowView;
	private BlocksPalette mBlocksPalette;
	private View mRunButton;
	private View mStopButton;
	private TextView mBlockCountTextView;
	private ScriptLayer mDragLayer;
	private Workspace mWorkspace;
	private TrashView mTrashView;
	private HelpDialog mHelpDialog;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.load:
			showLoadDialog();
			break;
		case R.id.run:
			// Run and stop swap so only one shows at a time; onPlayerUpdate swaps them back when
			// playback ends.
			mRunButton.setVisibility(View.GONE);
			mStopButton.setVisibility(View.VISIBLE);
			if (mStage != null) {
				// Stage enter and leave bracket each run: onEnter comes before the script is
				// attached, and onLeave comes when stopped by hand.
				mStage.onEnter();
			}
			mPlayer.setListener(this);
			BlockScript script = mWorkspace.getScript();
			mPlayer.attach(script, true);
			break;
		case R.id.stop:
			mRunButton.setVisibility(View.VISIBLE);
			mStopButton.setVisibility(View.GONE);
			if (mStage != null) {
				mStage.onLeave();
			}
			// The listener is cleared before detach, so detaching does not go through this
			// activity's listener methods.
			mPlayer.setListener(null);
			mPlayer.detach();
			break;
		case R.id.help:
			showHelpDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Player, sound player and channel manager come from the application object rather than
		// being created here, so onDestroy only detaches and silences them.
		mApp = (StackApplication) getApplication();
		mPlayer = mApp.getPlayer();
		mSoundPlayer = mApp.getSoundPlayer();
		mSoundEffects = mApp.getChannelManager();
		setContentView(R.layout.custom_solve_stage_page);
		mTitlebar = findViewById(R.id.titlebar);
		mTitleText = (TextView) mTitlebar.findViewById(R.id.title);
		mFromTextView = (TextView) mTitlebar.findViewById(R.id.route_from);
		mToTextView = (TextView) mTitlebar.findViewById(R.id.route_to);
		mArrowView = mTitlebar.findViewById(R.id.route_arrow);
		mBlocksPalette = (BlocksPalette) findViewById(R.id.blocks_palette_panel);
		mRunButton = mBlocksPalette.findViewById(R.id.run);
		mStopButton = mBlocksPalette.findViewById(R.id.stop);
		mBlockCountTextView = (TextView) findViewById(R.id.count);
		mDragLayer = (ScriptLayer) findViewById(R.id.script_layer);
		mWorkspace = (Workspace) mDragLayer.findViewById(R.id.workspace);
		mTrashView = (TrashView) findViewById(R.id.trash);
		PlayingBrickIndicatorLayer indicatorLayer = (PlayingBrickIndicatorLayer) findViewById(R.id.playing_layer);

		findViewById(R.id.load).setOnClickListener(this);
		mBlocksPalette.findViewById(R.id.help).setOnClickListener(this);
		mRunButton.setOnClickListener(this);
		mStopButton.setOnClickListener(this);

		mWorkspace.setSoundManager(mSoundPlayer);
		mWorkspace.setPlayingBrickIndicatorLayer(indicatorLayer);
		mWorkspace.setPlayer(mPlayer);
		mBlocksPalette.setPlayer(mPlayer);

		// One drag controller from the script layer serves both the palette as drag source and the
		// trash as drop target.
		DragController dragController = mDragLayer.getDragController();
		mBlocksPalette.setDragController(dragController);
		mTrashView.setWorkspace(mWorkspace);

		dragController.enable();
		dragController.addDropTarget(mTrashView);
		mWorkspace.setOnBlockCountChangedListener(new CustomSolveStageCallback(this));

		// The load dialog opens at once. Nothing is playable until loadMission sets a stage, and
		// cancelling the dialog before then finishes the activity.
		showLoadDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown drops trackers, releases the shared player, clears the mission's stages if one
		// was loaded, stops all effects and looping sounds, and clears pending custom and stage
		// loads.
		mTrackers.clear();
		mPlayer.setListener(null);
		mPlayer.detach();
		if (mMission != null) {
			mMission.clearStages();
		}
		mSoundEffects.removeAll();
		mSoundPlayer.releaseLoopingSounds();
		CustomLoader.clear();
		StageLoader.cancelLoad();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDragLayer.resetScripts();
		mWorkspace.setAllowLongPress(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The robot connection is held from onStart to onStop; the mission is resumed or paused
		// with it only once loadMission has set it.
		SmartRobotService.connect(getApplicationContext(), this);
		if (mMission != null) {
			mMission.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		SmartRobotService.disconnect();
		if (mMission != null) {
			mMission.onPause();
		}
	}

	@Override
	public void onMessage(String message) {
		// do nothing
	}

	@Override
	public void onPlayerUpdate() {
		// Playback has ended, so the run button returns and every effect and looping sound is
		// stopped before the result is judged.
		mRunButton.setVisibility(View.VISIBLE);
		mStopButton.setVisibility(View.GONE);
		mSoundEffects.removeAll();
		mSoundPlayer.releaseLoopingSounds();

		// Without a loaded mission and stage there is nothing to judge, and only the button and
		// sound reset happen.
		if (mMission == null || mStage == null) {
			return;
		}

		BlockScript script = mWorkspace.getScript();
		DefaultValidator rules = mMission.getRules();
		// 0 means the stage is solved, negative values are failure codes
		int status = rules.validate(this, mStage, script, mCheckedBlocks);
		// The level query needs stage info and a network. It is sent with -1 when status is 0 and
		// with 1 for any other status, including codes the switch below does not handle.
		if (mStageInfo != null && NetworkUtils.isNetworkAvailable(this)) {
			if (status == 0) {
				LevelQueryLauncher.launchLevelQuery(this, mStageInfo, -1);
			} else {
				LevelQueryLauncher.launchLevelQuery(this, mStageInfo, 1);
			}
		}
		switch (status) {
		case 0: {
			// The success sound plays only when effects are enabled, but the dialog shows either
			// way.
			if (mSoundEffects.isEnabled()) {
				// playSuccess returns the channel that playChannel then plays.
				int channel = mStage.playSuccess(mSoundEffects);
				mSoundEffects.playChannel(channel);
			}
			String str = getString(R.string.success_custom);
			// Success hides retry, shows close, and lets shouldRecommend decide the recommend
			// button.
			showResultDialog(R.drawable.ic_albert_smile, str, null, true, true);
			break;
		}
			// all blocks are used but too many
		case -1:
			// Each failure plays a random fail sound and shows retry without close or recommend.
			// Only -1 puts the solution size into its message, and only -4 passes mCheckedBlocks
			// as missed names.
			playFailSound();
			String str = getString(R.string.error_all_used_but_too_many,
					mStage.getSolutionSize(this));
			showResultDialog(R.drawable.ic_albert_wink, str, null, false, false);
			break;
		// need more solution block
		case -2:
			playFailSound();
			str = getString(R.string.error_all_used_but_need_more);
			showResultDialog(R.drawable.ic_albert_sad, str, null, false, false);
			break;
		// or all blocks are used but something wrong
		case -3:
			playFailSound();
			str = getString(R.string.error_all_used_but_something_wrong);
			showResultDialog(R.drawable.ic_albert_sad, str, null, false, false);
			break;
		// when custom mission need more blocks
		case -4:
			playFailSound();
			str = getString(R.string.error_custom_need_more_blocks);
			showResultDialog(R.drawable.ic_albert_normal, str, mCheckedBlocks, false,
					false);
			break;
		// a control block without inner blocks
		case -5:
			playFailSound();
			str = getString(R.string.error_empty_control_block);
			showResultDialog(R.drawable.ic_albert_sad, str, null, false, false);
			break;
		}
	}

	@Override
	public void onPlayStarted() {
		// do nothing
	}

	@Override
	public void onPlayPaused() {
		// do nothing
	}

	@Override
	public void onPlayStopped() {
		// do nothing
	}

	@Override
	public void updateTrackers() {
		for (Object tracker : mTrackers) {
			((MotionController) tracker).update();
		}
	}

	@Override
	public void onScriptEvent(PropertyGroup value) {
		mPlayer.bindSensors(value);
		mTrackers.clear();
		mTrackers.add(mPlayer);
		mTracker.bindSensors(value);
		mTrackers.add(mTracker);
	}

	void loadMission(LocationMission mission, StageRecord record) {
		// A null mission or record leaves all state unchanged.
		if (mission == null || record == null) {
			return;
		}
		mStageInfo = record;
		// The key joins provider id, stage id and revision with no separator. For provider p,
		// stage 12 and revision 3 it is preferences_custom_recommend_p123, so each revision of a
		// stage has its own prompt flag.
		mRecommendKey = "preferences_custom_recommend_" + record.getProviderId()
				+ record.getStageId() + record.getRevision();
		mTitlebar.setBackgroundResource(mission.getTitleBarBackground());
		String missionName = getString(mission.getTitleRes());
		String str = getString(R.string.title_custom_solve_stage, missionName,
				record.getName());
		mTitleText.setText(str);
		// The mission gets the shared pursuit controller before onAttach. mStage is taken from it
		// afterwards, and updateStage then imports preset blocks, activates the stage and opens
		// help.
		mission.setMap(mTracker);
		mission.onAttach(this, mSoundEffects, mSoundPlayer);
		mMission = mission;
		mStage = mission.getCurrentStage();
		mStage.setTitle(mission.getHelpText(this, mRandom));
		updateStage(true, true, true);
	}

	@Override
	public void onStageIndexChanged(int position) {
		// do nothing
	}

	final void updateBlockCount(int count) {
		// Shows the placed count against the stage's solution size, so 5 placed with a solution of
		// 7 formats the string with 5 and 7. Nothing changes before a stage is loaded.
		if (mStage != null) {
			int solutionSize = mStage.getSolutionSize(this);
			String str = getString(R.string.title_block_count, count, solutionSize);
			mBlockCountTextView.setText(str);
		}
	}

	/**
	 * importBlocks reloads the board's blocks into the workspace and resets the counter.
	 * activateStage is passed to setActive. showDialog opens help.
	 */
	private void updateStage(boolean importBlocks, boolean activateStage,
			boolean showDialog) {
		XmlStage stage = mStage;
		mBlocksPalette.setStage(stage);
		mWorkspace.setStage(stage);
		// With no stage, only palette and workspace are updated; titles, blocks, activation and
		// help are skipped.
		if (stage != null) {
			MissionSpec info = mMission.getMissionInfo();
			Resources res = getResources();
			String text = info.getText(res, stage.getStartCell());
			// The mission info turns the start and target cells into text, and only the start text
			// gets a leading space.
			mFromTextView.setText(" " + text);
			text = info.getText(res, stage.getTargetCell());
			mToTextView.setText(text);
			mArrowView.setVisibility(View.VISIBLE);
			if (importBlocks) {
				mWorkspace.setScript(this, stage.getPresetBlocks());
				// The count shown right after import is the stage's required block count, not a
				// count taken from the workspace.
				updateBlockCount(stage.getRequiredBlockCount());
			}
			stage.setActive(activateStage);
			if (showDialog) {
				showHelpDialog();
			}
		}
	}

	private void showHelpDialog() {
		// The help, load and result dialogs are each created once and reused; the isAdded check
		// keeps a second call from showing the fragment twice.
		if (mHelpDialog == null) {
			mHelpDialog = new HelpDialog();
		}
		HelpDialog dialog = mHelpDialog;
		if (!dialog.isAdded()) {
			// setup runs before each show so the dialog uses the current stage.
			dialog.setup(this, mStage);
			dialog.show(getFragmentManager(), "HELP");
		}
	}

	private void showLoadDialog() {
		if (mLoadDialog == null) {
			mLoadDialog = new CustomLoadDialog();
		}
		CustomLoadDialog dialog = mLoadDialog;
		if (!dialog.isAdded()) {
			dialog.show(getFragmentManager(), "CUSTOM_LOAD");
		}
	}

	private void showResultDialog(int icon, String message,
			ArrayList checkedBlockNames, boolean allPassed, boolean isPerfect) {
		if (mResultDialog == null) {
			mResultDialog = new CustomResultDialog();
		}
		CustomResultDialog dialog = mResultDialog;
		if (!dialog.isAdded()) {
			dialog.setIcon(icon);
			dialog.setMessage(message);
			dialog.setMissedBlockNames(checkedBlockNames);
			dialog.setRetryVisible(!allPassed);
			// Retry is the inverse of allPassed. Recommend can appear only on a pass, and then
			// only if shouldRecommend agrees.
			dialog.setRecommendVisible(allPassed ? shouldRecommend() : false);
			dialog.setCloseVisible(isPerfect);
			dialog.show(getFragmentManager(), "RESULT");
		}
	}

	private SharedPreferences getPrefs() {
		if (mPrefs == null) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		return mPrefs;
	}

	private boolean shouldRecommend() {
		// All three must hold: stage info, a network and a key. An unset preference counts as
		// true, so the prompt is offered until case 1 of onDialogAction stores false.
		if (mStageInfo == null) {
			return false;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			return false;
		}
		if (mRecommendKey == null) {
			return false;
		}
		return getPrefs().getBoolean(mRecommendKey, true);
	}

	@Override
	public void onDialogCancel(DialogInterface dialog, String tag) {
		// Cancelling the load dialog before any mission is loaded closes the activity; once a
		// mission is loaded it just returns to the stage.
		if ("CUSTOM_LOAD".equals(tag)) {
			if (mMission == null) {
				finish();
			}
			return;
		}
	}

	@Override
	public void onDialogAction(DialogInterface dialog, String tag, int which) {
		// Only result dialog actions count, and only with a stage loaded; effects are stopped
		// before the stage is rebuilt.
		if (mStage == null) {
			return;
		}
		if (!"RESULT".equals(tag)) {
			return;
		}
		mSoundEffects.removeAll();
		switch (which) {
		// Case 0 keeps the current script and only reactivates the stage, while cases 1 and 2
		// reload the preset blocks.
		case 0:
			updateStage(false, true, false);
			break;
		case 1:
			updateStage(true, true, false);
			// After the score query the key is stored as false and set to null, so the prompt is
			// not offered again for this stage revision.
			if (shouldRecommend()) {
				ScoreQueryLauncher.launchScoreQuery(this, mStageInfo);
				SharedPreferences prefs = getPrefs();
				Editor editor = prefs.edit();
				editor.putBoolean(mRecommendKey, false);
				editor.commit();
				mRecommendKey = null;
			}
			break;
		case 2:
			updateStage(true, true, false);
			break;
		}
	}

	private void playFailSound() {
		// One of four fail clips is picked at random and loaded into its own channel each time
		// before playing; with effects disabled nothing plays.
		if (!mSoundEffects.isEnabled()) {
			return;
		}
		switch (mRandom.nextInt(4)) {
		case 0:
			mSoundEffects.loadChannel(21, R.raw.fail1);
			mSoundEffects.playChannel(21);
			break;
		case 1:
			mSoundEffects.loadChannel(22, R.raw.fail2);
			mSoundEffects.playChannel(22);
			break;
		case 2:
			mSoundEffects.loadChannel(23, R.raw.fail3);
			mSoundEffects.playChannel(23);
			break;
		case 3:
			mSoundEffects.loadChannel(24, R.raw.fail4);
			mSoundEffects.playChannel(24);
			break;
		}
	}
}
