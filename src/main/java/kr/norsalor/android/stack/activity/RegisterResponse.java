/*
 * Holds a registration result code and, when parsed, the key the server returned.
 */
package kr.norsalor.android.stack.activity;

final class RegisterResponse {
	int code;
	String key;
}
