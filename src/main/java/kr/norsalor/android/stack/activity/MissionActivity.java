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
import android.view.Window;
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
import org.brironor.mission.ControlledStage;
import org.brironor.mission.DefaultValidator;
import org.brironor.mission.MissionBase3;
import org.pelrolio.PropertyGroup;
import org.a.b.a.a.help.Stage;
import org.smartrobot.android.SmartRobotListener;
import org.smartrobot.android.SmartRobotService;

/**
 * Mission screen: the user builds a script for the current stage, runs it on the robot, and the
 * result decides progress through 12 stages.
 */
public final class MissionActivity extends Activity implements View.OnClickListener, VolumeKeyListener, PlayerListener, 
DialogActionListener, SmartRobotListener {
	private StackApplication application;
    private Player player;
    private MissionRegistry missionProvider;
    private VolumeController backgroundMusic;
    private SoundPlayer soundManager;
    private ChannelManager effectPlayer;
    private MissionBase3 mission;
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
    private Stage currentStage;
    private final ArrayList usedBlocks = new ArrayList();
    private final ArrayList activeListeners = new ArrayList();
    private final Random random = new Random();
    private HelpDialog helpDialog;
    private ResultDialog resultDialog;
    boolean showDragHelp;

    /**
     * phase is the number of completed stages; buttons 0..phase are unlocked (up to index 11), the
     * rest locked, and stageNumber's button is marked selected.
     */
    private void showStage(int stageNumber, int phase, boolean cleanBoard, boolean resetSolutionCount, boolean autoShowHelp) {
        final LinearLayout bar = stageButtonBar;
        final int lastPhase = phase;
        final int lastStage = 11;
        // Example: phase 3 unlocks buttons for stages 1–4; phase 12 is clamped to 11, so all 12
        // buttons unlock.
        int enabledPhase = lastPhase > lastStage ? lastStage : lastPhase;

        final int childCount = bar.getChildCount();
        for(int i = 0; i <= enabledPhase && i < childCount; i++) {
            final Button button = (Button) bar.getChildAt(i);
            final int backgroundResource = R.drawable.bg_btn_stage_done;
            button.setBackgroundResource(backgroundResource);
            button.setSelected(false);
            button.setOnClickListener(this);
            final String stageText = " ";
            button.setText(stageText);
            final int id = i + 1;
            // View ids are reset to the 1-based stage number so onClick can read the stage from
            // getId.
            button.setId(id);
        }

        for(int i = enabledPhase+1; i < childCount; i++) {
            final Button button = (Button) bar.getChildAt(i);
            final int backgroundResource = R.drawable.bg_btn_stage;
            button.setBackgroundResource(backgroundResource);
            button.setSelected(false);
            button.setOnClickListener(null);
            final String stageText = " ";
            button.setText(stageText);
            final int id = i + 1;
            button.setId(id);
        }

        // stageNumber must be 1..child count or getChildAt returns null and this throws.
        final Button button = (Button) bar.getChildAt(stageNumber - 1);
        final int dr = R.drawable.bg_btn_stage;
        button.setBackgroundResource(dr);
        button.setSelected(true);
        button.setOnClickListener(null);
        final String stageString = "" + stageNumber;
        button.setText(stageString);
        button.setId(stageNumber);

        // The stage may be null; palette and workspace still get it, but board, count and help are
        // skipped.
        final Stage stage = mission.getStage(stageNumber);
        currentStage = stage;
        blocksPalette.setStage(stage);
        workspace.setStage(stage);
        
        if (stage != null) {
            if(cleanBoard) {
                workspace.setScript(this, stage.getBoardNames());
                final int requiredBlockCount = stage.getRequiredBlockCount();
                updateBlockCount(requiredBlockCount);
            }
            
            // resetSolutionCount is passed straight to setActive.
            stage.setActive(resetSolutionCount);
            
            if(autoShowHelp)
                showHelp();
        }
    }

    final void updateBlockCount(final int blockCount) {
        if (currentStage != null) {
            final int txtBlockCount = R.string.title_block_count;
            final int maxBlockCount = currentStage.getSolutionSize(this);
            // Shows the current block count against the solution size, e.g. 3 of 5.
            final String text = getString(txtBlockCount, blockCount, maxBlockCount);
            blockCountView.setText(text);
        }
    }

    private void showHelp() {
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
            // Stage 12 is the last; at or past it the dialog is shown as final.
            final int reLockStage = 12;
            // With no current stage the dialog treats the stage as 1.
            final int stageNumber = currentStage != null ? currentStage.getStageNumber() : 1;
            boolean finalStage = stageNumber >= reLockStage;
            resultDialog.setFinal(finalStage);
            resultDialog.setShowRetryButton(true);
            resultDialog.setShowNextButton(showNextButton);
            resultDialog.show(getFragmentManager(), "RESULT");
        }
    }

    private void playFailSound() {
        if (effectPlayer.isEnabled()) {
            // Picks one of four fail sounds with ids 21–24; each channel is started then passed to
            // playChannel, as in the success branch.
            final int sequence = random.nextInt(4);
            switch (sequence) {
            case 0:
                final int soundId1 = 21;
                final int resId1 = R.raw.fail1;
                effectPlayer.loadChannel(soundId1, resId1);
                effectPlayer.playChannel(soundId1);
                break;
            case 1:
                final int soundId2 = 22;
                final int resId2 = R.raw.fail2;
                effectPlayer.loadChannel(soundId2, resId2);
                effectPlayer.playChannel(soundId2);
                break;
            case 2:
                final int soundId3 = 23;
                final int resId3 = R.raw.fail3;
                effectPlayer.loadChannel(soundId3, resId3);
                effectPlayer.playChannel(soundId3);
                break;
            case 3:
                final int soundId4 = 24;
                final int resId4 = R.raw.fail4;
                effectPlayer.loadChannel(soundId4, resId4);
                effectPlayer.playChannel(soundId4);
                break;
            }
        }
    }

    @Override
	public void onVolumeUp() {
        backgroundMusic.raiseVolume();
        backgroundMusic.saveMediaVolume();
	}

    @Override
	public void onStageIndexChanged(int value) {
		
	}

    @Override
	public void onDialogAction(DialogInterface dialog, String tag, int which) {
        // Dialog results are ignored while no stage is shown.
        if (currentStage != null) {
            if ("RESULT".equals(tag)) {
            	effectPlayer.removeAll();
                // which 1 is the success "next" choice; any other button reloads the same stage
                // keeping the board.
                if (which == 1) {
                    final int currentStage = this.currentStage.getStageNumber();
                    final int newCompletedStage = currentStage;
                    final int pastStage = mission.getCompletedStage(this);
                    // Progress only grows: replaying an earlier stage never lowers the saved
                    // completed stage.
                    final int lastStage =  newCompletedStage > pastStage ? newCompletedStage : pastStage;
                    final int gotoNextPage = 12;
                    if (newCompletedStage > pastStage) {
                        mission.saveCompletedStage(this, newCompletedStage);
                    }
                    // Finishing stage 12 ends the mission and opens the photo screen; a
                    // ControlledStage also unlocks the provider, matching MainActivity.
                    if (newCompletedStage >= gotoNextPage) {
                    	if (mission instanceof ControlledStage) {
                    		missionProvider.setEnabled(true);
                    	}
                        final Intent intent = new Intent(this, PhotoActivity.class);
                        final int level = mission.getLevel();
                        intent.putExtra("mission", level);
                        startActivity(intent);
                        finish();
                    } 
                    else {
                        final int stageNumber = currentStage + 1;
                        final int phase = lastStage;
                        final boolean resetBoard = true;
                        final boolean autoWarmup = true;
                        final boolean autoShowHelp = true;
                        // Example: completing stage 4 with 6 saved shows stage 5 with buttons
                        // unlocked through stage 7.
                        showStage(stageNumber, phase, resetBoard, autoWarmup, autoShowHelp);
                    }
                } 
                else {
                    final int stageNumber = this.currentStage.getStageNumber();

                    final int phase = mission.getCompletedStage(this);
                    final boolean resetBoard = false;
                    final boolean autoWarmup = true;
                    final boolean autoShowHelp = false;
                    showStage(stageNumber, phase, resetBoard, autoWarmup, autoShowHelp);
                }
            }
        }
	}

    @Override
	public void onScriptEvent(PropertyGroup driver) {
        player.bindSensors(driver);
        // The list is rebuilt on each bind, so the player and the mission map are not registered
        // twice.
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
        backgroundMusic.lowerVolume();
        backgroundMusic.saveMediaVolume();
	}

    void playSoundEffect(int soundId) {
        soundManager.playById(soundId);
    }

    @Override
	public void onPlayerUpdate() {
        final int playVisibility = View.VISIBLE;
        runButton.setVisibility(playVisibility);
        final int stopVisibility = View.GONE;
        stopButton.setVisibility(stopVisibility);
        effectPlayer.removeAll();
        soundManager.releaseLoopingSounds();

        final Stage stage = currentStage;
        if (stage != null) {
        	final BlockScript boardUserSolution = workspace.getScript();
            final DefaultValidator validator = mission.getRules();
            final ArrayList usedBlocks = this.usedBlocks;
            final int result = validator.validate(this, stage, boardUserSolution, usedBlocks);

            // Negative codes are failures with distinct messages; only 0 (success) offers the next
            // button.
            switch (result) {
            case -5:
                playFailSound();
                final int sadIcon1 = R.drawable.ic_albert_sad;
                final String fromResString1 = getString(R.string.error_empty_control_block);
                final boolean showResultDialog1 = false;
                showResult(sadIcon1, fromResString1, null, showResultDialog1);
                break;
            case -4:
                playFailSound();
                final int sadIcon2 = R.drawable.ic_albert_normal;
                final String fromResString2 = getString(R.string.error_need_more_blocks);
                // -4 is the only case that lists missed blocks, filled by validate into
                // usedBlocks.
                final ArrayList usedBlocks2 = this.usedBlocks;
                final boolean showResultDialog2 = false;
                showResult(sadIcon2, fromResString2, usedBlocks2, showResultDialog2);
                break;
            case -3:
                playFailSound();
                final int sadIcon3 = R.drawable.ic_albert_sad;
                final String fromResString3 = getString(R.string.error_all_used_but_something_wrong);
                final boolean showResultDialog3 = false;
                showResult(sadIcon3, fromResString3, null, showResultDialog3);
                break;
            case -2:
                playFailSound();
                final int sadIcon4 = R.drawable.ic_albert_sad;
                final String fromResString4 = getString(R.string.error_all_used_but_need_more);
                final boolean showResultDialog4 = false;
                showResult(sadIcon4, fromResString4, null, showResultDialog4);
                break;
            case -1:
                playFailSound();
                final int winkIcon = R.drawable.ic_albert_wink;
                final int sizeToPass = stage.getSolutionSize(this);
                final String prefix = getString(R.string.error_all_used_but_too_many, sizeToPass);
                final String textToPass = prefix;
                final String fromResString5 = textToPass;
                final boolean showResultDialog5 = false;
                showResult(winkIcon, fromResString5, null, showResultDialog5);
                break;
            case 0:
                if (effectPlayer.isEnabled()) {
                    final int soundId = stage.playSuccess(effectPlayer);
                    effectPlayer.playChannel(soundId);
                }
                final int smileIcon = R.drawable.ic_albert_smile;
                final int stageNumber = stage.getStageNumber();
                final int sizeToPass2 = stageNumber;
                final String prefix2 = getString(R.string.success, sizeToPass2);
                final String textToPass2 = prefix2;
                final String fromResString6 = textToPass2;
                final boolean showResultDialog6 = true;
                showResult(smileIcon, fromResString6, null, showResultDialog6);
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
        final ArrayList listeners = activeListeners;
        for (Object listener : listeners) {
			// Every entry must be a MotionController; onScriptEvent adds only such objects.
			final MotionController activeListener = (MotionController) listener;
            activeListener.update();
        }
	}

    BlockScript getScript() {
        return currentStage == null ? null : currentStage.getBoard(this);
    }

    @Override
	public void onClick(View view) {
        // Choosing a stage stops any running script first, so the player cannot report for the new
        // stage.
        if (view instanceof StageButton) {
            final View runButton = this.runButton;
            final int runVisibility = View.VISIBLE;
            runButton.setVisibility(runVisibility);
            final View stopButton = this.stopButton;
            final int stopVisibility = View.GONE;
            stopButton.setVisibility(stopVisibility);
            player.setListener((PlayerListener) null);
            player.detach();
            final int stageNumber = view.getId();
            final int phase = mission.getCompletedStage(this);
            final boolean resetBoard = true;
            final boolean autoWarmup = true;
            final boolean showHelp = true;
            showStage(stageNumber, phase, resetBoard, autoWarmup, showHelp);
        } 
        else {
            final int viewId = view.getId();
            switch (viewId) {
            case R.id.run:
                // The local names are swapped: this hides the run button and shows the stop
                // button.
                final View stopButton = this.runButton;
                final int stopVisibility = View.GONE;
                stopButton.setVisibility(stopVisibility);
                final View runButton = this.stopButton;
                final int runVisibility = View.VISIBLE;
                runButton.setVisibility(runVisibility);
                if (currentStage != null) {
                    // onEnter runs before the script is attached, and onLeave on stop.
                    currentStage.onEnter();
                }
                final boolean tagEnabled = true;
                player.setListener(this);
                final BlockScript script = workspace.getScript();
                player.attach(script, tagEnabled);
                break;
            case R.id.stop:
                final View runButton2 = this.runButton;
                final int runVisibility2 = View.VISIBLE;
                runButton2.setVisibility(runVisibility2);
                final View stopButton2 = this.stopButton;
                final int stopVisibility2 = View.GONE;
                stopButton2.setVisibility(stopVisibility2);
                if (currentStage != null) {
                    currentStage.onLeave();
                }
                player.setListener((PlayerListener) null);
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
        final Window window = getWindow();
        final int keepScreenOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.addFlags(keepScreenOn);

        final StackApplication application = (StackApplication) getApplication();
        this.application = application;
        player = application.getPlayer();
        missionProvider = application.getMissionRegistry();
        backgroundMusic = application.getVolumeController();
        soundManager = application.getSoundPlayer();
        effectPlayer = application.getChannelManager();
        int contentId = R.layout.mission_page;
        setContentView(contentId);

        final View titleBar = findViewById(R.id.titlebar);
        this.titleBar = titleBar;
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
        dragController.enable();
        dragController.addDropTarget(trashView);

        
        final Intent intent = getIntent();
        final int defaultLevel = 1;
        // Without an intent or extra, mission level 1 is opened; an unknown level ends the
        // activity.
        int level = intent != null ? intent.getIntExtra("mission", defaultLevel) : defaultLevel;
        mission = missionProvider.getMission(level);
        if (mission == null) {
            finish();
        } 
        else {
            final MissionBase3 mission = this.mission;
            final int titleBarBackground = mission.getTitleBarBackground();
            titleBar.setBackgroundResource(titleBarBackground);
            final TextView titleView = this.titleView;
            final MissionBase3 mission2 = this.mission;
            final int titleText = mission2.getTitleRes();
            titleView.setText(titleText);
            final MissionBase3 mission3 = this.mission;
            final ChannelManager effectPlayer = this.effectPlayer;
            final SoundPlayer soundManager = this.soundManager;
            mission3.onAttach(this, effectPlayer, soundManager);

            final MissionBase3 mission4 = this.mission;
            final int lastCompletedStageNumber = mission4.getCompletedStage(this);
            final int stageToStart = lastCompletedStageNumber + 1;

            // Resumes at the stage after the last completed one, capped at 12, so a finished
            // mission reopens on stage 12.
            final int boundedStage = stageToStart <= 12 ? stageToStart : 12;
            final int nextStage = boundedStage;
            final int phase = lastCompletedStageNumber;
            final boolean cleanBoard = true;
            final boolean updateSolution = true;
            final boolean autoShowHelp = true;
            showStage(nextStage, phase, cleanBoard, updateSolution, autoShowHelp);
            final Workspace workspace2 = this.workspace;
            // Registered after showStage, so the block count set by the first stage is not
            // reported through the listener.
            workspace2.setOnBlockCountChangedListener(new MissionCallbackForwarder(this));
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            final String eventFlag = "preferences_show_drag_help";
            showDragHelp = preferences.getBoolean(eventFlag, true);
        }
     
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener before detach keeps the player from calling back into a destroyed
        // activity.
        activeListeners.clear();
        player.setListener((PlayerListener) null);
        player.detach();
        if (mission != null) {
            mission.clearStages();
        }
        effectPlayer.removeAll();
        soundManager.releaseLoopingSounds();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here to drive the app's own volume; other keys go to the
        // default handling.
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

        final VolumeController oldStateManager = backgroundMusic;
        // The device volume the user had is put back while the app is not in front; onResume
        // reapplies the app's saved media volume.
        oldStateManager.restoreOriginalVolume();

        scriptLayer.resetScripts();

        final Workspace workspace = this.workspace;
        final boolean allowLongPress = false;
        workspace.setAllowLongPress(allowLongPress);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final VolumeController oldStateManager = backgroundMusic;
        oldStateManager.restoreMediaVolume();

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
