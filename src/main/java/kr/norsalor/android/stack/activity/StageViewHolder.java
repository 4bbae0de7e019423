/*
 * Holds a row's title, provider and delete views, cached in the row's tag by StageListAdapter.
 */
package kr.norsalor.android.stack.activity;

import android.view.View;
import android.widget.TextView;

final class StageViewHolder {
	TextView titleView;
	TextView providerView;
	View deleteButton;
}
