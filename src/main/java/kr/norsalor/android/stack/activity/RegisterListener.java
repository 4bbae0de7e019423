/*
 * Passes a registration task's result to its dialog. An error clears the submitting flag and shows
 * a message. Success closes the dialog and notifies the host activity if it implements
 * RegisterCompleteListener.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;

class RegisterListener implements RegisterResultListener {
	final RegisterDialog dialog;

	RegisterListener(RegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onError(int errorId) {
		// Cleared first so that the view refresh inside showError re-enables the register button.
		dialog.submitting = false;
		dialog.showError(errorId);
	}

	@Override
	public void onSuccess(String email, String name, String key) {
		dialog.submitting = false;
		dialog.dismiss();

		Activity activity = dialog.getActivity();
		if (activity instanceof RegisterCompleteListener) {
			((RegisterCompleteListener) activity).onAccountCreated(email, name,
					key);
		}
	}
}
