/*
 * A GridView that multiplies its XML spacing and column width by DisplayScaler.getScaleFactor()
 * when it is built, and scales its layout and padding after inflation. The scaled column width and
 * horizontal spacing are kept in fields. onMeasure uses them to set an exact width when the grid
 * wraps its content without stretching.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.Styleables;

public final class ScalableGridView extends GridView implements ScalableView {

    private int columnWidth;
    private int horizontalSpacing;

    @SuppressWarnings("UnusedDeclaration")
    public ScalableGridView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScalableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gridViewStyle);
    }

    @SuppressWarnings("SameParameterValue")
    public ScalableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float factor = DisplayScaler.getScaleFactor();

        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.GridView, defStyle, 0);

        final int unscaledHorizontalSpacing = a.getDimensionPixelOffset(Styleables.GridView_horizontalSpacing, 0);
        // Adding 0.5 before the int cast rounds to the nearest pixel: factor 1.5 on 7 px gives
        // 10.5 + 0.5 = 11.
        final int scaledHorizontalSpacing = (int) (factor * unscaledHorizontalSpacing + 0.5f);
        setHorizontalSpacing(scaledHorizontalSpacing);
        final int unscaledVerticalSpacing = a.getDimensionPixelOffset(Styleables.GridView_verticalSpacing, 0);
        final int scaledVerticalSpacing = (int) (factor * unscaledVerticalSpacing + 0.5f);
        setVerticalSpacing(scaledVerticalSpacing);
        // -1 marks a missing column width; only a positive value is scaled and applied, otherwise
        // the GridView keeps its own default.
        int scaledColumnWidth = a.getDimensionPixelOffset(Styleables.GridView_columnWidth, -1);
        if (scaledColumnWidth > 0) {
            scaledColumnWidth = (int) (factor * scaledColumnWidth + 0.5f);
            setColumnWidth(scaledColumnWidth);
        }

        // The TypedArray is recycled once every attribute has been read.
        a.recycle();

        columnWidth = scaledColumnWidth;
        horizontalSpacing = scaledHorizontalSpacing;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DisplayScaler.scaleLayout(this);
        DisplayScaler.scalePadding(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is replaced only for WRAP_CONTENT with NO_STRETCH; every other case uses
        // the parent's spec.
        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT && getStretchMode() == NO_STRETCH) {
            final int columns = getNumColumns();
            // Example: 3 columns of 100 px, with padding of 10 + 10 and spacing of 8, give 300 +
            // 20 + 3*8 = 344 px as an exact width.
            final int width = columns * columnWidth + getPaddingLeft() + getPaddingRight();
            final int spacing = columns * horizontalSpacing;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + spacing, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
