/*
 * Dialog fragment that shows a message with a confirm button and an optional cancel button.
 * Confirm dismisses the dialog and reports action code 0 to a host that implements
 * DialogActionListener, while cancel and close only dismiss. The message and the cancel flag live
 * in fields, are saved in the bundle and are applied to the views in onStart, so the setters may
 * be called before the view exists.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.BaseDialogFragment;
import kr.norsalor.android.stack.widget.DialogActionListener;

public final class MessageDialog extends BaseDialogFragment implements
		View.OnClickListener {

	private String message;
	private boolean showCancelButton;

	private TextView messageView;
	private Button cancelButton;

	/**
	 * Applies the message at once when the view exists; otherwise onStart applies the stored
	 * value.
	 */
	public void setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(this.message);
		}
	}

	/**
	 * Follows the same pattern as setMessage. GONE hides the cancel button without leaving its
	 * space.
	 */
	public void setShowCancelButton(boolean showCancelButton) {
		this.showCancelButton = showCancelButton;
		if (cancelButton != null) {
			cancelButton
					.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			dismiss();
			final Activity activity = getActivity();
			if (activity instanceof DialogActionListener) {
				((DialogActionListener) activity).onDialogAction(
						this.getDialog(), this.getTag(),
						0);
			}
			break;
		case R.id.cancel:
		// Cancel and close share a plain dismiss with no callback to the activity.
		case R.id.close:
			dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores state after recreation; a missing flag reads as false.
			message = savedInstanceState.getString("message");
			showCancelButton = savedInstanceState
					.getBoolean("showCancelButton");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.message_dialog,
				container, false);
		messageView = (TextView) rootView.findViewById(R.id.message);
		cancelButton = (Button) rootView.findViewById(R.id.cancel);

		cancelButton.setOnClickListener(this);
		rootView.findViewById(R.id.close).setOnClickListener(this);
		rootView.findViewById(R.id.confirm).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("message", message);
		outState.putBoolean("showCancelButton", showCancelButton);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so values set while the dialog was stopped reach the views.
		messageView.setText(message);
		cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
	}
}
