package kr.norsalor.android.stack.activity;

/**
 * Forwards the selected block value to the activity's block counter.
 */
class CustomSolveStageCallback implements MissionCallback {

    final CustomSolveStageActivity activity;

    CustomSolveStageCallback(final CustomSolveStageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMissionSelected(final int block) {
        activity.updateBlockCount(block);
    }
}
