/*
 * Calls the dialog's submit when the confirm-password field fires its onEnter callback.
 */
package kr.norsalor.android.stack.activity;

import kr.norsalor.android.stack.widget.EnterListener;

class RegisterSubmitListener implements EnterListener {
	final RegisterDialog dialog;

	RegisterSubmitListener(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onEnter() {
		dialog.submit();
	}
}
