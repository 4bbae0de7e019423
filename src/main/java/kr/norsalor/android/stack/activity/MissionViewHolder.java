/*
 * Cached child views of one mission row, kept in the row's tag.
 */
package kr.norsalor.android.stack.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class MissionViewHolder {
	ImageView background;
	TextView title;
	TextView age;
}
