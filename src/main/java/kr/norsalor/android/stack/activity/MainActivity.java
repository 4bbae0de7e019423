/*
 * Runs the start screen: it lists the missions from the application's MissionRegistry, opens a
 * screen for a tapped mission, and offers settings, photo, login or registration, and custom-stage
 * buttons. onCreate takes the shared helpers from StackApplication, restores sound settings and
 * photo titles from the default SharedPreferences, and sets a runtime flag that onDestroy clears.
 * onResume then marks which missions are playable and refreshes the list. Dialogs are created
 * lazily, kept in fields and reused. Their button presses come back through onDialogAction by tag,
 * while the settings and account dialogs call back through saveSettings, onAccountSelected and
 * onAccountCreated.
 */
package kr.norsalor.android.stack.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.helper.UserPreferences;
import kr.norsalor.android.stack.helper.VolumeController;
import kr.norsalor.android.stack.mini.Sound;
import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.MissionRegistry;
import kr.norsalor.android.stack.provider.ImageCache;
import kr.norsalor.android.stack.widget.DialogActionListener;
import kr.norsalor.android.stack.widget.DisplayScaler;
import org.brironor.mission.ControlledMission;
import org.brironor.mission.FreeMission;
import org.brironor.mission.BoardMission;
import org.brironor.mission.Mission;
import org.meltalor.control.device.motion.DeviceProfile;

/**
 * Acts as the listener for its own views, the mission list and the dialogs it shows, so every
 * dialog result arrives back in this activity and can use its fields.
 */
public final class MainActivity extends BaseStackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AccountSelectedListener, RegisterCompleteListener, SettingSaveListener,
        DialogActionListener {
    private StackApplication application;
    private MissionRegistry missionProvider;
    private VolumeController volumeController;
    private SoundPlayer soundPlayer;
    private ChannelManager channelManager;
    private ImageCache imageCache;
    private MissionListAdapter missionAdapter;
    /**
     * Set on every list tap before any dialog is shown, so onDialogAction knows which mission the
     * "MESSAGE" dialog was about.
     */
    private Mission selectedMission;
    private CustomLoginDialog loginDialog;
    private RegisterDialog registerDialog;
    private View photoButton;
    View helpScroll;
    /**
     * Read from "preferences_show_main_help" in onCreate with a default of true; here only
     * onResume reads it.
     */
    boolean showMainHelp;
    private SettingDialog settingDialog;
    private MessageDialog messageDialog;
    private PhotoDialog photoDialog;
    private View newCustomButton;
    private View loadCustomButton;

    @Override
    public void onDialogAction(DialogInterface dialog, String tag, int which) {
        // "MESSAGE" is shown only for a BoardMission in onItemClick; button 0 starts that mission
        // by its level.
        if ("MESSAGE".equals(tag)) {
            if (which == 0 && selectedMission instanceof BoardMission) {
                final Intent intent = new Intent(this, MissionActivity.class);
                final int level = selectedMission.getLevel();
                intent.putExtra("mission", level);
                startActivity(intent);
            }
        }else if("LOGIN".equals(tag) && which == 3) {
        	// The dialog is created once and reused, and the isAdded check keeps a second tap from
        	// showing the same fragment twice.
        	if (registerDialog == null) {
                registerDialog = new RegisterDialog();
            }
            final RegisterDialog registerDialog = this.registerDialog;
            if (!registerDialog.isAdded()) {
                registerDialog.show(getFragmentManager(), "REGISTER");
            }
        }
    }

    @Override
    public void onAccountSelected(String userId, String userName, String userKey) {
        UserPreferences.setUserId(this, userId);
        UserPreferences.setUserKey(this, userKey);
        UserPreferences.setUserName(this, userName);
    	Intent intent = new Intent(this, CustomCreateStageActivity.class);
    	startActivity(intent);
    }

    @Override
    public void saveSettings(boolean blockSound, boolean robotSound,
			boolean resultClip) {
        soundPlayer.setSoundEnabled(blockSound);
        soundPlayer.setPaused(robotSound);
        channelManager.setEnabled(resultClip);
        
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("preferences_block_sound", blockSound);
		editor.putBoolean("preferences_robot_sound", robotSound);
		editor.putBoolean("preferences_result_clip", resultClip);
		editor.commit();
    }

    @Override
    public void onAccountCreated(String userId, String userName, String userKey) {
        UserPreferences.setUserId(this, userId);
        UserPreferences.setUserKey(this, userKey);
        UserPreferences.setUserName(this, userName);
    	Intent intent = new Intent(this, CustomCreateStageActivity.class);
    	startActivity(intent);
    }

    @Override
    public void finish() {
        // The application's releaseAll runs before the activity finishes.
        application.releaseAll();
        super.finish();
    }

    @Override
    public void onClick(View view) {
        String userid,userkey,username = "";
        switch (view.getId()) {
        case R.id.setting: {
            if (settingDialog == null) {
                settingDialog = new SettingDialog();
            }
            final SettingDialog settingDialog = this.settingDialog;
            if (!settingDialog.isAdded()) {
                // The dialog is filled from the live helper state each time it opens, not from the
                // stored preferences.
                settingDialog.setBlockSound(soundPlayer.isSoundEnabled());
                settingDialog.setRobotSound(soundPlayer.isPaused());
                settingDialog.setResultClip(channelManager.isEnabled());
                settingDialog.show(getFragmentManager(), "SETTING");
            }
            break;
        }
        case R.id.photo:
            if (photoDialog == null) {
                photoDialog = new PhotoDialog();
            }
            final PhotoDialog dialog = photoDialog;
            if (!dialog.isAdded()) {
                dialog.show(getFragmentManager(), "PHOTO");
            }
            break;
        case R.id.new_custom: {
        	userid = UserPreferences.getUserId(this);
        	userkey = UserPreferences.getUserKey(this);
        	username = UserPreferences.getUserName(this);
        	// If any one of the three stored values is empty, the login dialog is shown. The
        	// editor opens directly only when all three are present.
        	if(userid.isEmpty() || userkey.isEmpty() || username.isEmpty()) {
	            if (loginDialog == null) {
	                loginDialog = new CustomLoginDialog();
	            }
	            final CustomLoginDialog loginDialog = this.loginDialog;
	            if (!loginDialog.isAdded()) {
	                loginDialog.show(getFragmentManager(), "LOGIN");
	            }
        	}
        	else {
	        	Intent intent = new Intent(this, CustomCreateStageActivity.class);
	        	startActivity(intent);
        	}
            break;
        }
        case R.id.load_custom: {
	        	Intent intent = new Intent(this, CustomSolveStageActivity.class);
	        	startActivity(intent);
            break;
        	}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayScaler.initialize(this);
        application = (StackApplication) getApplication();
        missionProvider = application.getMissionRegistry();
        volumeController = application.getVolumeController();
        soundPlayer = application.getSoundPlayer();
        channelManager = application.getChannelManager();
        imageCache = application.getImageCache();
        final Player player = application.getPlayer();
        
        setContentView(R.layout.main_page);

        helpScroll = findViewById(R.id.help_scroll);
        photoButton = findViewById(R.id.photo);
        newCustomButton = findViewById(R.id.new_custom);
        loadCustomButton = findViewById(R.id.load_custom);

        final ListView listView = (ListView) findViewById(R.id.items);
        missionAdapter = new MissionListAdapter(this, this, missionProvider.getMissions());
        listView.setAdapter(missionAdapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        photoButton.setOnClickListener(this);
        newCustomButton.setOnClickListener(this);
        loadCustomButton.setOnClickListener(this);

        final Intent intent = getIntent();
        if (intent != null) {
            // The robot id extra may be absent; setProfile then receives null.
            final String extra = "roboid.intent.extra.ROBOT_ID";
            final String robotId = intent.getStringExtra(extra);
            player.setProfile(robotId);
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is set to true below and cleared only in onDestroy. A true value here therefore
        // means the previous run ended without onDestroy, and the original volume is not saved
        // again, so the value saved earlier stays the one to restore.
        boolean wasAbend = preferences.getBoolean("preferences_runtime_abend", false);
        if (!wasAbend) {
            volumeController.saveOriginalVolume();
        }

        showMainHelp = preferences.getBoolean("preferences_show_main_help", true);

        // The cache is rebuilt from scratch. For each mission, a stored title under
        // "preferences_photo_title_mission_" plus the mission key adds that mission's page files.
        // onResume shows the photo button only if this leaves at least one entry.
        imageCache.clear();
        for (Mission mission : (ArrayList<Mission>) missionProvider.getMissions()) {
            // Twelve completed stages of a ControlledMission mission unlock the provider; 12 is also
            // the last stage in MissionActivity.
            if (mission instanceof ControlledMission && mission.getCompletedStage(this) >= 12) {
                missionProvider.setEnabled(true);
            }
            final String missionKey = mission.getKey();
            final String photoFile = "preferences_photo_title_mission_" + missionKey;
            final String photoTitle = preferences.getString(photoFile, null);
            if (photoTitle != null) {
                imageCache.addPageFiles(this, missionKey, photoTitle);
            }
        }

        // The defaults of true apply until saveSettings has written these keys.
        soundPlayer.setSoundEnabled(preferences.getBoolean("preferences_block_sound", true));
        soundPlayer.setPaused(preferences.getBoolean("preferences_robot_sound", true));
        channelManager.setEnabled(preferences.getBoolean("preferences_result_clip", true));

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("preferences_runtime_abend", true);
        editor.commit();

        // Effects are registered under ids 1 to 4; MissionActivity plays sounds by id through the
        // same application SoundPlayer.
        soundPlayer.load(Sound.getOrCreate(1, R.raw.drop, false));
        soundPlayer.load(Sound.getOrCreate(2, R.raw.trash, false));
        soundPlayer.load(Sound.getOrCreate(3, R.raw.eyes_end, false));
        soundPlayer.load(Sound.getOrCreate(4, R.raw.camera_click, false));
    
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag marks a normal shutdown for the next onCreate, and the sounds are
        // released afterwards.
        super.onDestroy();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("preferences_runtime_abend", false);
        editor.commit();
        soundPlayer.releaseAll();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only finished missions respond. onResume sets that state, so a tap on any other row
        // changes selectedMission but opens nothing.
        final Mission clickedMission = (Mission) parent.getItemAtPosition(position);
        selectedMission = clickedMission;
        if (clickedMission != null && clickedMission.isFinished()) {
            if (messageDialog == null) {
                messageDialog = new MessageDialog();
            }
            final MessageDialog messageDialog = this.messageDialog;
            if (!messageDialog.isAdded()) {
                final DeviceProfile device = application.getPlayer().getProfile();
                // The device profile, set in onCreate from the robot id extra, decides whether the
                // mission can run at all.
                final boolean canStart = clickedMission.canStart(device);
                if (canStart) {
                    // A BoardMission first shows its own message with a cancel button and starts
                    // only through onDialogAction. A FreeMission opens the free-motion screen
                    // without a level. Every other mission opens MissionActivity with its level as
                    // the "mission" extra.
                    if (clickedMission instanceof BoardMission) {
                        final BoardMission mission = (BoardMission) clickedMission;
                        final int messageRes = mission.getMessageRes();
                        final String message = getString(messageRes);
                        messageDialog.setMessage(message);
                        messageDialog.setShowCancelButton(true);
                        messageDialog.setCancelable(true);
                        messageDialog.show(getFragmentManager(), "MESSAGE");
                    }else if(clickedMission instanceof FreeMission) {
                    	final Intent intent2 = new Intent(this, FreeMotionActivity.class);
                        startActivity(intent2);
                    } else {
                        final Intent intent = new Intent(this, MissionActivity.class);
                        final int level = clickedMission.getLevel();
                        intent.putExtra("mission", level);
                        startActivity(intent);
                    }
                } else {
                    // The dialog is not cancelable and has no cancel button; its "NOTSUPPORT" tag
                    // has no branch in onDialogAction, so closing it starts nothing.
                    final String msgNotSupport = getString(R.string.warning_not_supported);
                    messageDialog.setMessage(msgNotSupport);
                    messageDialog.setCancelable(false);
                    messageDialog.setShowCancelButton(false);
                    messageDialog.show(getFragmentManager(), "NOTSUPPORT");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mission 1 is always playable. Once its completed stage reaches 12, every mission is
        // marked finished and, if the preference allows, the help overlay is shown with its touch
        // listener. For example, a completed stage of 11 leaves only mission 1 tappable.
        final Mission firstMission = missionProvider.getMission(1);
        firstMission.setFinished(true);
        final int lastStageNumber = firstMission.getCompletedStage(this);
        if (lastStageNumber >= 12) {
            final ArrayList<Mission> missions = (ArrayList<Mission>) missionProvider.getMissions();
            for (Mission mission : missions) {
                mission.setFinished(true);
            }
            if (showMainHelp) {
                helpScroll.setVisibility(View.VISIBLE);
                final MainActivityTouchListener onTouchListener = new MainActivityTouchListener(this);
                helpScroll.setOnTouchListener(onTouchListener);
            }
        }
        // The photo button's visibility is recomputed on every resume, and the adapter is then
        // told to redraw so that changed finished states appear in the list.
        photoButton.setVisibility(imageCache.size() > 0 ? View.VISIBLE : View.GONE);
        missionAdapter.notifyDataSetChanged();
    }


}
