/*
 * Drives a robot pose over a grid board. The controller first moves the robot to a target pose set
 * by startAt, then runs one queued action at a time: a step into the side cell (begin), a left
 * turn or a right turn. A pose is a column, row and angle, and board.getRect turns it into the
 * rectangle passed to pursue or pursueWithHeading. onComplete adopts the animated pose, runs any
 * action queued during the move to the target, and reports finished actions to the MoveListener.
 * Background music is started, paused, resumed and stopped along with these states.
 */
package org.brironor.mission;

import android.content.Context;
import android.graphics.Rect;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.mini.Sound;

public abstract class MissionController extends RobotController {
    private final MissionSpec  board;  // 지도판
    private final Sound music;
    /**
     * Shared return value of the ahead, behind and side cell getters; each call overwrites it, so
     * callers must read it before calling another getter.
     */
    private final int[] coords = new int[2]; // Scratch buffer
    private boolean started;       // onStart() 이후 true
    private Pose position; // 로봇 위치
    private Pose nextPose; // 다음 위치
    private Pose target; // 목적지

    /**
     * 0 means none. An action requested while the robot is still heading to the target is stored
     * here and run by onComplete on arrival.
     */
    private int pendingAction;  // 이동이 끝난 뒤 이어서 실행할 동작
    private int pendingArg;     // startMove()로 넘길 인수

    private MoveListener moveListener;
    private SoundPlayer musicPlayer;
    private boolean musicPlaying;

    protected MissionController(final MissionSpec board, final Sound music) {
        this.board = board;
        this.music = music;
    }

    /**
     * Maps the facing angle to a code passed to pursue. 0 gives 2, 180 gives 1, 90 gives 3,
     * -90 gives 4; any other angle, or no position, gives 0.
     */
    private int getRotationCode() {
        int i = 0;
        if (position != null) {
            final int j = position.angle;
            switch (j) {
                default:
                    break;
                case 0:
                    i = 2;
                    break;
                case -90:
                    i = 4;
                    break;
                case 90:
                    i = 3;
                    break;
                case 180:
                    i = 1;
                    break;
            }
        }
        return i;
    }

    /**
     * Facing 0 decreases the row, 180 increases it, 90 decreases the column and -90 increases it;
     * for example, (2, 3) facing 90 gives (1, 3). Any other angle leaves the cell unchanged.
     */
    private int[] getAheadCell() {
        final int[] ai;
        if (position == null) {
            ai = null;
        } else {
            int i;
            int j;
            int k;
            i = position.col;
            j = position.row;
            k = position.angle;
            switch (k) {
                case 0:
                    --j;
                    break;
                case 180:
                    ++j;
                    break;
                case 90:
                    --i;
                    break;
                case -90:
                    ++i;
                    break;
                default:
                    break;
            }
            coords[0] = i;
            coords[1] = j;
            ai = coords;
        }
        return ai;
    }

    /**
     * Applies the opposite offset to getAheadCell; for example, (2, 3) facing 0 gives (2, 4).
     */
    private int[] getBehindCell() {
        int[] ai;
        if (position == null) {
            ai = null;
        } else {
            int i;
            int j;
            int k;
            i = position.col;
            j = position.row;
            k = position.angle;

            switch (k) {
                case 0:
                    j++;
                    break;
                case 180:
                    j--;
                    break;
                case 90:
                    i++;
                    break;
                case -90:
                    i--;
                    break;
            }

            coords[0] = i;
            coords[1] = j;
            ai = coords;
        }
        return ai;
    }

    /**
     * Does nothing until nextPose is set. With withAngle true the pursuit also carries the pose
     * angle; otherwise limit is the rotation code.
     */
    private void animateTarget(final int mode, final boolean withAngle, final int limit) {
        if (nextPose != null) {
            final Pose pose = nextPose;
            final Rect rect = board.getRect(pose.col, pose.row);
            if (withAngle) {
                pursueWithHeading(mode, rect, pose.angle, limit);
            } else {
                pursue(mode, rect, limit);
            }
        }
    }

    /**
     * A null cell, which the getters return when there is no position, counts as closed.
     */
    private boolean isOpen(final int ai[]) {
        return ai != null ? board.isValid(ai[0], ai[1]) : false;
    }

    /**
     * Mode and action are recorded first, so a move requested while heading to the target (state
     * 1) is replayed from onComplete. In state 2 or higher, the next pose is built and, if its
     * cell is valid on the board, animated in state 3; otherwise finish() is called. In any other
     * state except 1, the robot is driven to the target first. init must have supplied the sound
     * player beforehand.
     */
    private void startMove(final int mode, final int action) {
        if (action == 0) {
            return;
        } else {
            pendingArg = mode;
            pendingAction = action;
            final int k = getState();
            if (k >= 2) {
                final Pose pose = getNextPose(action);
                if (isOpenPose(pose)) {
                    nextPose = pose;
                    setState(3);
                    // A step keeps the angle, so only the rotation code is passed; turns pass
                    // their new angle along with the rectangle.
                    if (action == 1) {
                        animateTarget(mode, false, getRotationCode());
                    } else {
                        animateTarget(mode, true, 0);
                    }
                } else {
                    finish();
                }
            } else if (k != 1) {
                nextPose = target;
                setState(1);
                if (musicPlayer.isPaused()) {
                    startMusic();
                }
                animateTarget(0, true, 0);
                return;
            }
        }
    }

    private boolean isOpenPose(final Pose pose) {
        return pose == null ? false : board.isValid(pose.col, pose.row);
    }

    /**
     * Action 1 moves to the side cell, 2 adds 90 degrees and 3 subtracts 90, wrapping to keep the
     * angle within -179..180: 180 + 90 gives -90, and -90 - 90 gives 180. Other actions return the
     * current pose unchanged; the result is null when there is no position.
     */
    private Pose getNextPose(final int action) {
        Pose pose;
        if (position == null) {
            pose = null;
        } else {
            int i;
            int k;
            int l;
            i = position.col;
            k = position.row;
            l = position.angle;
            switch (action) {
                case 1:
                    final int ai[] = getSideCell();
                    if (ai == null) {
                        return null;
                    } else {
                        i = ai[0];
                        k = ai[1];
                    }
                    break;
                case 2:
                    l += 90;
                    if (l > 180) {
                        l -= 360;
                    }
                    break;
                case 3:
                    l -= 90;
                    if (l < -179) {
                        l += 360;
                    }
                    break;
            }
            pose = new Pose(i, k, l);
        }
        return pose;
    }

    private void startMusic() {
        musicPlaying = true;
        musicPlayer.load(music);
        musicPlayer.play(music);
    }

    private void stopMusic() {
        musicPlaying = false;
        musicPlayer.stop(music);
    }

    /**
     * Facing 0 increases the column, 180 decreases it, 90 decreases the row and -90 increases it;
     * action 1 moves into this cell.
     */
    private int[] getSideCell() {
        final int[] ai;
        if (position == null) {
            ai = null;
        } else {
            int i;
            int j;
            int k;
            i = position.col;
            j = position.row;
            k = position.angle;
            switch (k) {
                case 0:
                    ++i;
                    break;
                case 180:
                    --i;
                    break;
                case 90:
                    --j;
                    break;
                case -90:
                    ++j;
                    break;
                default:
                    break;
            }
            coords[0] = i;
            coords[1] = j;
            ai = coords;
        }
        return ai;
    }

    public int getPlaceIcon(final int place) {
        return board.getImageRes(place);
    }

    /**
     * The subclass maps a pose's cell to a place code; getCurrentCode uses it.
     */
    protected abstract int getTileIndex(Pose pose);

    protected abstract Pose makePose(int code, int angle);

    @Override
    void onPause() {
        if (musicPlaying) {
            musicPlayer.pause(music);
        }
    }

    /**
     * The target is rebuilt from a tile code and angle through makePose. With resetPosition true
     * the position is also forgotten, so advance() will move the robot to the target again.
     */
    public void startAt(final int code, final int angle, final boolean resetPosition) {
        // Clearing the pending action, next pose and listener keeps onComplete from replaying
        // anything left over from a previous run.
        started = false;
        pendingAction = 0;
        target = makePose(code, angle);
        if (resetPosition) {
            position = null;
        }
        nextPose = null;
        moveListener = null;
        super.restart();
    }

    void init(final Context context,
                      final ChannelManager channelManager,
                      final SoundPlayer soundPlayer) {
        // Must run before begin, the turns, onStart or advance, because they call the sound player
        // set here.
        super.attach(context);
        musicPlayer = soundPlayer;
    }

    public void setMoveListener(final MoveListener listener) {
        moveListener = listener;
    }

    public String getPlaceKey(final int place) {
        return board.getKey(place);
    }

    @Override
    void onResume() {
        if (musicPlaying) {
            musicPlayer.resume(music);
        }
    }

    @Override
    void onDestroy() {
        // After this the sound player is null, so init must run again before the controller is
        // used.
        super.onDestroy();
        target = null;
        position = null;
        nextPose = null;
        moveListener = null;
        musicPlayer = null;
        musicPlaying = false;
    }

    @Override
    public void onStart() {
        started = true;
        pendingAction = 0;
        final int i = getState();
        // Outside states 1 and 3, music starts here if the player is paused.
        if (i != 1 && i != 3 && musicPlayer.isPaused()) {
            startMusic();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        started = false;
        pendingAction = 0;
        // Forgetting the position makes the next advance drive the robot back to the target.
        position = null;
        nextPose = null;
        stopMusic();
        super.onStop();
    }

    public int getCurrentCode() {
        return getTileIndex(position);
    }

    public void begin() {
        startMove(0, 1);
    }

    @Override
    protected void advance() {
        if (target != null) {
            // If the robot is already at the target (same cell and angle), only state 2 is set.
            // Otherwise, unless it is already heading there, the target becomes the next pose and
            // is animated with its angle. A null position never matches, so a reset robot always
            // moves.
            if (target.isSamePose(position)) {
                setState(2);
            } else if (getState() != 1) {
                nextPose = target;
                setState(1);
                if (musicPlayer.isPaused()) {
                    startMusic();
                }
                animateTarget(0, true, 0);
                return;
            }
        }
    }

    @Override
    public void onComplete() {
        // The pose being animated becomes the current one only now, when the animation reports
        // completion.
        flushBoard();
        position = nextPose;
        final int i = getState();
        // On arrival at the target, a queued action runs next in state 3; otherwise the state
        // becomes 2, and music stops unless onStart has run.
        if (i == 1) {
            if (pendingAction != 0) {
                setState(3);
                startMove(pendingArg, pendingAction);
                return;
            }
            setState(2);
            if (!started) {
                stopMusic();
                return;
            }
        } else if (i == 3) {
            if (moveListener != null && position != null) {
                moveListener.onMove(position.col, position.row, position.angle);
            }
            notifyListener();
            return;
        }
    }

    public void turnLeft() {
        startMove(2, 2);
    }

    public void turnRight() {
        startMove(3, 3);

    }

    public MissionSpec getBoard() {
        return board;
    }

    /**
     * Returns the board's title resource.
     */
    public int getTitleRes() {
        return board.getTitleRes();
    }

    /**
     * Each of the three checks reports whether a neighbouring cell is valid on the board; all
     * return false when there is no position.
     */
    public boolean isSideOpen() {
        return isOpen(getSideCell());
    }

    public boolean isAheadOpen() {
        return isOpen(getAheadCell());
    }

    public boolean isBehindOpen() {
        return isOpen(getBehindCell());
    }

}
