package kr.norsalor.android.stack.scripts;

import android.view.View;

/**
 * Same ordering as the string item listener: notify, mark clicked, then close.
 */
class IconItemClickListener implements View.OnClickListener {
	final BlockListPopup owner;
	private final int position;

	IconItemClickListener(BlockListPopup downloadView, int position) {
		owner = downloadView;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		SelectionListener listener = owner.selectionListener;
		if (listener != null) {
			listener.onSelectionChanged(position);
		}
		owner.itemClicked = true;
		owner.dismiss();
	}
}
