/*
 * Lets the enter key in the filename field call SaveBoardDialog.save, the same path as the save
 * button, so the pending-save guard and the empty-name check both apply.
 */
package kr.norsalor.android.stack.activity;

import kr.norsalor.android.stack.widget.EnterListener;

class SaveRequestForwarder implements EnterListener {
	final SaveBoardDialog dialog;

	SaveRequestForwarder(SaveBoardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onEnter() {
		dialog.save();
	}
}
