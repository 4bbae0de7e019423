/*
 * Shows help for one stage: icon, title and description, a small board picture with the robot's
 * start cell, heading and target cell, an optional contents layout whose animations are started,
 * and Run/Stop buttons that play the host MissionActivity's script through the application's
 * Player. setup copies the stage's data into fields and calls updateViews, and onStart calls
 * updateViews again, so setup works whether it runs before or after onCreateView has bound the
 * views. The fields are saved in onSaveInstanceState and read back in onCreate, so a recreated
 * dialog rebuilds itself without the stage object. showRunButton and showStopButton hold the run
 * state: startRun and stopRun flip them, onPlayerUpdate returns them to the Run state, and every
 * way of closing stops the player when either flag is set.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.Player;
import kr.norsalor.android.stack.mini.PlayerListener;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.BoardRegistry;
import kr.norsalor.android.stack.widget.BaseDialogFragment;
import org.obverel.blocks.editor.script.BlockScript;
import org.a.b.a.a.help.RuleStage;
import org.a.b.a.a.help.Stage;
import org.a.b.a.a.help.RunnableStage;
import org.brironor.mission.MissionSpec;

public final class HelpDialog extends BaseDialogFragment implements View.OnClickListener,
        PlayerListener {

    /**
     * Fields from here through destination are the dialog's own state and the only state that
     * survives recreation; the view fields in between are rebound in each onCreateView.
     */
    private int iconResId;
    private String titleText;
    private String descriptionText;
    private int contentsLayoutId;
    private int[] animationViewIds;
    private boolean showRunButton;
    private boolean showStopButton;

    private ImageView icon;
    private TextView title;
    private TextView description;
    private Button runButton;
    private Button stopButton;
    private Button tryItButton;
    private Button tryItButton2;
    private View hint;

    /**
     * A null boardId hides the board picture; departure and destination are cells passed to
     * MissionSpec.getImageRes, and orientation is in degrees.
     */
    private String boardId;
    private int departure;
    private int orientation;
    private int destination;

    private ViewGroup horizontalBoard;
    private ViewGroup verticalBoard;
    private ImageView leftImage;
    private ImageView centerImage;
    private ImageView rightImage;
    private ImageView topImage;
    private ImageView middleImage;
    private ImageView bottomImage;

    private ViewGroup contents;

    private LayoutInflater inflater;

    /**
     * Each step checks its view for null, so this is harmless when setup runs before onCreateView;
     * onStart repeats it once the views exist.
     */
    private void updateViews() {
        if (iconResId != 0) {
            if (icon != null) {
                icon.setImageResource(iconResId);
            }
        }

        if (title != null) {
            title.setText(titleText);
        }

        if (description != null && descriptionText != null) {
            description.setText(descriptionText);
        }

        // The board is drawn only when both containers exist, the id is set, the registry knows it
        // and both cell images are non-zero; any failure hides both containers.
        if (horizontalBoard != null && verticalBoard != null) {
            if (boardId == null) {
                horizontalBoard.setVisibility(View.GONE);
                verticalBoard.setVisibility(View.GONE);
            } else {
                MissionSpec spec = BoardRegistry.getBoardById(boardId);
                if (spec == null) {
                    horizontalBoard.setVisibility(View.GONE);
                    verticalBoard.setVisibility(View.GONE);
                } else {
                    int start = spec.getImageRes(departure);
                    int end = spec.getImageRes(destination);

                    if (start == 0 || end == 0) {
                        horizontalBoard.setVisibility(View.GONE);
                        verticalBoard.setVisibility(View.GONE);
                    } else {
                        // Orientation in degrees picks the board layout and robot image
                        switch (orientation) {
                            // At 90 the robot faces north, so the target goes in topImage and the
                            // start in bottomImage; -90 reverses them, 0 puts the start on the
                            // left and 180 puts it on the right. Any other angle matches no case
                            // and leaves both containers as they were.
                            case 90:
                                topImage.setImageResource(end);
                                middleImage.setImageResource(R.drawable.ic_albert_north);
                                bottomImage.setImageResource(start);
                                horizontalBoard.setVisibility(View.GONE);
                                verticalBoard.setVisibility(View.VISIBLE);
                                break;
                            case 0:
                                leftImage.setImageResource(start);
                                centerImage.setImageResource(R.drawable.ic_albert_east);
                                rightImage.setImageResource(end);
                                horizontalBoard.setVisibility(View.VISIBLE);
                                verticalBoard.setVisibility(View.GONE);
                                break;
                            case -90:
                                topImage.setImageResource(start);
                                middleImage.setImageResource(R.drawable.ic_albert_south);
                                bottomImage.setImageResource(end);
                                horizontalBoard.setVisibility(View.GONE);
                                verticalBoard.setVisibility(View.VISIBLE);
                                break;
                            case 180:
                                leftImage.setImageResource(end);
                                centerImage.setImageResource(R.drawable.ic_albert_west);
                                rightImage.setImageResource(start);
                                horizontalBoard.setVisibility(View.VISIBLE);
                                verticalBoard.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
        }

        if (runButton != null) {
            runButton.setVisibility(showRunButton ? View.VISIBLE : View.GONE);
        }

        if (stopButton != null) {
            stopButton.setVisibility(showStopButton ? View.VISIBLE : View.GONE);
        }

        // Both try-it buttons are shown here; updateContents, which runs last, hides tryItButton2
        // again when the stage has no contents layout.
        if (tryItButton != null) {
            tryItButton.setVisibility(View.VISIBLE);
        }

        if (tryItButton2 != null) {
            tryItButton2.setVisibility(View.VISIBLE);
        }

        updateContents();
    }

    private void updateContents() {
        if (contents == null) {
            return;
        }

        // A layout id of zero means the stage has no extra contents, so the hint and the second
        // try-it button go too.
        if (contentsLayoutId == 0) {
            contents.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
            tryItButton2.setVisibility(View.GONE);
            return;
        }

        // Cleared first because this runs from both setup and onStart; without it each call would
        // add another copy of the layout.
        contents.removeAllViews();

        if (inflater != null) {
            inflater.inflate(contentsLayoutId, contents, true);
        }
        contents.setVisibility(View.VISIBLE);

        hint.setVisibility(View.VISIBLE);
        tryItButton2.setVisibility(View.VISIBLE);

        // Each listed id is looked up inside the inflated contents; only ImageViews whose drawable
        // is an AnimationDrawable are started, and ids that are missing or name other views are
        // skipped.
        int[] viewIds = animationViewIds;
        if (viewIds != null) {
            for (int viewId : viewIds) {
                View view = contents.findViewById(viewId);
                if (view instanceof ImageView) {
                    Drawable drawable = ((ImageView) view).getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).start();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the host is a MissionActivity that has a script, so the Run button stays
     * in place.
     */
    private void startRun() {
        Activity activity = getActivity();
        if (!(activity instanceof MissionActivity)) {
            return;
        }

        MissionActivity missionActivity = (MissionActivity) activity;
        StackApplication application = (StackApplication) missionActivity.getApplication();

        BlockScript script = missionActivity.getScript();
        if (script == null) {
            return;
        }

        Player player = application.getPlayer();
        // Registering this dialog makes the player call onPlayerUpdate, which puts the buttons
        // back in the Run state.
        player.setListener(this);
        player.attach(script, true);

        // The flags change along with the views so that saved state and the close handlers know a
        // run is in progress.
        showRunButton = false;
        showStopButton = true;
        runButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
    }

    /**
     * Like startRun, this works only with a MissionActivity host; the listener is cleared and the
     * player detached before the buttons return to the Run state.
     */
    private void stopRun() {
        Activity activity = getActivity();
        if (!(activity instanceof MissionActivity)) {
            return;
        }

        MissionActivity missionActivity = (MissionActivity) activity;
        Player player = ((StackApplication) missionActivity.getApplication()).getPlayer();

        player.setListener(null);
        player.detach();

        showRunButton = true;
        showStopButton = false;
        runButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
    }

    public void setup(final Context context, final Stage stage) {
        // A null context or stage leaves the earlier state and views untouched.
        if (context == null || stage == null) {
            return;
        }

        Resources resources = context.getResources();

        // A zero from getHelpIcon() leaves the icon unchanged.
        iconResId = stage.getHelpIcon();
        titleText = stage.getTitle(resources);
        descriptionText = stage.getDescription(resources);

        // The board fields are written only for a RuleStage; any other stage keeps earlier values,
        // which start as null and zero, so the board stays hidden.
        if (stage instanceof RuleStage) {
            RuleStage ruleStage = (RuleStage) stage;
            boardId = ruleStage.getGroup();
            departure = ruleStage.getStartCell();
            orientation = ruleStage.getTurnAngle();
            destination = ruleStage.getTargetCell();
        }

        contentsLayoutId = stage.getHelpLayout();
        animationViewIds = stage.getHighlightIds();

        // Run is offered only for stages that implement RunnableStage.
        showRunButton = stage instanceof RunnableStage;
        // A newly shown stage always starts out not running.
        showStopButton = false;

        updateViews();
    }

    @Override
    public void onPlayerUpdate() {
        // Run and stop flags are reset the same way stopRun does, but the player is left attached.
        showRunButton = true;
        showStopButton = false;
        runButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);

        Activity activity = getActivity();
        if (activity instanceof MissionActivity) {
            ((MissionActivity) activity).playSoundEffect(3);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.run:
                startRun();
                break;
            case R.id.stop:
                stopRun();
                break;
            case R.id.close:
            case R.id.tryit:
            case R.id.tryit2:
                // Either flag being set means the stage offers Run, so the player is stopped and
                // detached before the dialog closes.
                if (showRunButton || showStopButton) {
                    stopRun();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Back closes the dialog as the close button does, so a run it started stops with it.
        if (showRunButton || showStopButton) {
            stopRun();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in onSaveInstanceState; a missing key reads back as 0,
        // false or null.
        if (savedInstanceState != null) {
            iconResId = savedInstanceState.getInt("icon");
            titleText = savedInstanceState.getString("title");
            descriptionText = savedInstanceState.getString("description");

            contentsLayoutId = savedInstanceState.getInt("contents");
            animationViewIds = savedInstanceState.getIntArray("animationViewIds");

            showRunButton = savedInstanceState.getBoolean("showRunButton");
            showStopButton = savedInstanceState.getBoolean("showStopButton");

            boardId = savedInstanceState.getString("board");
            departure = savedInstanceState.getInt("departure");
            orientation = savedInstanceState.getInt("orientation");
            destination = savedInstanceState.getInt("destination");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Kept so updateContents can inflate the stage's layout into contents later.
        this.inflater = inflater;

        View root = inflater.inflate(R.layout.help_dialog, container, false);

        icon = (ImageView) root.findViewById(R.id.icon);
        title = (TextView) root.findViewById(R.id.title);
        description = (TextView) root.findViewById(R.id.description);

        runButton = (Button) root.findViewById(R.id.run);
        stopButton = (Button) root.findViewById(R.id.stop);
        tryItButton = (Button) root.findViewById(R.id.tryit);
        tryItButton2 = (Button) root.findViewById(R.id.tryit2);

        hint = root.findViewById(R.id.hint);

        horizontalBoard = (ViewGroup) root.findViewById(R.id.board_horizontal);
        verticalBoard = (ViewGroup) root.findViewById(R.id.board_vertical);

        leftImage = (ImageView) root.findViewById(R.id.left);
        centerImage = (ImageView) root.findViewById(R.id.center);
        rightImage = (ImageView) root.findViewById(R.id.right);

        topImage = (ImageView) root.findViewById(R.id.top);
        middleImage = (ImageView) root.findViewById(R.id.middle);
        bottomImage = (ImageView) root.findViewById(R.id.bottom);

        contents = (ViewGroup) root.findViewById(R.id.contents);

        runButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        tryItButton.setOnClickListener(this);
        tryItButton2.setOnClickListener(this);

        root.findViewById(R.id.close).setOnClickListener(this);

        return root;
    }

    /**
     * Saves the same fields, under the same keys, that onCreate restores.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("icon", iconResId);
        outState.putString("title", titleText);
        outState.putString("description", descriptionText);

        outState.putInt("contents", contentsLayoutId);
        outState.putIntArray("animationViewIds", animationViewIds);

        outState.putBoolean("showRunButton", showRunButton);
        outState.putBoolean("showStopButton", showStopButton);

        outState.putString("board", boardId);
        outState.putInt("departure", departure);
        outState.putInt("orientation", orientation);
        outState.putInt("destination", destination);
    }

    /**
     * Applies the stored state to the freshly bound views, which covers both setup before
     * onCreateView and a restore after recreation; the contents are rebuilt and their animations
     * started again on each start.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateViews();
    }
}
