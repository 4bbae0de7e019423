/*
 * Receives a login outcome, either as an error code or as the account's email, name and key.
 */
package kr.norsalor.android.stack.activity;

interface LoginResultListener {
	void onError(int error);
	void onSuccess(String email, String name, String key);
}
