/*
 * Adapts a list of MissionSpec entries to rows of the custom board layout, each row showing an
 * image, a title and a description taken from the entry. Rows are reused: when a row is first
 * inflated, its child views are looked up once and kept in a holder stored as the view's tag, and
 * later calls only rebind that holder's views.
 */
package kr.norsalor.android.stack.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.brironor.mission.MissionSpec;

final class BoardItemAdapter extends ArrayAdapter<MissionSpec> {
	private final LayoutInflater inflater;

	BoardItemAdapter(Context context, ArrayList<MissionSpec> items) {
		// The layout argument is 0 because getView inflates custom_board_item itself and never
		// uses the base class's default row.
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BoardViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_board_item, parent,
					false);
			holder = new BoardViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (BoardViewHolder) convertView.getTag();
		}

		MissionSpec item = getItem(position);

		if (item != null) {
			holder.icon.setImageResource(item.getBackgroundRes());
			holder.title.setText(item.getTitleRes());
			holder.subtitle.setText(item.getDescriptionRes());
		}
		return convertView;
	}
}
