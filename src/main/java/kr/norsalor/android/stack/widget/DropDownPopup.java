/*
 * Shows a list of text rows as a popup beside an anchor view and reports which row was clicked.
 * setItems builds one row per string, each with a PopupItemClickListener holding the row index; a
 * click passes the index to callback, sets itemSelected and dismisses the popup. show places the
 * popup to the right of the anchor, or to its left when it would pass the screen's right edge,
 * with its top at the anchor's top. onDismiss notifies dismissListener only when no row was
 * picked.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import ui.popup.base.BasePopupWindow;

public final class DropDownPopup extends BasePopupWindow implements
        PopupWindow.OnDismissListener {

    private View popupView;
    /**
     * Package-private, because PopupItemClickListener reads callback and sets itemSelected.
     */
    PositionListener callback;
    boolean itemSelected;
    private ViewGroup trackContainer;
    private LayoutInflater inflater;

    private ActionListener dismissListener;

    public DropDownPopup(Context context) {
        super(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();

    }

    private void initView() {

        popupView = inflater.inflate(R.layout.dropdown_button_popup, null);
        trackContainer = (ViewGroup)popupView.findViewById(R.id.tracks);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(popupView);
        setOnDismissListener(this);
    }

    public void show(View anchor) {
        if (anchor == null)
            return;
        preShow();
        // Reset for each showing, so a pick from an earlier showing does not silence this
        // dismissal.
        itemSelected = false;

        // The returned array is shared and overwritten by the next call, so its values are copied
        // into anchorRect at once.
        int [] anchorLocation = DisplayScaler.getLocationInWindow(anchor);

        Rect anchorRect = new Rect(anchorLocation[0], anchorLocation[1], anchorLocation[0] + anchor.getWidth(), anchorLocation[1]
                + anchor.getHeight());

        final int prefHeight;
        final int prefWidth;
        final int xPos;
        final int yPos;

        popupView.measure(-2, -2);
        prefHeight = popupView.getMeasuredHeight(); // width와 height는 하위 뷰의 padding + margin 값 등이
        // 모두 포함된 값이다
        prefWidth = popupView.getMeasuredWidth();

        final int screenWidth = windowManager.getDefaultDisplay().getWidth();
        final int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Example: screen width 1280, anchor from 1000 to 1100 and popup width 300: 1100 + 300 >
        // 1280, so the popup goes to 1000 - 300 = 700, or to 0 if that were negative.
        if (anchorRect.right + prefWidth > screenWidth) {
            // not enough space from the right side, look for space on the left
            // side
            int left = anchorRect.left - prefWidth;
            if (left < 0)
                left = 0;
            xPos = left;
        } else {
            xPos = anchorRect.right;
        }
        yPos = anchorRect.top;
        // Example: screen height 720, anchor top 600 and popup height 200 overflow, so the layout
        // height is set to 720 - 600 = 120.
        if (anchorRect.top + prefHeight > screenHeight) {
            // not enough space below, limit our height to the space below the anchor top

            ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
            layoutParams.height = screenHeight - anchorRect.top;
        }

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

    }

    public void setItems(ArrayList<String> items) {
        // A null list leaves the current rows; any other list, even an empty one, replaces them
        // all.
        if (items == null) {
            return;
        }
        trackContainer.removeAllViews();
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            String item = items.get(i);

            View view = inflater.inflate(R.layout.dropdown_button_item, trackContainer, false);
            ((TextView)view.findViewById(R.id.text)).setText(item);
            view.setOnClickListener(new PopupItemClickListener(this, i));
            trackContainer.addView(view, i);
        }
    }

    public void setOnSelectListener(PositionListener positionListener) {
        callback = positionListener;
    }

    @Override
    public void onDismiss() {
        // Any dismissal reaches here. A row click sets itemSelected first, so only dismissals
        // without a pick reach dismissListener, when one is set.
        if (!itemSelected && dismissListener != null) {
            dismissListener.onAction();
        }
    }




}
