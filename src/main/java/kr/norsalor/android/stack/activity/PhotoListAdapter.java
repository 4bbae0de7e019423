/*
 * Array adapter that renders PhotoRecord rows with a title and a thumbnail. It reuses rows through
 * a PhotoViewHolder held in each view's tag.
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

import kr.norsalor.android.stack.helper.ImageLoader;
import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.provider.PhotoRecord;

final class PhotoListAdapter extends ArrayAdapter<PhotoRecord> {

	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	
	PhotoListAdapter(Context context, ArrayList<PhotoRecord> objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		
		// One loader is created per adapter and shared by all of its rows.
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhotoViewHolder viewHolder;
		// Child views are inflated and cached only for a new row; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_item, parent, false);
			
			viewHolder = new PhotoViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.image);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PhotoViewHolder) convertView.getTag();
		}
		final PhotoRecord item = getItem(position);
		if (item != null) {
			viewHolder.title.setText(item.getTitle());
			// Loading the thumbnail is left to ImageLoader, and the target image view may be one
			// recycled from another row.
			imageLoader.displayImage(viewHolder.image, item.getThumbnail());
		}
		return convertView;
	}	
}
