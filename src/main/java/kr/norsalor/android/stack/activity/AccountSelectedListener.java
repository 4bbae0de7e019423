/*
 * Callback through which a host activity receives a logged-in account's email, name and key.
 */
package kr.norsalor.android.stack.activity;

public interface AccountSelectedListener {
	
	public void onAccountSelected(String email, String userName, String userKey);
}
