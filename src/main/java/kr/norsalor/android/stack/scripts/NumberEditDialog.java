/*
 * Shows a dialog with a grid of numbered buttons and reports the tapped number to a
 * ValueChangeListener. onCreate fills the title and message from the resource ids given to the
 * constructor. It then numbers the buttons in the TableLayout rows 1, 2, 3 onward in row order,
 * each with a BlockClickListener holding its number. selectNumber dismisses and then notifies the
 * listener, while the close button only dismisses. Volume keys go to the hosting context when it
 * implements VolumeKeyListener.
 */
package kr.norsalor.android.stack.scripts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import kr.norsalor.android.stack.activity.VolumeKeyListener;
import kr.norsalor.android.stack.mini.R;

public final class NumberEditDialog extends Dialog implements View.OnClickListener {
	private final int titleResId;
	private final int messageResId;
	private ValueChangeListener listener;

	public NumberEditDialog(Context context, int titleResId, int messageResId) {
		super(context, R.style.Theme_Dialog);

		this.titleResId = titleResId;
		this.messageResId = messageResId;
	}

	void selectNumber(int number) {
		// Dismissal comes before the callback; with no listener set, a pick only closes the
		// dialog.
		dismiss();
		if (listener != null) {
			listener.onValueChanged(number);
		}
	}

	public void setListener(ValueChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the window refuses it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.number_edit_dialog);
		TextView title = (TextView)findViewById(R.id.title);
		TextView message = (TextView)findViewById(R.id.message);
		title.setText(titleResId);
		message.setText(messageResId);

		TableLayout numbers = (TableLayout)findViewById(R.id.numbers);
		// Numbers continue across rows, so with three rows of three the bottom-right button is 9.
		// Every child of a row must be a Button for the cast to hold.
		int numberId = 1;
		int rowsCount = numbers.getChildCount();
		for (int idx0 = 0; idx0 < rowsCount; idx0++) {
			TableRow row = (TableRow)numbers.getChildAt(idx0);
			int numbersPerRow = row.getChildCount();
			for (int idx1 = 0; idx1 < numbersPerRow; idx1++) {
				Button number = (Button)row.getChildAt(idx1);
				number.setText(String.valueOf(numberId));
				number.setOnClickListener(new BlockClickListener(this, numberId));
				numberId++;
			}
		}
		findViewById(R.id.close).setOnClickListener(this);

		setCancelable(true);
		// The back key can cancel the dialog, but a tap outside cannot; cancel handling goes to
		// DialogCancelListener.
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogCancelListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Context context = getContext();
		// Volume keys are forwarded and consumed only when the wrapper's base context is a
		// VolumeKeyListener; all other keys take the default path.
		if (context instanceof ContextThemeWrapper) {
			Context baseContext = ((ContextThemeWrapper)context).getBaseContext();
			if (baseContext instanceof VolumeKeyListener) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					((VolumeKeyListener)baseContext).onVolumeUp();
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					((VolumeKeyListener)baseContext).onVolumeDown();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
