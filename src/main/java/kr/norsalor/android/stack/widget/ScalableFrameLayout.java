/*
 * A FrameLayout that, once its children are inflated from XML, passes itself to
 * DisplayScaler.scaleLayout and then to scalePadding.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScalableFrameLayout extends FrameLayout implements ScalableView {

    @SuppressWarnings("UnusedDeclaration")
    public ScalableFrameLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only during XML inflation, so an instance created with new never
        // reaches these calls.
        DisplayScaler.scaleLayout(this);
        DisplayScaler.scalePadding(this);
    }

}
