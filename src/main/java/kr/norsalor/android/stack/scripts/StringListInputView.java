/*
 * Slot view for a block's string list input. The factory inflates the layout, adds a string list
 * drop-down for the slot as the edit button, and records the slot index and block. Unlike the
 * number slot, it never attaches a nested block view, and it refuses every drag.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;

public final class StringListInputView extends BlockSlot {
	public static final StringListInputView create(LayoutInflater inflater, ViewGroup root, int slotIndex, Block block) {
		final StringListInputView slotView = (StringListInputView) inflater.inflate(R.layout.block_input_string_list, root, false);
		slotView.createDataBlockView(inflater, slotIndex, block);
		return slotView;
	}

	public StringListInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void createDataBlockView(LayoutInflater inflater, int slotIndex, Block block) {
		final StringListDropDown dropdown = StringListDropDown.create(inflater, this, slotIndex, block);
		setupEditButton(dropdown);
		// Slot data is recorded after the drop-down has been built and set as the edit button.
		setBlockData(slotIndex, block);
	}

	@Override
	public boolean acceptsDrag(DragEvent dragEvent) {
		// Do not accept drag events.
		return false;
	}
}
