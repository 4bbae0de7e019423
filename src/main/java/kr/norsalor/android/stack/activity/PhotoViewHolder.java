/*
 * Cached title and image views of one photo row, kept in the row's tag.
 */
package kr.norsalor.android.stack.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class PhotoViewHolder {
	TextView title;
	ImageView image;
}
