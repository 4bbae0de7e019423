package kr.norsalor.android.stack.activity;

class MissionCallbackForwarder implements MissionCallback {

	final MissionActivity activity;

	MissionCallbackForwarder(MissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMissionSelected(int result) {
		activity.updateBlockCount(result);
	}
}
