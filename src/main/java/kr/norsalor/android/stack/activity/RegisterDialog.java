/*
 * Shows a registration form with email, name, password and confirmation fields, and sends it as a
 * background request. submit checks the fields locally, then either shows an error message or sets
 * the submitting flag and starts a RegisterTask, whose result comes back through RegisterListener.
 * updateViews renders the message id and the submitting flag. The saved field texts are copied out
 * in onStop and onSaveInstanceState and written back into the fields in onStart, while show resets
 * them so each showing starts blank.
 */
package kr.norsalor.android.stack.activity;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.net.URLEncoder;

import kr.norsalor.android.stack.helper.HashUtils;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.AutoEditText;
import kr.norsalor.android.stack.widget.BaseDialogFragment;

public final class RegisterDialog extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * String resource id of the current error message; 0 means none, and updateViews then hides
	 * the message view.
	 */
	private int message;
	private TextView messageView;

	private AutoEditText emailField;
	private AutoEditText nameField;
	private AutoEditText passwordField;
	private AutoEditText confirmField;

	View registerButton;
	private View progressView;

	/**
	 * Field texts kept across stop/start and recreation; onStart writes them back into the fields
	 * and overwrites whatever the fields held.
	 */
	private String savedEmail = "";
	private String savedName = "";
	private String savedPassword = "";
	private String savedConfirm = "";

	private RegisterTask registerTask;

	/**
	 * True while a request is running; updateViews then keeps the register button disabled and the
	 * progress view shown.
	 */
	boolean submitting;

	/**
	 * Held here so that the task's weak reference to it stays reachable for as long as the dialog
	 * lives.
	 */
	private RegisterResultListener listener = new RegisterListener(this);

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close:
		case R.id.cancel:
			dismiss();
			break;
		case R.id.register:
			submit();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// onSaveInstanceState writes a field's key only when that field existed, so getString
			// may return null here.
			message = savedInstanceState.getInt("message", 0);

			savedEmail = savedInstanceState.getString("email");
			savedName = savedInstanceState.getString("name");
			savedPassword = savedInstanceState.getString("password");
			savedConfirm = savedInstanceState.getString("confirm");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_register_dialog,
				container, false);
		messageView = (TextView) view.findViewById(R.id.message);
		emailField = (AutoEditText) view.findViewById(R.id.email);
		nameField = (AutoEditText) view.findViewById(R.id.name);
		passwordField = (AutoEditText) view.findViewById(R.id.password);
		confirmField = (AutoEditText) view.findViewById(R.id.password_confirm);
		registerButton = view.findViewById(R.id.register);
		progressView = view.findViewById(R.id.progress);

		view.findViewById(R.id.close).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		registerButton.setOnClickListener(this);

		emailField.addTextChangedListener(new EmailTextWatcher(this));
		nameField.addTextChangedListener(new NameTextWatcher(this));
		passwordField.addTextChangedListener(new PasswordTextWatcher(this));
		confirmField.addTextChangedListener(new ConfirmTextWatcher(this));
		confirmField.setListener(new RegisterSubmitListener(this));
		
		// Asks for the soft keyboard to open together with the dialog.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancelled before the dialog goes away; a cancelled AsyncTask skips onPostExecute, so
		// RegisterListener is not called for a closed dialog.
		cancelTask();
		super.onDismiss(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("message", message);

		if (emailField != null) {
			savedEmail = emailField.getText().toString();
			outState.putString("email", savedEmail);
		}
		if (nameField != null) {
			savedName = nameField.getText().toString();
			outState.putString("name", savedName);
		}
		if (passwordField != null) {
			savedPassword = passwordField.getText().toString();
			outState.putString("password", savedPassword);
		}
		if (confirmField != null) {
			savedConfirm = confirmField.getText().toString();
			outState.putString("confirm", savedConfirm);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		emailField.setText(savedEmail);
		nameField.setText(savedName);
		passwordField.setText(savedPassword);
		confirmField.setText(savedConfirm);

		updateViews();
	}

	@Override
	public void onStop() {
		savedEmail = emailField.getText().toString();
		savedName = nameField.getText().toString();
		savedPassword = passwordField.getText().toString();
		savedConfirm = confirmField.getText().toString();

		super.onStop();
	}

	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		// Reset so that a reused instance opens with an empty form, no message, and a button not
		// locked by an earlier submit.
		message = 0;
		savedEmail = "";
		savedName = "";
		savedPassword = "";
		savedConfirm = "";

		submitting = false;
		super.show(fragmentManager, tag);
	}

	private void cancelTask() {
		if (registerTask != null) {
			registerTask.cancel(true);
			registerTask = null;
		}
	}

	final boolean isFormValid() {
		String email = emailField.getText().toString();
		String name = nameField.getText().toString();
		String password = passwordField.getText().toString();
		String confirm = confirmField.getText().toString();

		// Only checks that each field has text and that the email contains "@"; matching passwords
		// are left to submit. For example "a@b", "n", "x", "y" passes here and enables the button,
		// and submit then reports a password error.
		return email.length() > 0 && name.length() > 0
				&& password.length() > 0 && confirm.length() > 0
				&& email.contains("@");
	}

	final void showError(int errorId) {
		// Any code not listed here, such as offline, all attempts failed or a parse error, shows
		// the network message. Listed codes move focus to the field at fault and put the cursor at
		// the end of its text.
		switch (errorId) {
		case RegisterTask.ERROR_INVALID_PW:
			message = R.string.error_custom_invalid_pw;
			passwordField.requestFocus();
			passwordField.setSelection(passwordField.length());
			break;
		case RegisterTask.ERROR_EMPTY_NAME:
			message = R.string.error_custom_empty_name;
			nameField.requestFocus();
			nameField.setSelection(nameField.length());
			break;
		case RegisterTask.ERROR_USED_EMAIL:
			message = R.string.error_custom_existing_email;
			emailField.requestFocus();
			emailField.setSelection(emailField.length());
			break;
		case RegisterTask.ERROR_INVALID_EMAIL:
			message = R.string.error_custom_invalid_email;
			emailField.requestFocus();
			emailField.setSelection(emailField.length());
			break;
		default:
			message = R.string.error_custom_network;
		}
		updateViews();
	}

	private void updateViews() {
		if (message == 0) {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		if (submitting) {
			registerButton.setEnabled(false);
			progressView.setVisibility(View.VISIBLE);
		} else {
			registerButton.setEnabled(isFormValid());
			progressView.setVisibility(View.GONE);
		}
	}

	final void submit() {
		int errorId = RegisterTask.ERROR_SUCCEEDED;
		String email = emailField.getText().toString();
		savedEmail = email;

		String name = nameField.getText().toString();
		savedName = name;

		String password = passwordField.getText().toString();
		savedPassword = password;

		String confirm = confirmField.getText().toString();
		savedConfirm = confirm;

		// Checks run in order and the first failure wins: email "abc" with an empty name reports
		// only the email error.
		if (email.isEmpty() || !email.contains("@")) {
			errorId = RegisterTask.ERROR_INVALID_EMAIL;
		} else if (name.isEmpty()) {
			errorId = RegisterTask.ERROR_EMPTY_NAME;
		} else if (password.isEmpty() || confirm.isEmpty()
				|| !password.equals(confirm)) {
			errorId = RegisterTask.ERROR_INVALID_PW;
		}
		if (errorId != RegisterTask.ERROR_SUCCEEDED) {
			showError(errorId);
		} else {
			// Set and rendered before the task starts so the button is disabled at once and a
			// second tap is blocked.
			submitting = true;
			updateViews();
			// Any task still running is cancelled first, so at most one request is in flight and
			// only the newest can report back.
			cancelTask();
			try {
				registerTask = new RegisterTask(getActivity(), email, name,
						listener);
				// Only the SHA-1 hex of the password is sent. The body is form-encoded as ui, un
				// and pw, which matches the Content-Type that RegisterTask sets.
				String pwHash = HashUtils.sha1Hex(password);
				String paramStr = "ui=" + URLEncoder.encode(email, "utf-8")
						+ "&un=" + URLEncoder.encode(name, "utf-8")
						+ "&pw=" + URLEncoder.encode(pwHash, "utf-8");
				registerTask.execute(paramStr);
			} catch (Exception e) {
			}
		}
	}
}
