/*
 * Array adapter that shows each keyword string in a row inflated from search_autocomplete_item.
 * Rows are recycled: the title TextView is looked up once at inflation and stored as the view's
 * tag, so reused rows skip findViewById.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;

final class SuggestionAdapter extends ArrayAdapter<String> {

	private final LayoutInflater inflater;

	SuggestionAdapter(final Context context, final ArrayList<String> objects) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view;
		TextView title;
		if (convertView == null) {
			// attachToRoot is false because the list attaches the row itself; the parent is still
			// passed so its layout params apply.
			view = inflater.inflate(R.layout.search_autocomplete_item, parent, false);
			title = (TextView) view.findViewById(R.id.title);
			view.setTag(title);
		} else {
			view = convertView;
			title = (TextView) convertView.getTag();
		}
		final String keyword = getItem(position);
		if (keyword != null) {
			title.setText(keyword);
		}
		return view;
	}
}
