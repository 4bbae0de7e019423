/*
 * Handles a tap on a row by asking the dialog, through the adapter, to load that row's fixed
 * record.
 */
package kr.norsalor.android.stack.activity;

import android.view.View;

import kr.norsalor.android.stack.provider.StageRecord;

class ItemClickListener implements View.OnClickListener {
	final StageListAdapter adapter;
	private final StageRecord item;

	ItemClickListener(StageListAdapter adapter, StageRecord item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		adapter.dialog.loadItem(item);
	}
}
