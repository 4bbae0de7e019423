/*
 * Base for a mission. It holds a level, a name and validator rules, plus a one-based list of
 * stages that subclasses fill in setupStages when onAttach runs. It also keeps the last completed
 * stage number, cached in memory and persisted in the default shared preferences under a key built
 * from the name. The pause, resume and clear hooks here are empty or minimal, for subclasses to
 * extend.
 */
package org.brironor.mission;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import org.a.b.a.a.help.Stage;
import org.meltalor.control.device.motion.DeviceProfile;
import org.meltalor.control.device.motion.MotionController;

public abstract class Mission {

    private final String prefKey;
    private final int level;
    private final int order;
    private final String name;
    private final DefaultValidator rules;
    private final ArrayList stages = new ArrayList();
    private SharedPreferences prefs;
    private boolean finished;
    /**
     * -1 means not read yet; getCompletedStage loads it from preferences once, defaulting to 0.
     */
    private int completedStage = -1;

    protected Mission(final Context context,
                                  final int level,
                                  final int order,
                                  final String name,
                                  final DefaultValidator rules) {
        this.level = level;
        this.order = order;
        this.name = name;
        // Keys differ per mission name; for example, "town" gives
        // preferences_mission_town_completed_stage.
        prefKey = (new StringBuilder())
                .append("preferences_mission_").append(name)
                .append("_completed_stage").toString();
        this.rules = rules;
    }

    /**
     * Opens the default shared preferences with the first context it is given and reuses that
     * instance afterwards.
     */
    private SharedPreferences getPrefs(final Context context) {
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs;
    }

    public Stage getStage(final int i) {
        // Stage numbers start at 1: getStage(1) returns the first stage added, while 0 or any
        // number above the stage count returns null.
        int j = i - 1;
        return (j >= 0 && j < stages.size()) ? (Stage) stages.get(j) : null;
    }

    protected abstract void setupStages(Context context);

    public void saveCompletedStage(final Context context, final int i) {
        completedStage = i;
        android.content.SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(prefKey, i);
        // commit writes synchronously, so the value is stored when this returns; the cached field
        // is already updated even if commit reports failure.
        editor.commit();
    }

    public void onAttach(final Context context,
                         final ChannelManager channelManager,
                         final SoundPlayer soundPlayer) {
        setupStages(context);
    }

    protected void addStage(final Stage stage) {
        if (stage == null) {
            // do nothing
        } else if (!stages.contains(stage)) {
            stages.add(stage);
        }
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    public abstract boolean canStart(DeviceProfile deviceprofile);

    public int getCompletedStage(final Context context) {
        if (completedStage < 0) completedStage = getPrefs(context).getInt(prefKey, 0);
        return completedStage;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void clearStages() {
        stages.clear();
    }

    public abstract MotionController getMap();

    public abstract int getMenuBackground();

    public abstract int getTitleBarBackground();

    public abstract int getTitleRes();

    public abstract int getAgeTitleRes();

    public abstract int getCompleteTitleRes();

    public abstract int getPhotoTitleRes();

    public abstract int getPhotoBackground();

    public int getLevel() {
        return level;
    }

    public String getKey() {
        return name;
    }

    public boolean isFinished() {
        return finished;
    }

    public DefaultValidator getRules() {
        return rules;
    }
}
