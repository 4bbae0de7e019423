/*
 * Shows a dropdown list anchored to a view, built from either plain text labels or icon-and-label
 * rows. A caller fills the list with setStringItems or setIconItems and registers a
 * SelectionListener, then calls showAt. showAt measures the content and places the popup below or
 * above the anchor. Each row's PopupItemClickListener reports the row index, sets itemClicked and
 * dismisses, so onDismiss can tell a pick from any other dismissal.
 */
package kr.norsalor.android.stack.scripts;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.widget.DisplayScaler;
import kr.norsalor.android.stack.widget.ScalableLinearLayout;

import org.bravilor.model.Choice;
import ui.popup.base.BasePopupWindow;

public final class BlockListPopup extends BasePopupWindow implements PopupWindow.OnDismissListener {
	/**
	 * Pixels per dp, already multiplied by the display scale factor, so the dp offsets given to
	 * showAt become pixels with a single multiply.
	 */
	private float density;
	private ScalableLinearLayout tracksLayout;
	private LayoutInflater inflater;
	/**
	 * Package-visible so PopupItemClickListener can read it when a row is tapped.
	 */
	SelectionListener selectionListener;
	private View popupView;
	/**
	 * Set by PopupItemClickListener just before it dismisses; showAt clears it so each showing
	 * starts as not picked.
	 */
	boolean itemClicked;
	private DismissListener dismissListener;

	private void initPopupView(int popupLayoutId, int bgColor) {
		popupView = (ViewGroup)inflater.inflate(popupLayoutId, null);
		tracksLayout = (ScalableLinearLayout)popupView.findViewById(R.id.tracks);
		// The root was inflated without a parent, so it gets wrap-content params here; showAt
		// later writes a height into them when the list must be clipped.
		popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(popupView);
		setOnDismissListener(this);

		View bgView = popupView.findViewById(R.id.background);
		bgView.setBackgroundColor(bgColor);
	}

	public BlockListPopup(Context context, int bgColor) {
		super(context);

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopupView(R.layout.block_list_dropdown_popup, bgColor);

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Example: with one dp equal to 2 pixels and a scale factor of 1.5, density becomes 3.0.
		density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f * DisplayScaler.getScaleFactor(), displayMetrics);
	}

	public void showAt(View view, float dx, float dy) {
		if (view != null) {
			preShow();
			// Reset per showing, so a pick from an earlier showing cannot suppress the next
			// dismiss callback.
			itemClicked = false;

			// Screen bounds of the anchor view, taking the display scale into account
			float scaleFactor = DisplayScaler.getScaleFactor();
			int[] location = DisplayScaler.getLocationInWindow(view);
			int x0 = location[0];
			int y0 = location[1];
			// The anchor's width and height are multiplied by the scale factor to get its right
			// and bottom edges in the same space as its window location.
			int x1 = (int)(location[0] + scaleFactor * view.getWidth());
			int y1 = (int)(location[1] + scaleFactor * view.getHeight());

			Rect bounds = new Rect(x0, y0, x1, y1);

			// Measured before showing so the placement below can use the content's natural size.
			popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int measuredWidth = popupView.getMeasuredWidth();
			int measuredHeight = popupView.getMeasuredHeight();

			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();

			int dxScaled = (int)(density * dx);
			int dyScaled = (int)(density * dy);
			// A 3 dp border allowance, subtracted in the overflow checks and added back to
			// positions and sizes.
			int borderScaled = (int)(density * 3);

			int popupX;// Popup x-position
			// Example: screen 1080, popup width 400, anchor left 800, dx 9, border 9 gives
			// 800+400+9-9 = 1200 > 1080, so the popup is pinned at 1080-400+9 = 689. It is clamped
			// to 0 when it is wider than the screen.
			if (bounds.left + measuredWidth + dxScaled - borderScaled > screenWidth) {
				popupX = screenWidth - measuredWidth + borderScaled;
				if (popupX < 0) {
					popupX = 0;
				}
			} else {
				popupX = bounds.left + dxScaled;

				// A popup narrower than the anchor has its list widened to the anchor's width less
				// dx on both sides, plus the border. Example: anchor 600, measured 300, dx 9,
				// border 9: 309 < 600, so the width becomes 591.
				if (measuredWidth + dxScaled * 2 - borderScaled < bounds.width()) {
					tracksLayout.getLayoutParams().width = bounds.width() - dxScaled * 2 + borderScaled;
				}
			}

			int popupY;// Popup y-position
			int spaceBelow = screenHeight - bounds.bottom;
			// Show below the anchor when there is room, otherwise above it
			if (spaceBelow - dyScaled >= measuredHeight) {
				popupY = bounds.bottom + dyScaled;
				if (measuredHeight > spaceBelow - dyScaled) {
					popupView.getLayoutParams().height = spaceBelow - dyScaled;
				}
			} else {
				// If the content does not fit above the anchor, its height is cut to that space
				// and it sits at the top of the screen. Otherwise its bottom meets the anchor's
				// top. Example: density 3 and dy -1.5 give dyScaled -4; with top 500, height 200
				// and border 9, popupY = 500-200+4+9 = 313.
				if (measuredHeight - borderScaled > bounds.top + (-dyScaled)) {
					popupView.getLayoutParams().height = bounds.top + (-dyScaled) + borderScaled;
					popupY = 0;
				} else {
					popupY = bounds.top - measuredHeight + (-dyScaled) + borderScaled;
				}
			}

			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupX, popupY);
		}
	}

	/**
	 * Fill list with simple views representing the string items provided
	 * @param items the labels to show
	 */
	public void setStringItems(ArrayList<String> items) {
		// A null list leaves the current rows as they are; any other list replaces all of them.
		if (items != null) {
			tracksLayout.removeAllViews();

			int labelCount = items.size();
			for (int itemId = 0; itemId < labelCount; itemId++) {
				String label = items.get(itemId);
				View labelView = inflater.inflate(R.layout.block_string_list_dropdown_item, tracksLayout, false);
				TextView textView = (TextView)labelView.findViewById(R.id.text);
				textView.setText(label);

				// The listener holds the row's position in items, and that position is the index
				// reported on selection.
				PopupItemClickListener listener = new PopupItemClickListener(this, itemId);
				labelView.setOnClickListener(listener);
				tracksLayout.addView(labelView, itemId);
			}
		}
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setIconItems(ArrayList<Choice> items) {
		if (items != null) {
			tracksLayout.removeAllViews();

			int labelCount = items.size();
			for (int itemId = 0; itemId < labelCount; itemId++) {
				Choice item = items.get(itemId);
				View labelView = inflater.inflate(R.layout.block_icon_label_list_dropdown_item, tracksLayout, false);
				ImageView icon = (ImageView)labelView.findViewById(R.id.icon);
				TextView textView = (TextView)labelView.findViewById(R.id.text);
				// The choice's index is used directly as a drawable resource id.
				int iconResId = item.getIndex();
				icon.setImageResource(iconResId);
				textView.setText(item.getLabel());

				PopupItemClickListener listener = new PopupItemClickListener(this, itemId);
				labelView.setOnClickListener(listener);
				tracksLayout.addView(labelView, itemId);
			}
		}
	}

	@Override
	public void onDismiss() {
		// Only a dismissal without a row pick reaches the DismissListener.
		if (!itemClicked && dismissListener != null) {
			dismissListener.onDismissed();
		}
	}
}
