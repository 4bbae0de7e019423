package kr.norsalor.android.stack.helper;

/**
 * Receives the result code of a custom stage save on the main thread: 1 saved, -5 to -7 invalid
 * login, -8 to -10 and -14 failed, -11 and -12 empty name, -13 name exists, anything else a
 * network error.
 */
public interface StageSaveListener


{

	public void onSaved(int result);

}
