package kr.norsalor.android.stack.activity;

/**
 * Forwards the workspace's block count to the activity's block counter.
 */
class FreeMotionCallback implements OnBlockCountChangedListener {

    final FreeMotionActivity activity;

    FreeMotionCallback(final FreeMotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlockCountChanged(final int count) {
        activity.updateBlockCount(count);
    }
}
