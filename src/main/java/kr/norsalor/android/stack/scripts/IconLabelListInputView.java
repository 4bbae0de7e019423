/*
 * Holds an icon-and-label dropdown as the edit control of a block's data slot and refuses every
 * drag onto itself; createView inflates it and binds the slot in one step.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import kr.norsalor.android.stack.drag.DragEvent;
import kr.norsalor.android.stack.mini.R;
import org.bravilor.model.Block;

public final class IconLabelListInputView extends BlockSlot {

	public IconLabelListInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static final IconLabelListInputView createView(final LayoutInflater inflater, final ViewGroup parent, 
			final int dataIndex, final Block block) {
		IconLabelListInputView view = (IconLabelListInputView) inflater.inflate(
				R.layout.block_input_icon_label_list, parent, false);
		view.createDataBlockView(inflater, dataIndex, block);
		return view;
	}
	
	/**
	 * The dropdown is created with this view as its parent and installed as the edit button before
	 * the slot data is bound.
	 */
	private void createDataBlockView(final LayoutInflater inflater, final int dataIndex, final Block block) {
		setupEditButton(IconLabelListDropDown.createView(inflater, this, dataIndex, block));
		setBlockData(dataIndex, block);
	}
	
	@Override
	public boolean acceptsDrag(DragEvent event) {
		// Returns false for every drag event, so no brick can ever be dropped into this input.
		return false;
	}
}
