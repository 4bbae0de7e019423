package kr.norsalor.android.stack.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed file name drops the save dialog's message and its overwrite offer, which belonged to
 * the old name, and updates the save button.
 */
class FilenameWatcher implements TextWatcher {
	final SaveBoardDialog dialog;
	/**
	 * This starts empty, so the first change is compared against no name.
	 */
	private String oldName = "";

	FilenameWatcher(SaveBoardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// The text before the edit is kept, so afterTextChanged can tell whether the name really
		// changed.
		oldName = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Setting the same name again (onStart) keeps the message and the overwrite offer.
		if (!oldName.equals(s.toString())) {
			dialog.overwrite = false;
			dialog.messageRes = 0;
		}
		dialog.updateViews();
	}
}
