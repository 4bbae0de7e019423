/*
 * A ListView that, after inflation, scales its divider height and then its layout and padding
 * through DisplayScaler.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScalableListView extends ListView implements ScalableView {

    @SuppressWarnings("UnusedDeclaration")
    public ScalableListView(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        float factor = DisplayScaler.getScaleFactor();
        // All three steps are skipped when the factor is exactly 1.
        if (factor != 1) {
            // Rounds to the nearest pixel: factor 2 turns a 1 px divider into (int)(2*1 + 0.5) = 2
            // px, and factor 1.5 turns 3 px into 5.
            setDividerHeight((int) (factor * getDividerHeight() + 0.5f));
            DisplayScaler.scaleLayout(this);
            DisplayScaler.scalePadding(this);
        }
    }

}
