package kr.norsalor.android.stack.activity;

/**
 * Re-checks the register form when the password confirmation field changes, as EmailTextWatcher does.
 */
class ConfirmTextWatcher extends EmailTextWatcher {

	/**
	 * This watcher only ever takes a register dialog, so afterTextChanged always checks the
	 * register form.
	 */
	ConfirmTextWatcher(RegisterDialog dialog) {
		super(dialog);
	}
}
