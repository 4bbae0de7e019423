package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kr.norsalor.android.stack.provider.ColorFilters;

import org.bravilor.model.Block;

/**
 * Button that shows a list popup when clicked
 */
public abstract class ListDropDown extends TextBlockView implements View.OnClickListener {
	/**
	 * Package-private, and set here only through setOnSelectionChangedListener.
	 */
	SelectionListener selectionListener;
	private BlockListPopup popup;

	protected ListDropDown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Uses the application context, and the popup background is the darkest colour of the tagged
	 * block.
	 */
	private BlockListPopup createPopup() {
		BlockListPopup popup;

		Context context = getContext();
		if (context != null) {
			// The application context keeps the cached popup from holding the activity.
			context = context.getApplicationContext();
		}

		// Without a context the popup stays null, and the next click tries again to build it.
		if (context == null) {
			popup = null;
		} else {
			int bgColor = ColorFilters.getDarkestColor((Block)getTag());
			popup = new BlockListPopup(context, bgColor);
			popup.setSelectionListener(new DropdownSelectionForwarder(this));
		}
		return popup;
	}

	/**
	 * Overridable to fill list when clicked
	 * @param listPopup popup to display
	 */
	protected abstract void setupPopup(BlockListPopup listPopup);

	/**
	 * Overridable to handle item selection
	 * @param index the selected item's index
	 */
	protected abstract void onItemSelected(int index);

	/**
	 * Clicks are bound only for enabled blocks, so disabled dropdowns never open.
	 */
	protected void bindData(int slotIndex, Block blockData) {
		setDataHandlerAndText(blockData.getSlot(slotIndex));

		if(blockData.isEnabled()) {
			setOnClickListener(this);// Add onClickListener when enabled
		}
		setupView(blockData);// Apply display-style
	}

	/**
	 * The popup is built once and reused, but it is filled again on every click so the items stay
	 * current.
	 */
	@Override
	public void onClick(View view) {
		if (popup == null) {
			popup = createPopup();
		}

		// Read once into a local, so the null check and the calls use the same popup.
		final BlockListPopup listPopup = popup;
		if (listPopup != null) {
			setupPopup(listPopup);
			listPopup.showAt(view, 3, -1.5f);
		}
	}

	public void setOnSelectionChangedListener(SelectionListener selectionChangedListener) {
		selectionListener = selectionChangedListener;
	}
}
