/*
 * Receives a registration task's outcome: either an error code, or the account details with their
 * key.
 */
package kr.norsalor.android.stack.activity;

interface RegisterResultListener {
	void onError(int errorId);

	void onSuccess(String email, String name, String key);
}
