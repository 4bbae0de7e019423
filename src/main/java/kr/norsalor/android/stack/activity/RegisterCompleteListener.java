/*
 * Activity callback that receives the email, name and server key after a successful registration.
 */
package kr.norsalor.android.stack.activity;

public interface RegisterCompleteListener {
	void onAccountCreated(String email, String name, String key);
}
