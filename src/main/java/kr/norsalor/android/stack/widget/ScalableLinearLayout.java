/*
 * A LinearLayout that, after XML inflation of its children, hands itself to
 * DisplayScaler.scaleLayout and then to scalePadding.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScalableLinearLayout extends LinearLayout implements ScalableView {

    @SuppressWarnings("UnusedDeclaration")
    public ScalableLinearLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Called only for views inflated from XML; a layout built with new skips both scaling
        // calls.
        DisplayScaler.scaleLayout(this);
        DisplayScaler.scalePadding(this);
    }

}
