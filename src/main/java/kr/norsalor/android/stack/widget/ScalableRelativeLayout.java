/*
 * A RelativeLayout that passes itself to DisplayScaler.scaleLayout and then to scalePadding once
 * its XML children are inflated.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScalableRelativeLayout extends RelativeLayout implements ScalableView {

    @SuppressWarnings("UnusedDeclaration")
    public ScalableRelativeLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only during XML inflation, so instances created in code are never scaled here.
        DisplayScaler.scaleLayout(this);
        DisplayScaler.scalePadding(this);
    }

}
