/*
 * Adapts the dialog's own items list, so records the dialog adds or removes show after
 * notifyDataSetChanged. Each row view is inflated once, and its children are cached in a
 * StageViewHolder kept as the view's tag for reuse when recycled. Every bind attaches new
 * listeners tied to that row's record. A row tap loads the stage, and the delete button deletes
 * it.
 */
package kr.norsalor.android.stack.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.StageRecord;

final class StageListAdapter extends ArrayAdapter {
	final CustomLoadDialog dialog;
	private final LayoutInflater inflater;

	StageListAdapter(CustomLoadDialog dialog, Context context,
					 ArrayList records) {
		// The resource id is 0 because getView inflates its own row layout.
		super(context, 0, records);
		this.dialog = dialog;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StageViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_load_item, parent, false);
			holder = new StageViewHolder();
			holder.titleView = ((TextView) convertView.findViewById(R.id.title));
			holder.providerView = ((TextView) convertView.findViewById(R.id.provider));
			holder.deleteButton = convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (StageViewHolder) convertView.getTag();
		}
		StageRecord record = (StageRecord) getItem(position);
		if (record != null) {
			holder.titleView.setText(record.getTitle());
			holder.providerView.setText(record.getProviderName());

			convertView.setOnClickListener(new ItemClickListener(this, record));

			if (record.isDeletable()) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new DeleteClickListener(this, record));
			} else {
				// Hiding matters for recycled rows, which may still show a delete button bound to
				// an earlier record.
				holder.deleteButton.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
