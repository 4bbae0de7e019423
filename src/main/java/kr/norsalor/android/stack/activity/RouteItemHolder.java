/*
 * Caches a grid cell's departure icon and selection marker so RouteItemAdapter avoids findViewById
 * when it rebinds a recycled view.
 */
package kr.norsalor.android.stack.activity;

import android.view.View;
import android.widget.ImageView;

final class RouteItemHolder {
	ImageView departureIcon;
	View selectionView;
}
