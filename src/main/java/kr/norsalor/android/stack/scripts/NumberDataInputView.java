/*
 * Slot view for a block's number input. The static factory inflates the layout, and initialize
 * adds a number edit text for the slot as the edit button. If the slot's value is a nested block,
 * it attaches that block's view, then records the slot index and block. The view refuses every
 * drag.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.bravilor.model.BlockValue;
import org.bravilor.model.NumberValue;

public final class NumberDataInputView extends BlockSlot {
	public static final NumberDataInputView create(LayoutInflater inflater, ViewGroup root, int slotIndex, Block block, int titleResId, int messageResId) {
		// Passing false inflates with root only for layout params, so the caller decides where the
		// view is added.
		final NumberDataInputView slotView = (NumberDataInputView) inflater.inflate(R.layout.block_input_number_data, root, false);
		slotView.initialize(inflater, slotIndex, block, titleResId, messageResId);
		return slotView;
	}

	public NumberDataInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initialize(LayoutInflater inflater, int slotIndex, Block block, int titleResId, int messageResId) {
		final NumberEditText editText = NumberEditText.create(inflater, this, slotIndex, block, titleResId, messageResId);
		setupEditButton(editText);

		BlockValue data = block.getSlot(slotIndex);
		// Only a value that is both a Block and a NumberValue gets its own attached block view;
		// any other value is shown only through the edit text.
		if (data instanceof Block && data instanceof NumberValue) {
			attachDataBlock(inflater, (Block) data);
		}
		setBlockData(slotIndex, block);
	}

	@Override
	public boolean acceptsDrag(DragEvent dragEvent) {
		// Do not accept drag events.
		return false;
	}
}
