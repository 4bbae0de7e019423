package kr.norsalor.android.stack.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the register form when the name field changes; the register button is enabled only
 * while no request is running and the form is valid.
 */
class NameTextWatcher implements TextWatcher {
	final RegisterDialog dialog;

	NameTextWatcher(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.registerButton.setEnabled(!dialog.submitting && dialog.isFormValid());
	}
}
