/*
 * Drop-down bound to a block slot holding a string list value. The popup is filled with that
 * value's options. Picking an item stores its position as the selection, then refreshes the shown
 * text from the value.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

import org.bravilor.model.Block;
import org.bravilor.model.StringListValue;

public final class StringListDropDown extends ListDropDown {
	public static final StringListDropDown create(LayoutInflater inflater, ViewGroup root, int slotIndex, Block block) {
		final StringListDropDown dropDown = (StringListDropDown) inflater.inflate(R.layout.block_string_list_dropdown, root, false);
		dropDown.bindData(slotIndex, block);
		return dropDown;
	}

	public StringListDropDown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onItemSelected(int position) {
		// The data handler must be a StringListValue, or the cast throws.
		StringListValue dataBlock = (StringListValue) getDataHandler();
		dataBlock.setSelected(position);
		// Text is read after setSelected so it reflects the newly chosen position.
		setText(dataBlock.getText());
	}

	@Override
	protected void setupPopup(BlockListPopup popup) {
		StringListValue dataBlock = (StringListValue) getDataHandler();
		ArrayList<String> options = dataBlock.getOptions();
		// Null or empty options leave the popup without string items.
		if (options != null && !options.isEmpty()) {
			popup.setStringItems(options);
		}
	}
}
