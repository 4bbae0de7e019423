/*
 * Dialog fragment that collects an email and a password, checks them locally, and posts them
 * through LoginTask while a progress view is shown. Results come back through CustomLoginListener.
 * On an error it calls showError. On success it dismisses the dialog and hands the account to the
 * host activity. The message, its color and the typed text live in fields, so onStop/onStart and
 * the saved-state bundle carry them across recreation, and show() resets them so each showing
 * starts blank. At most one LoginTask is kept, because starting a new one or dismissing cancels
 * the old one.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.norsalor.android.stack.helper.HashUtils;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.AutoEditText;
import kr.norsalor.android.stack.widget.BaseDialogFragment;
import kr.norsalor.android.stack.widget.DialogActionListener;

public final class CustomLoginDialog extends BaseDialogFragment implements
		View.OnClickListener {
	
	/**
	 * Message resource and text color that updateView applies; show() restores these same
	 * defaults.
	 */
	private int messageResId = R.string.message_custom_login;
	private int messageColor = 0xff512400;
	
	/**
	 * Copies of the field text that onStart writes back into the fields, so they must be refreshed
	 * before the view stops.
	 */
	private String savedEmail = "";
	private String savedPassword = "";
	
	/**
	 * Held here strongly because LoginTask keeps only a weak reference to its listener.
	 */
	private LoginResultListener listener = new CustomLoginListener(this);
	
	private TextView messageView;
	private AutoEditText emailField;
	private AutoEditText passwordField;
	
	View loginButton;
	private View progressView;
	
	private LoginTask loginTask;
	
	/**
	 * True from the start of a request until CustomLoginListener clears it. While it is set,
	 * updateView disables the login button and shows progress.
	 */
	boolean loggingIn;
	
	/**
	 * Maps a result code to a message and moves the cursor to the end of the field at fault: -5
	 * and -7 go to the email field and -6 to the password field. Any other code, including the
	 * task's network failures and -8, shows the network message and leaves focus where it is.
	 */
	final void showError(int error) {
		switch (error) {
			case -7:
				messageResId = R.string.error_custom_invalid_email_pw;
				messageColor = 0xffff7a00;
				emailField.requestFocus();
				emailField.setSelection(emailField.length());
				break;
			case -6:
				messageResId = R.string.error_custom_empty_pw;
				messageColor = 0xffff7a00;
				passwordField.requestFocus();
				passwordField.setSelection(passwordField.length());
				break;
			case -5:
				messageResId = R.string.error_custom_invalid_email;
				messageColor = 0xffff7a00;
				emailField.requestFocus();
				emailField.setSelection(emailField.length());
				break;
			default:
				messageResId = R.string.error_custom_network;
				messageColor = 0xffff7a00;
				break;
		}
		updateView();
	}
	
	/**
	 * Drives the login button's enabled state: "a@b" with password "x" passes, while "ab" with "x"
	 * or "a@b" with an empty password does not.
	 */
	final boolean isInputValid() {
		final String email = emailField.getText().toString();
		final String password = passwordField.getText().toString();
		return email.length() > 0 && password.length() > 0 && email.contains("@");
	}
	
	private void updateView() {
		messageView.setTextColor(messageColor);
		// Zero means no message was restored, so the text already in the layout stays.
		if (messageResId != 0) {
			messageView.setText(messageResId);
		}
		if (loggingIn) {
			loginButton.setEnabled(false);
			progressView.setVisibility(View.VISIBLE);
		} else {
			loginButton.setEnabled(isInputValid());
			progressView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stores the typed text first, so it survives a stop/start even when validation fails.
	 */
	final void attemptLogin() {
		final String email = emailField.getText().toString();
		savedEmail = email;
		final String password = passwordField.getText().toString();
		savedPassword = password;
		int error = 0;
		
		// The email is checked before the password, so with both fields empty the error is -5.
		// Neither local error touches the network.
		if (email.isEmpty() || !email.contains("@")) {
			error = -5;
		} else if (password.isEmpty()) {
			error = -6;
		}

		if (error == 0) {
			loggingIn = true;
			updateView();
			
			// Cancelling the previous task leaves only the newest request able to report.
			cancelLogin();
			
			loginTask = new LoginTask(getActivity(), email, listener);

			// The email is URI-encoded so characters such as "&" or "=" in it cannot split the
			// form body. The password is sent only as its SHA-1 hex digest.
			final String passwordSHA1 = HashUtils.sha1Hex(password);
			loginTask.execute("ui=" + Uri.encode(email) + "&pw=" + passwordSHA1);
		} else {
			showError(error);
		}
	}
	
	private void cancelLogin() {
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				attemptLogin();
				break;
			// Dismisses first, then reports action code 3 to the host activity if it implements
			// DialogActionListener.
			case R.id.register:
				dismiss();
				final Activity activity = getActivity();
				if (activity instanceof DialogActionListener) {
					((DialogActionListener) activity).onDialogAction(this.getDialog(), this.getTag(), 3);
				}
				break;
			case R.id.close:
				dismiss();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores state after recreation. A missing message key yields 0, which updateView treats
		// as no message.
		if (savedInstanceState != null) {
			messageResId = savedInstanceState.getInt("message", 0);
			messageColor = savedInstanceState.getInt("messageColor", 0xff512400);
			
			savedEmail = savedInstanceState.getString("email");
			savedPassword = savedInstanceState.getString("password");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.custom_login_dialog, container, false);
		messageView = (TextView) rootView.findViewById(R.id.message);
		emailField = (AutoEditText) rootView.findViewById(R.id.email);
		passwordField = (AutoEditText) rootView.findViewById(R.id.password);
		loginButton = rootView.findViewById(R.id.login);
		progressView = rootView.findViewById(R.id.progress);
		
		rootView.findViewById(R.id.close).setOnClickListener(this);
		rootView.findViewById(R.id.register).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		emailField.addTextChangedListener(new EmailTextWatcher(this));
		passwordField.addTextChangedListener(new PasswordTextWatcher(this));
		// Pressing enter in the password field submits, just as the login button does.
		passwordField.setListener(new PasswordSubmitListener(this));
		
		final Window window = getDialog().getWindow();
		// Asks for the soft keyboard to be shown when the dialog opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		return rootView;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels a running request so that no result reaches a dismissed dialog.
		cancelLogin();

		super.onDismiss(dialog);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("message", messageResId);
		outState.putInt("messageColor", messageColor);
		// The fields are null if no view was ever created. In that case the strings are not
		// written to the bundle.
		if (emailField != null) {
			savedEmail = emailField.getText().toString();
			outState.putString("email", savedEmail);
		}
		if (passwordField != null) {
			savedPassword = passwordField.getText().toString();
			outState.putString("password", savedPassword);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Puts the saved text back, then recomputes the message and the button state.
		emailField.setText(savedEmail);
		passwordField.setText(savedPassword);
		updateView();
	}

	@Override
	public void onStop() {
		// Captures the text before stopping so that onStart can restore it.
		savedEmail = emailField.getText().toString();
		savedPassword = passwordField.getText().toString();
		super.onStop();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Resets the message, the text and the logging-in flag so a reused fragment opens fresh
		// every time.
		messageResId = R.string.message_custom_login;
		messageColor = 0xff512400;
		
		savedEmail = "";
		savedPassword = "";
		
		loggingIn = false;
		super.show(manager, tag);
	}
}
