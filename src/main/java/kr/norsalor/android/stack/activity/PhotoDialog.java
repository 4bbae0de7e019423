/*
 * Dialog fragment that lists the photos held in the application's image cache; tapping one opens
 * PhotoDetailActivity with that photo's path. The item list is shared with the adapter and
 * refilled in onStart, so each start shows the cache's current entries.
 */
package kr.norsalor.android.stack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.StackApplication;
import kr.norsalor.android.stack.provider.PhotoRecord;
import kr.norsalor.android.stack.widget.BaseDialogFragment;

public final class PhotoDialog extends BaseDialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The adapter reads this same list object, so refilling it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private final ArrayList<PhotoRecord> items = new ArrayList<PhotoRecord>();
	private PhotoListAdapter adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.photo_dialog,
				container, false);
		final ListView list = (ListView) rootView.findViewById(R.id.items);
		adapter = new PhotoListAdapter(getActivity(), items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		rootView.findViewById(R.id.close).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The tapped row's record supplies the value passed as the "path" extra.
		final PhotoRecord item = (PhotoRecord) parent
				.getItemAtPosition(position);
		final Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
		intent.putExtra("path", item.getPath());
		startActivity(intent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		final Activity activity = getActivity();
		// The adapter is created in onCreateView, which runs before onStart. Without an activity
		// the list keeps its previous contents.
		if (activity != null) {
			final StackApplication application = (StackApplication) activity.getApplication();
			items.clear();
			items.addAll(application.getImageCache().getEntries());
			adapter.notifyDataSetChanged();
		}
	}
}
