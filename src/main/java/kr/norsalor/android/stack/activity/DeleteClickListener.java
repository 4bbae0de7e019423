/*
 * Handles a row's delete button by passing that row's fixed record through the adapter to the
 * dialog's deleteItem.
 */
package kr.norsalor.android.stack.activity;

import android.view.View;

import kr.norsalor.android.stack.provider.StageRecord;

class DeleteClickListener implements View.OnClickListener {
	final StageListAdapter adapter;
	private final StageRecord item;

	DeleteClickListener(StageListAdapter adapter, StageRecord item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.dialog.deleteItem(item);
	}
}
