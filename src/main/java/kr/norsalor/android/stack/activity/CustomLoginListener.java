/*
 * Delivers LoginTask results to CustomLoginDialog. It clears the dialog's loggingIn flag first so
 * the redraw re-enables input. On success it dismisses the dialog and forwards the account to the
 * activity if that activity implements AccountSelectedListener.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;

class CustomLoginListener implements LoginResultListener {

	final CustomLoginDialog dialog;

	CustomLoginListener(CustomLoginDialog customLoginDialog) {
		this.dialog = customLoginDialog;
	}

	@Override
	public void onError(int error) {
		dialog.loggingIn = false;
		dialog.showError(error);
	}

	@Override
	public void onSuccess(String email, String name, String key) {
		dialog.loggingIn = false;
		dialog.dismiss();
		
		Activity activity = dialog.getActivity();
		if (activity instanceof AccountSelectedListener) {
			((AccountSelectedListener) activity).onAccountSelected(
					email, name, key);
		}
	}
}
