package kr.norsalor.android.stack.activity;

/**
 * Forwards mission selection from the callback to the owning activity.
 */
class StageIndexAdapter implements MissionCallback {
	final CustomCreateStageActivity activity;
	
	StageIndexAdapter(CustomCreateStageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMissionSelected(int index) {
		activity.selectMission(index);
	}
	
}
