/*
 * Array adapter that renders each Mission as a row with a background image, a title and an age
 * label. It reuses rows through a MissionViewHolder stored in each view's tag.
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
import kr.norsalor.android.stack.widget.DisplayScaler;
import org.brironor.mission.Mission;

final class MissionListAdapter extends ArrayAdapter<Mission> {

	final MainActivity activity;
	private final LayoutInflater inflater;
	
	
	MissionListAdapter(MainActivity activity, Context context, ArrayList<Mission> objects) {
		super(context, 0, objects);
		
		this.activity = activity;
		
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MissionViewHolder viewHolder;
		
		// A new row is inflated, its child views are cached in the tag and the layout is scaled
		// once. A recycled row skips all of this and reuses the tag's holder.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.mission_item, parent, false);
			viewHolder = new MissionViewHolder();
			viewHolder.background = (ImageView)convertView.findViewById(R.id.background);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.age = (TextView)convertView.findViewById(R.id.age);
			convertView.setTag(viewHolder);
			
			DisplayScaler.scaleLayout(convertView);
		} else {
			viewHolder = (MissionViewHolder) convertView.getTag();
		}
		
		Mission mission = getItem(position);
		if (mission != null) {
			// The resolved title serves both as the visible title and as the image's content
			// description.
			final String missionTitle = getContext().getString(mission.getTitleRes());
			viewHolder.background.setImageResource(mission.getMenuBackground());
			viewHolder.background.setContentDescription(missionTitle);
			viewHolder.title.setText(missionTitle);
			viewHolder.age.setText(mission.getAgeTitleRes());
			// A row is enabled only when its mission reports itself finished.
			convertView.setEnabled(mission.isFinished());
		}
		return convertView;
	}
	
}
