/*
 * A ScalableRelativeLayout sized to half the display width, with height equal to width times 9/32,
 * ignoring the parent's specs.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class MainMenu extends ScalableRelativeLayout {

    @SuppressWarnings("UnusedDeclaration")
    public MainMenu(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public MainMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels / 2;
        // Integer math: a 1080-pixel-wide display gives a width of 540 and a height of 540*9/32 =
        // 4860/32 = 151 after truncation.
        int height = width * 9 / 32;

        // Both specs are EXACTLY, so the parent cannot stretch or shrink the menu.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
