/*
 * Base for dialog fragments that show a frameless full-screen dialog and pass events to the
 * hosting activity. onCreate applies the no-frame style. onCreateDialog then turns off
 * cancel-on-outside-touch, sets the fullscreen flag and registers this fragment as the key
 * listener, and onStart stretches the window to full height. Cancels and volume key presses reach
 * the activity only when it implements DialogCancelListener or VolumeKeyListener, and the fragment
 * tag lets one activity tell several dialogs apart.
 */
package kr.norsalor.android.stack.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import kr.norsalor.android.stack.activity.VolumeKeyListener;
import kr.norsalor.android.stack.mini.R;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

	@Override
	public void onCancel(DialogInterface dialog) {
		final Activity activity = getActivity();
		if (activity instanceof DialogCancelListener) {
			((DialogCancelListener) activity).onDialogCancel(dialog, getTag());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(this);
		// FLAG_FULLSCREEN hides the status bar while this dialog window is in front.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			final Activity activity = getActivity();
			if (activity instanceof VolumeKeyListener) {
				VolumeKeyListener listener = (VolumeKeyListener)activity;
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					listener.onVolumeUp();
					// Returning true consumes the key press, so the system volume does not change;
					// key-up events and other keys return false and keep their default handling.
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					listener.onVolumeDown();
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void onStart() {
		// getDialog() is null when the fragment is not shown as a dialog, and the resize is then
		// skipped.
		if(null != getDialog()) {
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			getDialog().getWindow().setAttributes(params);
		}
		super.onStart();
	}
}
