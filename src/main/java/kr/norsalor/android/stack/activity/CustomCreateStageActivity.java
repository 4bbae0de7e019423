/*
 * Lets the author build and save a stage by chaining the board, route and save dialogs around a
 * drag-and-drop workspace. onCreate wires the views, the shared drag controller and the workspace
 * listeners, then opens the board dialog. A picked board opens the route dialog, and
 * onRouteSelected builds the mission and stage, replacing any earlier mission. Run and stop attach
 * and detach the shared player on the workspace script. saveStage serializes the stage and script
 * and hands them to StageSaveTask. mMission and mStage are null until a route is picked, and every
 * use of them outside the save path checks for that.
 */
package kr.norsalor.android.stack.activity;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import kr.norsalor.android.stack.drag.DragController;
import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.helper.StageSaveListener;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.mini.PlayerListener;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.BlocksPalette;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.scripts.PlayingBrickIndicatorLayer;
import kr.norsalor.android.stack.scripts.ScriptLayer;
import kr.norsalor.android.stack.scripts.TrashView;
import kr.norsalor.android.stack.scripts.Workspace;
import kr.norsalor.android.stack.widget.DialogActionListener;
import kr.norsalor.android.stack.widget.DialogCancelListener;
import org.meltalor.control.device.motion.MotionController;
import org.meltalor.control.device.motion.PursuitController;
import org.obverel.blocks.editor.script.BlockScript;
import org.brironor.mission.LocationMission;
import org.brironor.mission.MissionSpec;
import org.a.b.a.a.help.XmlStage;
import org.pelrolio.PropertyGroup;
import org.smartrobot.android.SmartRobotListener;
import org.smartrobot.android.SmartRobotService;
import org.xmlpull.v1.XmlSerializer;

/**
 * Lets a logged-in author build a custom stage on a board and save it to the server. The board and
 * route dialogs give the stage and its palette; the author stacks the solution, may run it on the
 * robot, and the save dialog names and uploads it.
 */
public final class CustomCreateStageActivity extends BaseStackActivity implements
		OnClickListener, PlayerListener, DialogResultListener, RouteSelectionListener,
		DialogActionListener, DialogCancelListener, SmartRobotListener {

	/**
	 * Package-visible. The run button and writeStage both read this workspace's script, and each
	 * new route turns saveButton off.
	 */
	Workspace stageEditor;
	View saveButton;

	/**
	 * Each dialog is created on first show and reused afterwards; the isAdded check keeps the same
	 * fragment from being shown twice.
	 */
	private BoardPickerDialog mBoardDialog;
	private CustomRouteDialog mRouteDialog;
	private SaveBoardDialog mSaveDialog;
	private CustomHelpDialog mHelpDialog;

	private StackApplication mApp;
	private Player mPlayer;
	private SoundPlayer mSoundPlayer;
	private ChannelManager mSoundEffects;

	/**
	 * Both stay null until onRouteSelected. Until then onDialogCancel finishes the activity, run
	 * and stop skip the stage calls, and the lifecycle methods skip the mission.
	 */
	private LocationMission mMission;
	private XmlStage mStage;
	/**
	 * mTracker becomes each new mission's map. mTrackers is rebuilt on every onScriptEvent and
	 * holds MotionController objects, which updateTrackers casts back.
	 */
	private final PursuitController mTracker = new PursuitController();
	private final ArrayList mTrackers = new ArrayList();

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
	private TrashView mTrashView;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.board:
			showBoardDialog();
			break;
		case R.id.save:
			showSaveDialog();
			break;
		case R.id.run:
			// The listener is set before attach so the player's updates reach onPlayerUpdate for
			// this run.
			mRunButton.setVisibility(View.GONE);
			mStopButton.setVisibility(View.VISIBLE);
			if (mStage != null) {
				mStage.onEnter();
			}
			mPlayer.setListener(this);
			BlockScript script = stageEditor.getScript();
			mPlayer.attach(script, true);
			break;
		// Stop undoes run in reverse order: the stage is left, and the listener is cleared before
		// detach so the detach does not call back here.
		case R.id.stop:
			mRunButton.setVisibility(View.VISIBLE);
			mStopButton.setVisibility(View.GONE);
			if (mStage != null) {
				mStage.onLeave();
			}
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
		// The player and both sound helpers are owned by the application, so onDestroy detaches
		// and releases them rather than dropping them.
		mApp = (StackApplication) getApplication();
		mPlayer = mApp.getPlayer();
		mSoundPlayer = mApp.getSoundPlayer();
		mSoundEffects = mApp.getChannelManager();
		setContentView(R.layout.custom_create_stage_page);
		mTitlebar = findViewById(R.id.titlebar);
		mTitleText = (TextView) mTitlebar.findViewById(R.id.title);
		mFromTextView = (TextView) mTitlebar.findViewById(R.id.route_from);
		mToTextView = (TextView) mTitlebar.findViewById(R.id.route_to);
		mArrowView = mTitlebar.findViewById(R.id.route_arrow);
		saveButton = mTitlebar.findViewById(R.id.save);
		mBlocksPalette = (BlocksPalette) findViewById(R.id.blocks_palette_panel);
		mRunButton = mBlocksPalette.findViewById(R.id.run);
		mStopButton = mBlocksPalette.findViewById(R.id.stop);
		mBlockCountTextView = (TextView) findViewById(R.id.count);
		mDragLayer = (ScriptLayer) findViewById(R.id.script_layer);
		stageEditor = (Workspace) mDragLayer.findViewById(R.id.workspace);
		mTrashView = (TrashView) findViewById(R.id.trash);
		// The indicator layer is never stored; it is only handed to the workspace below.
		PlayingBrickIndicatorLayer indicatorLayer = (PlayingBrickIndicatorLayer) findViewById(R.id.playing_layer);

		mTitlebar.findViewById(R.id.board).setOnClickListener(this);
		saveButton.setOnClickListener(this);
		mBlocksPalette.findViewById(R.id.help).setOnClickListener(this);
		mRunButton.setOnClickListener(this);
		mStopButton.setOnClickListener(this);

		stageEditor.setSoundManager(mSoundPlayer);
		stageEditor.setPlayingBrickIndicatorLayer(indicatorLayer);
		stageEditor.setPlayer(mPlayer);
		mBlocksPalette.setPlayer(mPlayer);

		// The palette and the workspace share the layer's controller. The trash is added as a drop
		// target, so it is asked before the drag listeners, and drags are enabled only once this
		// wiring is done.
		DragController dragController = mDragLayer.getDragController();
		mBlocksPalette.setDragController(dragController);
		mTrashView.setWorkspace(stageEditor);

		dragController.enable();
		dragController.addDropTarget(mTrashView);
		// Block count changes come back to updateBlockCount through CustomCreateStageCallback.
		stageEditor.setOnBlockCountChangedListener(new CustomCreateStageCallback(this));
		// The save button is enabled only while the workspace holds one stack.
		stageEditor.setOnBlockOperationChangedListener(new ScriptEnabler(this));

		// The board dialog opens right away. Leaving it or the route dialog while no stage has
		// been made finishes the activity.
		showBoardDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared player is detached and unhooked so it no longer calls into the finished
		// activity. Looping sounds are released for the same reason.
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
		// Scripts held by the drag layer are reset, and long press is turned off while the screen
		// is paused.
		mDragLayer.resetScripts();
		stageEditor.setAllowLongPress(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The robot service is connected only while the activity is started, and the current
		// mission is resumed and paused along with it.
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

	/**
	 * The author's run is not judged; the screen only gets ready for the next run.
	 */
	@Override
	public void onPlayerUpdate() {
		// Runs when a play finishes, so the buttons return to the ready state and any leftover
		// looping sounds stop.
		mRunButton.setVisibility(View.VISIBLE);
		mStopButton.setVisibility(View.GONE);
		mSoundEffects.removeAll();
		mSoundPlayer.releaseLoopingSounds();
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
		// Updates each tracker bound by the latest onScriptEvent; nothing runs before the first
		// event because the list starts empty.
		for (Object tracker : mTrackers) {
			((MotionController) tracker).update();
		}
	}

	@Override
	public void onScriptEvent(PropertyGroup value) {
		// The player and mTracker are bound to the same sensor values, and the player is added
		// first so it updates first.
		mPlayer.bindSensors(value);
		mTrackers.clear();
		mTrackers.add(mPlayer);
		mTracker.bindSensors(value);
		mTrackers.add(mTracker);
	}

	@Override
	public void onStageIndexChanged(int position) {
		// do nothing
	}

	/**
	 * The workspace's block count.
	 */
	void updateBlockCount(int count) {
		// Only a count of 1 uses the singular string; 0 or 3, for example, use the plural
		// resource.
		if (count == 1) {
			mBlockCountTextView.setText(getString(R.string.title_custom_block_count, count));
		} else {
			mBlockCountTextView.setText(getString(R.string.title_custom_blocks_count, count));
		}
	}

	@Override
	public void onDialogResult(DialogInterface dialog, String tag, MissionSpec board) {
		// The picked board is passed on so the route dialog can offer its routes.
		showRouteDialog(board);
	}

	/**
	 * Makes the stage of the picked route; its palette offers every block of the board, and the
	 * workspace starts empty.
	 */
	@Override
	public void onRouteSelected(DialogInterface dialog, String tag, MissionSpec board,
			int departure, int orientation, int destination) {
		// The new stage is built before the old mission's stages are cleared, so the old mission
		// stays intact if creation throws.
		LocationMission mission = BoardRegistry.createMission(this, board);
		XmlStage stage = mission.createStage(this, departure, orientation, destination);
		stage.addSteps(this);
		if (mMission != null) {
			mMission.clearStages();
		}
		// The title bar shows the new mission, which is given mTracker as its map and the shared
		// sound helpers before it replaces mMission.
		mTitlebar.setBackgroundResource(mission.getTitleBarBackground());
		mTitleText.setText(mission.getTitleRes());
		mission.setMap(mTracker);
		mission.onAttach(this, mSoundEffects, mSoundPlayer);
		mMission = mission;
		mStage = stage;

		mBlocksPalette.setStage(stage);
		stageEditor.setStage(stage);
		Resources res = getResources();
		// The start cell's text gets a leading space to separate it from the title.
		mFromTextView.setText(" " + board.getText(res, stage.getStartCell()));
		mToTextView.setText(board.getText(res, stage.getTargetCell()));
		mArrowView.setVisibility(View.VISIBLE);
		// The workspace starts with an empty script, so the count shows 0 and save stays off until
		// blocks are added.
		stageEditor.setScript(this, new ArrayList());
		updateBlockCount(0);
		saveButton.setEnabled(false);
		stage.setActive(true);
	}

	@Override
	public void onDialogAction(DialogInterface dialog, String tag, int which) {
		// "Back" on the route dialog's first step returns to the board dialog.
		if ("ROUTE".equals(tag) && which == 2) {
			showBoardDialog();
		}
	}

	@Override
	public void onDialogCancel(DialogInterface dialog, String tag) {
		// Cancelling ends the activity only while no stage exists yet; once a route was made, a
		// cancel keeps the current stage.
		if (mMission == null) {
			finish();
		}
	}

	/**
	 * Writes the stage file (the route on the root element, the workspace script inside it) and
	 * uploads it under the name as title and the name plus ".xml" as file name.
	 */
	void saveStage(String name, boolean overwrite, StageSaveListener listener) {
		// A serializer failure reports -8 straight to the listener without touching the network.
		// Otherwise the params follow StageSaveTask's order: name "Loop", for example, is sent as
		// title "Loop" and file "Loop.xml", with "1" or "0" for overwrite.
		String stageText = writeStage();
		if (stageText == null) {
			listener.onSaved(-8);
			return;
		}
		String robot = mPlayer.getProfile().getProfileId();
		String board = mMission.getMissionInfo().getName();
		new StageSaveTask(this, listener).execute(robot, board, name, name + ".xml",
				overwrite ? "1" : "0", stageText);
	}

	/**
	 * Returns null on an IOException; it reads mStage and so expects a route to have been picked.
	 */
	private String writeStage() {
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", null);
			// The xsi prefix is declared before the root tag opens, so its namespace declaration
			// is written on the stage element.
			serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.startTag(null, "stage");
			mStage.serializeAttributes(serializer);
			stageEditor.getScript().writeXml(serializer);
			serializer.endTag(null, "stage");
			serializer.endDocument();
		} catch (IOException e) {
			return null;
		}
		return writer.toString();
	}

	private void showBoardDialog() {
		if (mBoardDialog == null) {
			mBoardDialog = new BoardPickerDialog();
		}
		BoardPickerDialog dialog = mBoardDialog;
		if (!dialog.isAdded()) {
			dialog.show(getFragmentManager(), "BOARD");
		}
	}

	private void showRouteDialog(MissionSpec board) {
		if (mRouteDialog == null) {
			mRouteDialog = new CustomRouteDialog();
		}
		CustomRouteDialog dialog = mRouteDialog;
		if (!dialog.isAdded()) {
			// The layout and board are updated only when the dialog is not already showing, so an
			// open dialog keeps its board.
			dialog.setLayoutRes(board.getDialogLayout());
			dialog.setBoard(board);
			dialog.show(getFragmentManager(), "ROUTE");
		}
	}

	private void showSaveDialog() {
		if (mSaveDialog == null) {
			mSaveDialog = new SaveBoardDialog();
		}
		SaveBoardDialog dialog = mSaveDialog;
		if (!dialog.isAdded()) {
			// The save dialog is given the current mission's info on each show.
			dialog.setBoard(mMission.getMissionInfo());
			dialog.show(getFragmentManager(), "SAVE");
		}
	}

	private void showHelpDialog() {
		if (mHelpDialog == null) {
			mHelpDialog = new CustomHelpDialog();
		}
		CustomHelpDialog dialog = mHelpDialog;
		if (!dialog.isAdded()) {
			dialog.show(getFragmentManager(), "HELP");
		}
	}
}
