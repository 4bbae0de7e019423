/*
 * Tappable text showing a block slot's value. When the block is enabled, a click opens a number
 * edit dialog at the top of the window. That dialog's listener receives this view and the slot's
 * current data handler. The dialog's title and message resource ids are captured at bind time and
 * read only on click.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.bravilor.model.BlockValue;

public final class NumberEditText extends TextBlockView implements View.OnClickListener {
	private int titleResId;
	private int messageResId;
	ValueSelectionListener valueChangedListener;

	public static final NumberEditText create(LayoutInflater inflater, ViewGroup root, int slotIndex, Block block, int titleResId, int messageResId) {
		final NumberEditText editText = (NumberEditText) inflater.inflate(R.layout.block_number_edittext, root, false);
		editText.bind(slotIndex, block, titleResId, messageResId);
		return editText;
	}

	public NumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void bind(int slotIndex, Block block, int titleResId, int messageResId) {
		BlockValue handler = block.getSlot(slotIndex);
		setDataHandlerAndText(handler);
		// Disabled blocks get no click listener, so their value cannot be opened for editing here.
		if (block.isEnabled()) {
			setOnClickListener(this);
		}
		setupView(block);
		// The dialog's title and message are stored here and used only when a click opens the
		// dialog, so they must be bound before the view is clickable by the user.
		this.titleResId = titleResId;
		this.messageResId = messageResId;
	}


	@Override
	public void onClick(View view) {

		BlockValue handler = getDataHandler();

		// Each click builds a fresh dialog and listener, so nothing from an earlier edit is
		// carried over.
		NumberEditDialog dialog = new NumberEditDialog(getContext(), titleResId, messageResId);
		dialog.setListener(new NumberEditTextListener(this, handler));

		Window window = dialog.getWindow();
		// Only the gravity of the window's existing attributes is changed, pinning the dialog to
		// the top; the attributes are written back before show.
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP;
		window.setAttributes(params);

		dialog.show();
	}

	public void setOnValueChangedListener(ValueSelectionListener valueChangedListener){
		this.valueChangedListener = valueChangedListener;
	}

}
