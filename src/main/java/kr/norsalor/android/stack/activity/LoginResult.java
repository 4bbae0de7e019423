/*
 * Outcome of one login request: resultCode is 1 on success, and only then are the name and key
 * set.
 */
package kr.norsalor.android.stack.activity;

final class LoginResult {
	int resultCode;
	String userName;
	String userKey;
}
