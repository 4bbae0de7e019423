/*
 * Cancel listener that responds to the dialog being cancelled by dismissing the NumberEditDialog
 * it was constructed with.
 */
package kr.norsalor.android.stack.scripts;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final NumberEditDialog dialog;

	DialogCancelListener(NumberEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.dismiss();
	}

}
