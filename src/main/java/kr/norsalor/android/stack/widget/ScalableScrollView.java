/*
 * A ScrollView that, after XML inflation, passes itself to DisplayScaler.scaleLayout and then to
 * scalePadding.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScalableScrollView extends ScrollView implements ScalableView {

    @SuppressWarnings("UnusedDeclaration")
    public ScalableScrollView(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate is reached only through XML inflation, so a ScrollView made with new is
        // not scaled.
        DisplayScaler.scaleLayout(this);
        DisplayScaler.scalePadding(this);
    }

}
