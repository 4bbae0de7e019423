/*
 * Submits the login dialog through attemptLogin when enter is pressed in its password field.
 */
package kr.norsalor.android.stack.activity;

import kr.norsalor.android.stack.widget.EnterListener;

class PasswordSubmitListener implements EnterListener {

	final CustomLoginDialog dialog;

	PasswordSubmitListener(CustomLoginDialog customLoginDialog) {
		this.dialog = customLoginDialog;
	}

	@Override
	public void onEnter() {
		dialog.attemptLogin();
	}
}
