package kr.norsalor.android.stack.activity;

/**
 * Re-checks the login or register form when the password field changes, as EmailTextWatcher does.
 */
class PasswordTextWatcher extends EmailTextWatcher {

	/**
	 * There is one constructor per dialog. Exactly one of the inherited dialog fields ends up set.
	 */
	PasswordTextWatcher(CustomLoginDialog dialog) {
		super(dialog);
	}

	PasswordTextWatcher(RegisterDialog dialog) {
		super(dialog);
	}
}
