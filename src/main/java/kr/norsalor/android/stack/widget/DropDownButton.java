/*
 * A button that keeps a list of strings and, when clicked, shows them in a DropDownPopup anchored
 * to the clicked view. The popup is built from the application context on the first click and
 * reused afterwards. Its selection events go to a PopupSelectionForwarder that holds this button.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public final class DropDownButton extends Button implements View.OnClickListener {

    private ArrayList items = new ArrayList();
    private DropDownPopup popup;
    OnDropDownItemSelectedListener selectionListener;

    @SuppressWarnings("UnusedDeclaration")
    public DropDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Returns null when no context can be found; popup then stays null and the next click tries
     * again.
     */
    private DropDownPopup createPopup() {
        Context context = getContext();
        if (context != null)
            context = context.getApplicationContext();
        if (context == null)
            return null;
        else {
            DropDownPopup result = new DropDownPopup(context);
            result.setOnSelectListener(new PopupSelectionForwarder(this));
            return result;
        }
    }

    /**
     * Negative or out-of-range positions give an empty string instead of throwing.
     */
    public String getItem(int position) {
        if (position >= 0 && position < items.size())
            return (String) items.get(position);
        else
            return "";
    }

    public void addItem(String item) {
        // Null and duplicate strings are skipped here, but setItems copies its list without that
        // check.
        if (item != null && !items.contains(item))
            items.add(item);
    }

    @Override
    public void onClick(View view) {
        if (popup == null)
            popup = createPopup();
        if (popup != null) {
            // Items are passed again on every click, so changes made since the last showing
            // appear.
            popup.setItems(items);
            popup.show(view);
        }
    }

    public void setItems(ArrayList items) {
        // A null list leaves the current items as they are; otherwise they are replaced.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void setOnSelectionChangedListener(OnDropDownItemSelectedListener listener) {
        selectionListener = listener;
    }
}
