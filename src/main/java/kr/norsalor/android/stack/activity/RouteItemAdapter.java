/*
 * Fills the route dialog's grid with one view per CellInfo from the dialog's shared list, reusing
 * recycled views through RouteItemHolder. The departure cell shows an arrow for the dialog's
 * current heading, and every other cell shows a selection marker only if it is enabled. Both
 * fields are read from the dialog at bind time, so a notifyDataSetChanged after they change
 * redraws the grid.
 */
package kr.norsalor.android.stack.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.CellInfo;

final class RouteItemAdapter extends ArrayAdapter {
	final CustomRouteDialog dialog;
	private final LayoutInflater inflater;
	RouteItemAdapter(CustomRouteDialog dialog, Context context, ArrayList routeItems) {
		// Resource id 0 is passed because getView inflates custom_route_item itself.
		super(context, 0, routeItems);
		this.dialog = dialog;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Maps the dialog's heading to an arrow icon, for example 0 to east and -90 to south; any
	 * other angle falls back to north.
	 */
	private int getDirectionIcon() {
		int iconRes = R.drawable.ic_albert_north;
		switch (dialog.orientation) {
		case 90 :
			iconRes = R.drawable.ic_albert_north;
			break;
		case 0 :
			iconRes = R.drawable.ic_albert_east;
			break;
		case -90 :
			iconRes = R.drawable.ic_albert_south;
			break;
		case 180 :
			iconRes = R.drawable.ic_albert_west;
			break;
		}
		return iconRes;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_route_item, parent, false);
			holder = new RouteItemHolder();
			holder.selectionView = convertView.findViewById(R.id.selection);
			holder.departureIcon = (ImageView) convertView.findViewById(R.id.departure);
			convertView.setTag(holder);
		} else {
			holder = (RouteItemHolder) convertView.getTag();
		}
		CellInfo cellInfo = (CellInfo) getItem(position);
		if (cellInfo != null) {
			// The icon is set on every bind because a recycled view would otherwise keep the
			// previous heading's image.
			holder.departureIcon.setImageResource(getDirectionIcon());
			if (cellInfo.getPosition() == dialog.departure) {
				holder.departureIcon.setVisibility(View.VISIBLE);
				holder.selectionView.setVisibility(View.GONE);
			} else {
				holder.departureIcon.setVisibility(View.GONE);
				// A cell that is not the departure shows its marker only when enabled, matching
				// the cells that onItemClick accepts.
				holder.selectionView.setVisibility(cellInfo.getEnabled() ? View.VISIBLE : View.GONE);
			}
		}
		return convertView;
	}

}
