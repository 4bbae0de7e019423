package kr.norsalor.android.stack.activity;

/**
 * Forwards the workspace's block count to the activity's block counter.
 */
class CustomSolveStageCallback implements OnBlockCountChangedListener {

    final CustomSolveStageActivity activity;

    CustomSolveStageCallback(final CustomSolveStageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlockCountChanged(final int count) {
        activity.updateBlockCount(count);
    }
}
