package kr.norsalor.android.stack.activity;

public interface MissionCallback {
	void onMissionSelected(int result);
}
