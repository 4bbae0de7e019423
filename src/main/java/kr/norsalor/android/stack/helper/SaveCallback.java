package kr.norsalor.android.stack.helper;

/**
 * Receives the outcome of a photo save on the main thread.
 */
public interface SaveCallback

{

	void onResult(boolean success);

}
