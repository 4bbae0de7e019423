/*
 * Holds the attribute arrays for the GridView and DialogLayout styleables, with index constants
 * giving each attribute's position in its array.
 */
package kr.norsalor.android.stack.mini;

public final class Styleables {

    public static final int[] DialogLayout;
    public static final int DialogLayout_weight = 0;
    public static final int DialogLayout_width = 1;
    public static final int[] GridView;
    public static final int GridView_columnWidth = 2;
    public static final int GridView_horizontalSpacing = 0;
    public static final int GridView_verticalSpacing = 1;

    static {
        // The index constants must match these positions: horizontalSpacing 0, verticalSpacing 1
        // and columnWidth 2; for DialogLayout, weight 0 and width 1.
        GridView = new int[] { R.attr.horizontalSpacing, R.attr.verticalSpacing, R.attr.columnWidth };
        DialogLayout = new int[] { R.attr.weight, R.attr.width };
    }
}
