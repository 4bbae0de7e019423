/*
 * Runs one mission of twelve stages: the user drags blocks from a palette into a workspace, runs
 * the script on the Player, and the result is checked against the mission's rules. onCreate
 * resolves the mission from the "mission" extra and shows the stage after the last completed one.
 * showStage redraws the stage bar and loads a stage into the palette and workspace. The Run button
 * attaches the workspace script to the Player with this activity as listener; onPlayerUpdate
 * validates it and shows a result dialog, whose buttons return through onDialogAction to save
 * progress and advance, or stay.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import kr.norsalor.android.stack.drag.DragController;
import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.helper.VolumeController;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.mini.PlayerListener;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.BlocksPalette;
import kr.norsalor.android.stack.provider.MissionRegistry;
import kr.norsalor.android.stack.scripts.PlayingBrickIndicatorLayer;
import kr.norsalor.android.stack.scripts.ScriptLayer;
import kr.norsalor.android.stack.scripts.TrashView;
import kr.norsalor.android.stack.scripts.Workspace;
import kr.norsalor.android.stack.widget.DialogActionListener;
import kr.norsalor.android.stack.widget.StageButton;
import org.obverel.blocks.editor.script.BlockScript;
import org.meltalor.control.device.motion.MotionController;
import org.brironor.mission.ControlledMission;
import org.brironor.mission.DefaultValidator;
import org.brironor.mission.Mission;
import org.pelrolio.PropertyGroup;
import org.a.b.a.a.help.Stage;
import org.smartrobot.android.SmartRobotListener;
import org.smartrobot.android.SmartRobotService;

/**
 * Implements the Player, volume-key, dialog and robot callbacks itself, so all of them act on the
 * same mission and currentStage fields.
 */
public final class MissionActivity extends Activity implements View.OnClickListener, VolumeKeyListener, PlayerListener, 
DialogActionListener, SmartRobotListener {
	private StackApplication application;
    private Player player;
    private MissionRegistry missionProvider;
    private VolumeController volumeController;
    private SoundPlayer soundManager;
    private ChannelManager effectPlayer;
    private Mission mission;
    private View titleBar;
    private TextView titleView;
    private LinearLayout stageButtonBar;
    private BlocksPalette blocksPalette;
    private View runButton;
    private View stopButton;
    private TextView blockCountView;
    private ScriptLayer scriptLayer;
    private Workspace workspace;
    private TrashView trashView;
    View helpDragView;
    /**
     * Set only in showStage and null when the mission has no stage for that number; most handlers
     * then do nothing.
     */
    private Stage currentStage;
    /**
     * Passed to the validator on each check. The same list is handed to the result dialog as the
     * missed block names when the result is -4.
     */
    private final ArrayList usedBlocks = new ArrayList();
    /**
     * Rebuilt by onScriptEvent, walked by updateTrackers and cleared in onDestroy.
     */
    private final ArrayList activeListeners = new ArrayList();
    private final Random random = new Random();
    private HelpDialog helpDialog;
    private ResultDialog resultDialog;
    /**
     * Read from preferences in onCreate only when the mission exists; while it is true, onResume
     * shows the drag help overlay.
     */
    boolean showDragHelp;

    /**
     * phase is the number of completed stages, capped at 11, the index of the twelfth button.
     * Buttons up to that index become clickable done-stage buttons and the rest are inert. Each
     * button's id is set to its stage number so that onClick can read it back. For example, a
     * phase of 3 makes stages 1 to 4 clickable. The current stage's button is then overridden:
     * selected, showing its number, and with no listener.
     */
    private void showStage(int stageNumber, int phase, boolean cleanBoard, boolean activateStage, boolean autoShowHelp) {
        final LinearLayout bar = stageButtonBar;
        final int lastStage = 11;
        int enabledPhase = phase > lastStage ? lastStage : phase;

        final int childCount = bar.getChildCount();
        // The childCount bound keeps the loop inside the bar if the bar holds fewer buttons than
        // the phase allows.
        for(int i = 0; i <= enabledPhase && i < childCount; i++) {
            final Button button = (Button) bar.getChildAt(i);
            button.setBackgroundResource(R.drawable.bg_btn_stage_done);
            button.setSelected(false);
            button.setOnClickListener(this);
            button.setText(" ");
            button.setId(i + 1);
        }

        for(int i = enabledPhase+1; i < childCount; i++) {
            final Button button = (Button) bar.getChildAt(i);
            button.setBackgroundResource(R.drawable.bg_btn_stage);
            button.setSelected(false);
            button.setOnClickListener(null);
            button.setText(" ");
            button.setId(i + 1);
        }

        // stageNumber must lie between 1 and the button count; unlike phase, it is not clamped.
        final Button button = (Button) bar.getChildAt(stageNumber - 1);
        button.setBackgroundResource(R.drawable.bg_btn_stage);
        button.setSelected(true);
        button.setOnClickListener(null);
        button.setText("" + stageNumber);
        button.setId(stageNumber);

        final Stage stage = mission.getStage(stageNumber);
        currentStage = stage;
        // The palette and workspace receive the stage even when it is null.
        blocksPalette.setStage(stage);
        workspace.setStage(stage);
        
        if (stage != null) {
            // A clean board loads the stage's preset blocks and shows its required block count. A
            // retry keeps the user's blocks and the count already shown.
            if(cleanBoard) {
                workspace.setScript(this, stage.getPresetBlocks());
                final int requiredBlockCount = stage.getRequiredBlockCount();
                updateBlockCount(requiredBlockCount);
            }
            
            // activateStage is passed straight to setActive.
            stage.setActive(activateStage);
            
            if(autoShowHelp)
                showHelp();
        }
    }

    final void updateBlockCount(final int blockCount) {
        // Shows the given count against the current stage's solution size, and does nothing until
        // a stage is set.
        if (currentStage != null) {
            final int maxBlockCount = currentStage.getSolutionSize(this);
            final String text = getString(R.string.title_block_count, blockCount, maxBlockCount);
            blockCountView.setText(text);
        }
    }

    private void showHelp() {
        // The dialog is created once and set up for currentStage each time it is shown; a dialog
        // already on screen is left as it is.
        if (helpDialog == null) {
            helpDialog = new HelpDialog();
        }
        final HelpDialog helpDialog = this.helpDialog;
        if (!helpDialog.isAdded()) {
            helpDialog.setup(this, currentStage);
            helpDialog.show(getFragmentManager(), "HELP");
        }
    }

    private void showResult(int iconId, String message, ArrayList missedBlocks, boolean showNextButton) {
        if (resultDialog == null) {
            resultDialog = new ResultDialog();
        }
        final ResultDialog resultDialog = this.resultDialog;
        if (!resultDialog.isAdded()) {
            resultDialog.setIcon(iconId);
            resultDialog.setMessage(message);
            resultDialog.setMissedBlockNames(missedBlocks);
            // The final flag is set when the current stage is 12 or more; with no stage, the stage
            // is taken as 1. Retry is always offered, and only a success passes showNextButton as
            // true.
            final int lastStage = 12;
            final int stageNumber = currentStage != null ? currentStage.getStageNumber() : 1;
            boolean finalStage = stageNumber >= lastStage;
            resultDialog.setFinal(finalStage);
            resultDialog.setShowRetryButton(true);
            resultDialog.setShowNextButton(showNextButton);
            resultDialog.show(getFragmentManager(), "RESULT");
        }
    }

    private void playFailSound() {
        if (effectPlayer.isEnabled()) {
            // Picks one of four fail sounds with ids 21–24; each channel is loaded and then played,
            // as in the success branch.
            final int sequence = random.nextInt(4);
            switch (sequence) {
            case 0:
                effectPlayer.loadChannel(21, R.raw.fail1);
                effectPlayer.playChannel(21);
                break;
            case 1:
                effectPlayer.loadChannel(22, R.raw.fail2);
                effectPlayer.playChannel(22);
                break;
            case 2:
                effectPlayer.loadChannel(23, R.raw.fail3);
                effectPlayer.playChannel(23);
                break;
            case 3:
                effectPlayer.loadChannel(24, R.raw.fail4);
                effectPlayer.playChannel(24);
                break;
            }
        }
    }

    @Override
	public void onVolumeUp() {
        // Each volume-key step is saved as the app's media volume. onResume restores that volume
        // and onPause replaces it with the original one.
        volumeController.raiseVolume();
        volumeController.saveMediaVolume();
	}

    @Override
	public void onStageIndexChanged(int value) {
		
	}

    @Override
	public void onDialogAction(DialogInterface dialog, String tag, int which) {
        if (currentStage != null) {
            if ("RESULT".equals(tag)) {
            	// Any effect still playing from the result is stopped before the next stage or the
            	// retry.
            	effectPlayer.removeAll();
                // Button 1 is the success path: the higher of the current and the saved stage is
                // kept. For example, finishing stage 5 with 3 saved stores 5 and opens stage 6
                // with phase 5, which makes stages 1 to 6 clickable.
                if (which == 1) {
                    final int newCompletedStage = this.currentStage.getStageNumber();
                    final int pastStage = mission.getCompletedStage(this);
                    final int lastStage =  newCompletedStage > pastStage ? newCompletedStage : pastStage;
                    final int finalStage = 12;
                    if (newCompletedStage > pastStage) {
                        mission.saveCompletedStage(this, newCompletedStage);
                    }
                    // Finishing stage 12 ends the mission and opens the photo screen; a
                    // ControlledMission also unlocks the provider, matching MainActivity.
                    if (newCompletedStage >= finalStage) {
                    	if (mission instanceof ControlledMission) {
                    		missionProvider.setEnabled(true);
                    	}
                        final Intent intent = new Intent(this, PhotoActivity.class);
                        final int level = mission.getLevel();
                        intent.putExtra("mission", level);
                        startActivity(intent);
                        finish();
                    } 
                    else {
                        final int stageNumber = newCompletedStage + 1;
                        final int phase = lastStage;
                        final boolean resetBoard = true;
                        final boolean activateStage = true;
                        final boolean autoShowHelp = true;
                        showStage(stageNumber, phase, resetBoard, activateStage, autoShowHelp);
                    }
                } 
                else {
                    // Any other button shows the same stage again, without clearing the board or
                    // showing help, and uses the saved progress as the phase.
                    final int stageNumber = this.currentStage.getStageNumber();

                    final int phase = mission.getCompletedStage(this);
                    final boolean resetBoard = false;
                    final boolean activateStage = true;
                    final boolean autoShowHelp = false;
                    showStage(stageNumber, phase, resetBoard, activateStage, autoShowHelp);
                }
            }
        }
	}

    @Override
	public void onScriptEvent(PropertyGroup driver) {
        // Receives the running script's sensor group. The Player, and the mission map if there is
        // one, are rebound to it and become the listeners that updateTrackers refreshes.
        player.bindSensors(driver);
        activeListeners.clear();
        activeListeners.add(player);
		MotionController map = mission.getMap();
        if (map != null) {
        	map.bindSensors(driver);
        	activeListeners.add(map);
        }
	}

    @Override
	public void onMessage(String content) {
		
	}

    @Override
	public void onVolumeDown() {
        volumeController.lowerVolume();
        volumeController.saveMediaVolume();
	}

    void playSoundEffect(int soundId) {
        // Plays a sound loaded by id in the shared SoundPlayer, such as ids 1 to 4, which
        // MainActivity loads.
        soundManager.playById(soundId);
    }

    @Override
	public void onPlayerUpdate() {
        // Restores the run button, stops effects and looping sounds, then validates the workspace
        // script for the current stage. Results -5 to -1 play a random fail sound and show an
        // error with no next button. A result of 0 plays the stage's success channel when effects
        // are enabled and offers the next stage. Any other value shows nothing.
        runButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        effectPlayer.removeAll();
        soundManager.releaseLoopingSounds();

        final Stage stage = currentStage;
        if (stage != null) {
        	final BlockScript boardUserSolution = workspace.getScript();
            final DefaultValidator validator = mission.getRules();
            final int result = validator.validate(this, stage, boardUserSolution, usedBlocks);

            switch (result) {
            case -5:
                playFailSound();
                showResult(R.drawable.ic_albert_sad, getString(R.string.error_empty_control_block),
                        null, false);
                break;
            case -4:
                playFailSound();
                showResult(R.drawable.ic_albert_normal, getString(R.string.error_need_more_blocks),
                        usedBlocks, false);
                break;
            case -3:
                playFailSound();
                showResult(R.drawable.ic_albert_sad,
                        getString(R.string.error_all_used_but_something_wrong), null, false);
                break;
            case -2:
                playFailSound();
                showResult(R.drawable.ic_albert_sad, getString(R.string.error_all_used_but_need_more),
                        null, false);
                break;
            case -1:
                playFailSound();
                showResult(R.drawable.ic_albert_wink, getString(R.string.error_all_used_but_too_many,
                        stage.getSolutionSize(this)), null, false);
                break;
            case 0:
                if (effectPlayer.isEnabled()) {
                    // playSuccess returns the channel id that is played next.
                    final int soundId = stage.playSuccess(effectPlayer);
                    effectPlayer.playChannel(soundId);
                }
                showResult(R.drawable.ic_albert_smile,
                        getString(R.string.success, stage.getStageNumber()), null, true);
                break;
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
        for (Object listener : activeListeners) {
			// Every entry must be a MotionController; onScriptEvent adds only such objects.
            ((MotionController) listener).update();
        }
	}

    BlockScript getScript() {
        // Returns null when there is no stage. Otherwise it returns the stage's own board, not the
        // workspace script that running and validation use.
        return currentStage == null ? null : currentStage.getBoard(this);
    }

    @Override
	public void onClick(View view) {
        // Only buttons made clickable in showStage reach this branch. Any run is stopped first,
        // then the stage taken from the button id opens with a cleared board and help.
        if (view instanceof StageButton) {
            runButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            player.setListener(null);
            player.detach();
            final int stageNumber = view.getId();
            final int phase = mission.getCompletedStage(this);
            final boolean resetBoard = true;
            final boolean activateStage = true;
            final boolean showHelp = true;
            showStage(stageNumber, phase, resetBoard, activateStage, showHelp);
        } 
        else {
            final int viewId = view.getId();
            switch (viewId) {
            case R.id.run:
                runButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                if (currentStage != null) {
                    // onEnter and onLeave bracket a run. The Player reports back to this activity
                    // only while the activity is set as its listener.
                    currentStage.onEnter();
                }
                final boolean tagEnabled = true;
                player.setListener(this);
                final BlockScript script = workspace.getScript();
                player.attach(script, tagEnabled);
                break;
            case R.id.stop:
                runButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                if (currentStage != null) {
                    currentStage.onLeave();
                }
                player.setListener(null);
                player.detach();
                break;
            case R.id.help:
                showHelp();
                break;
            }
        }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        application = (StackApplication) getApplication();
        player = application.getPlayer();
        missionProvider = application.getMissionRegistry();
        volumeController = application.getVolumeController();
        soundManager = application.getSoundPlayer();
        effectPlayer = application.getChannelManager();
        setContentView(R.layout.mission_page);

        titleBar = findViewById(R.id.titlebar);
        this.titleView = (TextView) titleBar.findViewById(R.id.title);
        stageButtonBar = (LinearLayout) titleBar.findViewById(R.id.stage_button_bar);

        blocksPalette = (BlocksPalette) findViewById(R.id.blocks_palette_panel);
        runButton = blocksPalette.findViewById(R.id.run);
        stopButton = blocksPalette.findViewById(R.id.stop);
        blockCountView = (TextView) findViewById(R.id.count);
        scriptLayer = (ScriptLayer) findViewById(R.id.script_layer);
        workspace = (Workspace) scriptLayer.findViewById(R.id.workspace);
        trashView = (TrashView) findViewById(R.id.trash);
        helpDragView = findViewById(R.id.help_drag);

        PlayingBrickIndicatorLayer playingBrickIndicatorLayer = (PlayingBrickIndicatorLayer) findViewById(R.id.playing_layer);
        
        final View helpView = blocksPalette.findViewById(R.id.help);
        helpView.setOnClickListener(this);
        runButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);


        workspace.setSoundManager(soundManager);
        workspace.setPlayingBrickIndicatorLayer(playingBrickIndicatorLayer);
        workspace.setPlayer(player);


        blocksPalette.setPlayer(player);
        final DragController dragController = scriptLayer.getDragController();
        blocksPalette.setDragController(dragController);
        trashView.setWorkspace(workspace);
        // The trash view is given the workspace and registered as a drop target of the shared drag
        // controller.
        dragController.enable();
        dragController.addDropTarget(trashView);

        
        final Intent intent = getIntent();
        final int defaultLevel = 1;
        // A missing intent or extra falls back to mission 1. An unknown level finishes the
        // activity at once and leaves mission null, which onStart, onStop and onDestroy check.
        int level = intent != null ? intent.getIntExtra("mission", defaultLevel) : defaultLevel;
        mission = missionProvider.getMission(level);
        if (mission == null) {
            finish();
        } 
        else {
            titleBar.setBackgroundResource(mission.getTitleBarBackground());
            titleView.setText(mission.getTitleRes());
            mission.onAttach(this, effectPlayer, soundManager);

            final int lastCompletedStageNumber = mission.getCompletedStage(this);
            // The start is one past the last completed stage, capped at 12; for example, 12
            // completed stages give 13, which is shown as stage 12.
            final int stageToStart = lastCompletedStageNumber + 1;

            final int nextStage = stageToStart <= 12 ? stageToStart : 12;
            final int phase = lastCompletedStageNumber;
            final boolean cleanBoard = true;
            final boolean activateStage = true;
            final boolean autoShowHelp = true;
            showStage(nextStage, phase, cleanBoard, activateStage, autoShowHelp);
            workspace.setOnBlockCountChangedListener(new MissionCallbackForwarder(this));
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            showDragHelp = preferences.getBoolean("preferences_show_drag_help", true);
        }
     
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are cleared and the Player detached, so this activity no longer gets
        // player callbacks after destruction.
        activeListeners.clear();
        player.setListener(null);
        player.detach();
        if (mission != null) {
            mission.clearStages();
        }
        effectPlayer.removeAll();
        soundManager.releaseLoopingSounds();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handled here and return true without reaching the superclass, so the
        // change goes through VolumeController. All other keys go to the superclass.
        boolean keyMapped = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            onVolumeUp();
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            onVolumeDown();
            break;
        default:
            keyMapped = super.onKeyDown(keyCode, event);
            break;
        }
        return keyMapped;
	}

    @Override
    protected void onPause() {
        super.onPause();

        // The original volume, saved by MainActivity, applies while the mission is in the
        // background; onResume switches back to the saved media volume.
        volumeController.restoreOriginalVolume();

        scriptLayer.resetScripts();

        workspace.setAllowLongPress(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        volumeController.restoreMediaVolume();

        if (showDragHelp) {
            helpDragView.setVisibility(View.VISIBLE);
            final MissionTouchListener onTouchListener = new MissionTouchListener(this);
            helpDragView.setOnTouchListener(onTouchListener);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

        final Context applicationContext = getApplicationContext();
        // The robot connection lives from onStart to onStop; onStart calls mission.onResume and
        // onStop calls mission.onPause.
        SmartRobotService.connect(applicationContext, this);
        if (mission != null) {
            mission.onResume();
        }
        
    }

    @Override
    protected void onStop() {
        super.onStop();

        SmartRobotService.disconnect();
        
        if (mission != null) {
            mission.onPause();
        }

    }

}
