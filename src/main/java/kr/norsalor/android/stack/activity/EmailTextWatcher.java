package kr.norsalor.android.stack.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the owning dialog's form when the e-mail field changes: the login dialog's login
 * button or the register dialog's register button is enabled only while not busy and the input
 * is valid. The other fields' watchers do the same.
 */
class EmailTextWatcher implements TextWatcher {
	/**
	 * Exactly one of the two dialogs is non-null, set by the constructor chosen. afterTextChanged
	 * branches on it.
	 */
	final CustomLoginDialog loginDialog;
	final RegisterDialog registerDialog;

	EmailTextWatcher(CustomLoginDialog dialog) {
		this.loginDialog = dialog;
		this.registerDialog = null;
	}

	EmailTextWatcher(RegisterDialog dialog) {
		this.loginDialog = null;
		this.registerDialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (loginDialog != null) {
			// The busy flag wins: while a login runs, the button stays off even when the input is
			// valid.
			loginDialog.loginButton.setEnabled(!loginDialog.loggingIn && loginDialog.isInputValid());
		} else {
			registerDialog.registerButton.setEnabled(!registerDialog.submitting && registerDialog.isFormValid());
		}
	}
}
