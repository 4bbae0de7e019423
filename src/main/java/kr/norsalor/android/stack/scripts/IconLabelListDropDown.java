/*
 * Shows a dropdown whose display is an icon plus a text label, both taken from an OptionListValue
 * slot of a block. Selecting an item updates the model's selection first and then redraws the icon
 * and text from it. The popup is filled with the option list as icon items.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.bravilor.model.Block;
import org.bravilor.model.OptionListValue;

public final class IconLabelListDropDown extends ListDropDown {

	/**
	 * Looked up in onFinishInflate, so setIcon works only after inflation has finished.
	 */
	private ImageView iconView;
	
	public IconLabelListDropDown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static final IconLabelListDropDown createView(final LayoutInflater inflater, final ViewGroup parent, 
			final int dataIndex, final Block block) {
		IconLabelListDropDown view = (IconLabelListDropDown) inflater.inflate(
				R.layout.block_icon_label_list_dropdown, parent, false);
		view.bindData(dataIndex, block);
		return view;
	}
	
	private void setIcon(int newIcon) {
		iconView.setImageResource(newIcon);
	}
	
	/**
	 * The selected value is used as the icon's drawable resource, and the text is read back from
	 * the model after the selection changes.
	 */
	@Override
	protected void onItemSelected(int pos) {
		// Change selection and display
		OptionListValue optionList = (OptionListValue) getDataHandler();
		optionList.setSelected(pos);
		
		setIcon(optionList.getSelectedValue());
		setText(optionList.getText());
	}
	
	/**
	 * Reads the slot straight from the block to set the icon before the base class binds the data.
	 */
	@Override
	protected void bindData(final int dataIndex, final Block block) {
		OptionListValue optionList = (OptionListValue) block.getSlot(dataIndex);
		setIcon(optionList.getSelectedValue());
		
		super.bindData(dataIndex, block);
	}
	
	/**
	 * An empty or null option list leaves the popup without items.
	 */
	@Override
	protected void setupPopup(final BlockListPopup popup) {
		ArrayList items = 
			((OptionListValue) getDataHandler()).getOptions();
		if (items != null && !items.isEmpty()) {
			// Set items to display
			popup.setIconItems(items);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Caches the icon view once the layout's children exist.
		iconView = (ImageView) findViewById(R.id.icon);
	}

}
