/*
 * Untitled dialog that shows a fixed colour palette as a table of cells. Tapping a cell dismisses
 * the dialog and reports that cell's RGB to the ColorSelectionListener; the close button or a
 * cancel only dismisses. Volume keys are forwarded to the host when its base context is a
 * VolumeKeyListener.
 */
package kr.norsalor.android.stack.scripts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;

import kr.norsalor.android.stack.activity.VolumeKeyListener;
import kr.norsalor.android.stack.mini.R;

public final class ColorPickerDialog extends Dialog implements View.OnClickListener {
	/**
	 * RGB values without alpha, handed to the table cells row by row in this order. The layout
	 * must not have more cells than there are entries, or onCreate throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] COLORS = new int[] {
			0xFF0000, 0xFF7F00, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0x8000FF,
			0xFF00FF, 0xFFFFFF, 0x000000	};
	private ColorSelectionListener listener;

	public ColorPickerDialog(Context context) {
		super(context, R.style.Theme_Dialog);
	}

	/**
	 * The dialog is dismissed before the listener is notified; with no listener set, the tap only
	 * closes the dialog.
	 */
	void selectColor(int color) {
		dismiss();
		if (listener != null) {
			listener.onColorSelected(color);
		}
	}

	public void setListener(ColorSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// requestFeature must run before setContentView, so the title is removed first.
		window.requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.color_edit_dialog);

		TableLayout numbers = (TableLayout) findViewById(R.id.numbers);

		int rowsCount = numbers.getChildCount();
		int colorIndex = 0;
		for (int i = 0; i < rowsCount; i++) {
			TableRow row = (TableRow) numbers.getChildAt(i);
			int cellCount = row.getChildCount();
			for (int j = 0; j < cellCount; j++) {
				View cell = row.getChildAt(j);
				// colorIndex runs across rows, so a second row continues where the first row
				// ended.
				int color = COLORS[colorIndex++];

				Drawable background = cell.getBackground();
				// SRC_ATOP tints the cell background's opaque pixels with the colour, which is
				// made opaque by ORing in the alpha byte.
				background.setColorFilter(new PorterDuffColorFilter(0xFF000000 | color,
						PorterDuff.Mode.SRC_ATOP));
				cell.setOnClickListener(new ColorCellClickListener(this, color));
			}
		}

		View close = findViewById(R.id.close);
		close.setOnClickListener(this);

		setCancelable(true);
		// The back key cancels the dialog; touches outside it do not.
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new ColorPickerCancelListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Context context = getContext();

		// A themed dialog's context wraps the context passed in, so the host is found as the
		// wrapper's base context. A matched volume key returns true and skips the default
		// handling.
		if (context instanceof ContextThemeWrapper) {
			ContextThemeWrapper wrapper = (ContextThemeWrapper) context;

			Context baseContext = wrapper.getBaseContext();

			if (baseContext instanceof VolumeKeyListener) {
				VolumeKeyListener volumeKeyListener = (VolumeKeyListener) baseContext;

				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					volumeKeyListener.onVolumeUp();
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					volumeKeyListener.onVolumeDown();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
