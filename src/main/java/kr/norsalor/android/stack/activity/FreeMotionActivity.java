/*
 * Gives an open block editor where a blank stage is filled by addAllBlocks from the player's
 * profile and any script can be run. onCreate wires the palette, workspace, trash and drag
 * controller, then attaches a mission fetched from the registry by a fixed index. Running attaches
 * the workspace script to the shared player. When playback ends, onPlayerUpdate validates the
 * script without a checked-block list. It then shows a retry dialog for the handled failure codes
 * or plays a sound on success.
 */
package kr.norsalor.android.stack.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import kr.norsalor.android.stack.drag.DragController;
import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.mini.PlayerListener;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.MissionRegistry;
import kr.norsalor.android.stack.provider.BlocksPalette;
import kr.norsalor.android.stack.scripts.PlayingBrickIndicatorLayer;
import kr.norsalor.android.stack.scripts.ScriptLayer;
import kr.norsalor.android.stack.scripts.TrashView;
import kr.norsalor.android.stack.scripts.Workspace;
import org.meltalor.control.device.motion.MotionController;
import org.obverel.blocks.editor.script.BlockScript;
import org.brironor.mission.DefaultValidator;
import org.brironor.mission.Mission;
import org.a.b.a.a.help.BlankStage;
import org.a.b.a.a.help.Stage;
import org.pelrolio.PropertyGroup;
import org.smartrobot.android.SmartRobotListener;
import org.smartrobot.android.SmartRobotService;

public final class FreeMotionActivity extends BaseStackActivity implements
		OnClickListener, PlayerListener, SmartRobotListener {

	private BlankStage mStage;
	private BlocksPalette mBlocksPalette;
	private View mRunButton;
	private View mStopButton;
	private TextView mBlockCountTextView;
	private ScriptLayer mDragLayer;
	private Workspace mWorkspace;
	private TrashView mTrashView;
	private ResultDialog mResultDialog;

	private StackApplication mApp;
	private Player mPlayer;
	private SoundPlayer mSoundPlayer;
	private ChannelManager mSoundEffects;

	private Mission mMission;
	/**
	 * Only the player is tracked here, and onScriptEvent rebuilds the list on each event.
	 */
	private final ArrayList mTrackers = new ArrayList();
	private final Random mRandom = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (StackApplication) getApplication();

		MissionRegistry registry = mApp.getMissionRegistry();
		mPlayer = mApp.getPlayer();
		mSoundPlayer = mApp.getSoundPlayer();
		mSoundEffects = mApp.getChannelManager();

		setContentView(R.layout.free_motion_mission_page);
		mBlocksPalette = (BlocksPalette) findViewById(R.id.blocks_palette_panel);
		mRunButton = mBlocksPalette.findViewById(R.id.run);
		mStopButton = mBlocksPalette.findViewById(R.id.stop);
		mBlockCountTextView = (TextView) findViewById(R.id.count);
		mDragLayer = (ScriptLayer) findViewById(R.id.script_layer);
		mWorkspace = (Workspace) mDragLayer.findViewById(R.id.workspace);
		mTrashView = (TrashView) findViewById(R.id.trash);
		PlayingBrickIndicatorLayer indicatorLayer = (PlayingBrickIndicatorLayer) findViewById(R.id.playing_layer);

		findViewById(R.id.clear).setOnClickListener(this);
		mRunButton.setOnClickListener(this);
		mStopButton.setOnClickListener(this);

		mWorkspace.setSoundManager(mSoundPlayer);
		mWorkspace.setPlayingBrickIndicatorLayer(indicatorLayer);
		mWorkspace.setPlayer(mPlayer);
		mBlocksPalette.setPlayer(mPlayer);

		DragController dragController = mDragLayer.getDragController();
		mBlocksPalette.setDragController(dragController);
		mTrashView.setWorkspace(mWorkspace);

		dragController.enable();
		dragController.addDropTarget(mTrashView);
		mWorkspace.setOnBlockCountChangedListener(new FreeMotionCallback(this));

		// The mission is fixed and attached during onCreate rather than chosen in a dialog, so
		// lifecycle calls reach it from the start.
		mMission = registry.getMission(6);
		mMission.onAttach(this, mSoundEffects, mSoundPlayer);

		// The blank stage gets blocks added from the player's profile; updateStage then imports
		// its preset blocks and activates it.
		mStage = new BlankStage(this);
		mStage.addAllBlocks(this, mPlayer.getProfile());
		updateStage(true, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown drops trackers, releases the shared player, clears the mission's stages and
		// stops all effects and looping sounds.
		mTrackers.clear();
		mPlayer.setListener(null);
		mPlayer.detach();
		if (mMission != null) {
			mMission.clearStages();
		}
		mSoundEffects.removeAll();
		mSoundPlayer.releaseLoopingSounds();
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
		// Playback has ended, so the button is reset and sounds are stopped before validation.
		mRunButton.setVisibility(View.VISIBLE);
		mStopButton.setVisibility(View.GONE);
		mSoundEffects.removeAll();
		mSoundPlayer.releaseLoopingSounds();

		if (mMission == null || mStage == null) {
			return;
		}

		BlockScript script = mWorkspace.getScript();
		DefaultValidator rules = mMission.getRules();
		// 0 means the script is valid, negative values are failure codes
		int status = rules.validate(this, mStage, script, null);
		// Codes -6, -5 and -7 show a dialog with retry. Code 0 plays a sound only when effects are
		// enabled and opens no dialog, and any other code does nothing beyond the reset above.
		switch (status) {
			case -6: {
					playFailSound();
					String str = getString(R.string.error_free_no_block);
					showResultDialog(R.drawable.ic_albert_sad, str, false);
				}
				break;
			case -5: {
					playFailSound();
					String str = getString(R.string.error_empty_control_block);
					showResultDialog(R.drawable.ic_albert_sad, str, false);
				}
				break;
			case -7: {
					playFailSound();
					String str = getString(R.string.error_free_multiple_stacks);
					showResultDialog(R.drawable.ic_albert_sad, str, false);
				}
				break;
			case 0: {
					if (mSoundEffects.isEnabled()) {
						mSoundPlayer.playById(3);
					}
				}
		}
	}

	@Override
	public void onPlayStarted() {

	}

	@Override
	public void onPlayPaused() {

	}

	@Override
	public void onPlayStopped() {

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
	}

	@Override
	public void onStageIndexChanged(int position) {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.clear:
			// Clear is ignored while the player is playing; otherwise it reloads the preset blocks
			// and reactivates the stage.
			if (!mPlayer.isPlaying()) {
				updateStage(true, true);
			}
			break;
		case R.id.run:
			mRunButton.setVisibility(View.GONE);
			mStopButton.setVisibility(View.VISIBLE);
			if (mStage != null) {
				mStage.onEnter();
			}
			mPlayer.setListener(this);
			BlockScript script = mWorkspace.getScript();
			// The script is attached with false here, where the custom stage screen passes true.
			mPlayer.attach(script, false);
			break;
		case R.id.stop:
			mRunButton.setVisibility(View.VISIBLE);
			mStopButton.setVisibility(View.GONE);
			if (mStage != null) {
				mStage.onLeave();
			}
			mPlayer.setListener(null);
			mPlayer.detach();
			break;
		}
	}

	final void updateBlockCount(int count) {
		// A count of 1 uses the singular string, and every other count, including 0, uses the
		// plural one.
		if (count == 1) {
			String str = getString(R.string.title_custom_block_count, count);
			mBlockCountTextView.setText(str);
		} else {
			String str = getString(R.string.title_custom_blocks_count, count);
			mBlockCountTextView.setText(str);
		}
	}

	private void updateStage(boolean importBlocks, boolean activateStage) {
		// With a null stage only palette and workspace are updated; there are no titles or help
		// dialog here.
		Stage stage = mStage;
		mBlocksPalette.setStage(stage);
		mWorkspace.setStage(stage);
		if (stage != null) {
			if (importBlocks) {
				mWorkspace.setScript(this, stage.getPresetBlocks());
				// The count shown after import comes from the stage's required block count, not
				// from the workspace.
				updateBlockCount(stage.getRequiredBlockCount());
			}
			stage.setActive(activateStage);
		}
	}

	/**
	 * Retry is always shown and the dialog is never final. The next button follows showNextButton,
	 * which every current caller passes as false.
	 */
	private void showResultDialog(int icon, String message, boolean showNextButton) {
		if (mResultDialog == null) {
			mResultDialog = new ResultDialog();
		}
		ResultDialog dialog = mResultDialog;
		if (!dialog.isAdded()) {
			dialog.setIcon(icon);
			dialog.setMessage(message);
			dialog.setFinal(false);
			dialog.setShowRetryButton(true);
			dialog.setShowNextButton(showNextButton);
			dialog.show(getFragmentManager(), "RESULT");
		}
	}

	private void playFailSound() {
		// One of four fail clips is chosen at random and loaded into its own channel before
		// playing; nothing plays when effects are off.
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
