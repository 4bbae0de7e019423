/*
 * Groups one icon view with two text views, a title and a subtitle.
 */
package kr.norsalor.android.stack.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class BoardViewHolder {
	ImageView icon;
	TextView title;
	TextView subtitle;
}
