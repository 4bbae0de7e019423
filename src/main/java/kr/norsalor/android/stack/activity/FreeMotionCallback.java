package kr.norsalor.android.stack.activity;

/**
 * Forwards the selected block value to the activity's block counter.
 */
class FreeMotionCallback implements MissionCallback {

    final FreeMotionActivity activity;

    FreeMotionCallback(final FreeMotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMissionSelected(final int block) {
        activity.updateBlockCount(block);
    }
}
