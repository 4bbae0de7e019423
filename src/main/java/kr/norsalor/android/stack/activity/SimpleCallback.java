package kr.norsalor.android.stack.activity;

public interface SimpleCallback {
	void onDone();
}
