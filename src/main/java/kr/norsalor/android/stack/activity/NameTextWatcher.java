package kr.norsalor.android.stack.activity;

/**
 * Re-checks the register form when the name field changes, as EmailTextWatcher does.
 */
class NameTextWatcher extends EmailTextWatcher {

	/**
	 * This watcher only takes a register dialog, so the register branch always runs.
	 */
	NameTextWatcher(RegisterDialog dialog) {
		super(dialog);
	}
}
