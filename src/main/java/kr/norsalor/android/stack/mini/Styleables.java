package kr.norsalor.android.stack.mini;

/**
 * Attribute arrays paired with index constants. Each constant is a position in its array, so
 * entries must stay in this order.
 */
public final class Styleables {

    public static final int[] DialogLayout;
    public static final int DialogLayout_weight = 0;
    public static final int DialogLayout_width = 1;
    public static final int[] GridView;
    public static final int GridView_columnWidth = 2;
    public static final int GridView_horizontalSpacing = 0;
    public static final int GridView_verticalSpacing = 1;

    static {
        // GridView_horizontalSpacing is index 0, verticalSpacing is 1 and columnWidth is 2.
        int[] tempGridView = new int[3];
        tempGridView[0] = 2130771971;
        tempGridView[1] = 2130771972;
        tempGridView[2] = 2130771973;
        GridView = tempGridView;
        int[] tempDialogLayout = new int[2];
        tempDialogLayout[0] = 2130771968;
        tempDialogLayout[1] = 2130771969;
        DialogLayout = tempDialogLayout;
    }
}
