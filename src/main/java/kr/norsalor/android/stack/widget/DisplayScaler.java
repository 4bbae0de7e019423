/*
 * Scales view sizes, margins, paddings and text sizes from a 1280x720 design toward the real
 * screen. initialize must run first: it fills the static scale factor, screen sides and centring
 * offsets from the display metrics, and until then the factor is 0. scaleLayout and scalePadding
 * multiply pixel values by that factor, rounding to the nearest pixel, and
 * setPaddingAndScaleChildren also rescales one level of children. getLocationInWindow walks up the
 * view tree to find a view's position and writes it into a shared static array that each call
 * overwrites.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

public final class DisplayScaler {
    private static float density;
    private static int screenLongSide;
    private static int screenShortSide;
    /**
     * Smaller of the width and height ratios, so the scaled 1280x720 area fits both sides; a value
     * of 1.0 makes scaleLayout and scalePadding return at once.
     */
    private static float scaleFactor;
    /**
     * Half of the pixels left over on each axis once the scaled design area is placed, clamped at
     * 0.
     */
    private static int offsetX;
    private static int offsetY;

    /**
     * The design size is landscape: the screen's long side is compared to 1280 and its short side
     * to 720.
     */
    private static final int STANDARD_WIDTH = 1280;
    private static final int STANDARD_HEIGHT = 720;

    public static float getScaleFactor() {
        return scaleFactor;
    }

    public static void initialize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;

        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        // Swaps the sides so width is always the long side, whatever the orientation; a portrait
        // 1080x1920 screen is treated as 1920x1080.
        if (deviceHeight > deviceWidth) {
            deviceWidth = displayMetrics.heightPixels;
            deviceHeight = displayMetrics.widthPixels;
        }
        screenLongSide = deviceWidth;
        screenShortSide = deviceHeight;

        // Values are relative to a density of 2: density 3 gives 2/3 and density 1 gives 2. A zero
        // density falls back to 1 so there is no division by zero.
        float densityFactor = displayMetrics.density == 0 ? 1.0f : (2.0f/displayMetrics.density);
        float widthFactor = (float)deviceWidth / (float)STANDARD_WIDTH * densityFactor;

        float heightFactor = (float)deviceHeight / (float)STANDARD_HEIGHT * densityFactor;
        // Example: a 1920x1200 screen at density 2 gives densityFactor 1, widthFactor 1920/1280 =
        // 1.5 and heightFactor 1200/720 ≈ 1.67, so the factor is 1.5.
        scaleFactor = widthFactor;
        if (heightFactor < widthFactor) {
            scaleFactor = heightFactor;
        }

        // Dividing back by densityFactor turns the scaled design size into device pixels; in the
        // example that is 1920x1080, so offsetX is 0 and offsetY is (1200 - 1080) / 2 = 60.
        int scaledDeviceWidth = (int) ((STANDARD_WIDTH*scaleFactor) / densityFactor + 0.5f);
        int scaledDeviceHeight = (int)((STANDARD_HEIGHT*scaleFactor) / densityFactor + 0.5f);

        offsetX = (deviceWidth - scaledDeviceWidth) / 2;
        offsetY = (deviceHeight - scaledDeviceHeight) / 2;

        if (offsetX < 0)
            offsetX = 0;
        if (offsetY < 0)
            offsetY = 0;
    }

    /**
     * Multiplies only positive layout sizes; MATCH_PARENT and WRAP_CONTENT, which are negative,
     * and 0 stay as they are. Example: width 33 at factor 1.5 becomes (int)(49.5 + 0.5) = 50. Each
     * call scales again, so a view should pass through only once.
     */
    public static void scaleLayout(View v) {
        if (v == null)
            return;
        if (scaleFactor == 1.0f)
            return;

        // A view that has no layout params yet has nothing to scale and is left alone.
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams == null)
            return;

        if (layoutParams.width > 0) {
            layoutParams.width = (int)(((float)layoutParams.width * scaleFactor) + 0.5f);
        }
        if (layoutParams.height > 0) {
            layoutParams.height = (int)((scaleFactor * (float)layoutParams.height) + 0.5f);

        }

    }

    /**
     * Scales the group's own padding, then hands the new values to setPaddingAndScaleChildren,
     * which also rescales the direct children.
     */
    public static void scalePadding(ViewGroup vg) {
        if (vg == null)
            return;
        if (scaleFactor == 1.0f)
            return;

        int left = (int)((scaleFactor * (float)vg.getPaddingLeft()) + 0.5f);
        int right = (int)((scaleFactor * (float)vg.getPaddingRight()) + 0.5f);
        int top = (int)((scaleFactor * (float)vg.getPaddingTop()) + 0.5f);
        int bottom = (int)((scaleFactor * (float)vg.getPaddingBottom()) + 0.5f);

        setPaddingAndScaleChildren(vg, left, right, top, bottom);
    }

    /**
     * padding을 셋팅하면서 하위 children도 같이 스케일을 적용시켜준다. leftmargin, rightmargin, topmargin,
     * bottommargin, left, right, top, bottom, width, height 등
     *
     * @param vg
     * @param paddingLeft
     * @param paddingRight
     * @param paddingTop
     * @param paddingBottom
     */
    public static void setPaddingAndScaleChildren(ViewGroup vg, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {

        if (vg == null)
            return;

        // The parameters arrive as left, right, top, bottom, but View.setPadding takes left, top,
        // right, bottom, hence the reordering.
        vg.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // The factor is applied even when it is 1.0; rounding then leaves non-negative values
        // unchanged. Only direct children are visited, so grandchildren keep their sizes unless
        // their own group is passed in separately.
        final float factor = scaleFactor;
        ViewGroup.LayoutParams layoutParams;
        View child;
        int scaledPaddingLeft;
        int scaledPaddingRight;
        int scaledPaddingTop;
        int scaledPaddingBottom;

        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = vg.getChildAt(i);

            // child의 Margin을 설정한다.
            layoutParams = child.getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    // margin을 설정한다.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)layoutParams;

                    // Negative margins round toward zero after the +0.5: -10 at factor 1.5 gives
                    // (int)(-14.5) = -14.
                    marginParams.leftMargin  =  (int)((factor * (float)marginParams.leftMargin) +0.5f);
                    marginParams.rightMargin =  (int)((factor * (float)marginParams.rightMargin) +0.5f);
                    marginParams.topMargin   =  (int)((factor * (float)marginParams.topMargin) +0.5f);
                    marginParams.bottomMargin = (int)((factor * (float)marginParams.bottomMargin) +0.5f);
                }

                if (child instanceof ImageView) {
                    // image view일 경우에는 bitmap 크기를 기준으로 사이즈를 조정한다.
                    // wrap_content는 원본 이미지 사이즈에 스케일을 적용한다.
                    // fill_parent는 아무런 조정없이 그대로 둔다.
                    // 0의 의미는 0으로 셋팅한다는 의미가 아니라 수정을 가하지 않을 값이라는 의미이다.
                    Drawable drawable = ((ImageView)child).getDrawable();
                    // A WRAP_CONTENT size is replaced by the scaled bitmap size, so the view
                    // becomes fixed-size from then on; a 40x20 bitmap at factor 1.5 gives 60x30.
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                        //width 값 셋팅
                        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            layoutParams.width = (int)((factor * (float)bitmap.getWidth()) + 0.5f);
                        } else if (layoutParams.width > 0) {
                            layoutParams.width = (int)((factor * (float)layoutParams.width) + 0.5f);
                        }

                        //height 값 셋팅
                        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            layoutParams.height = (int)((factor * (float)bitmap.getHeight()) + 0.5f);
                        } else if (layoutParams.height > 0) {
                            layoutParams.height = (int)((factor * (float)layoutParams.height) + 0.5f);
                        }
                    }
                    else {
                        // Other drawables have no bitmap size to go by, so only positive sizes are
                        // scaled, as for views that are not images.
                        if (layoutParams.width > 0) {
                            layoutParams.width = (int)((factor * (float)layoutParams.width) + 0.5f);
                        }
                        if (layoutParams.height > 0) {
                            layoutParams.height = (int)((factor * (float)layoutParams.height) + 0.5f);
                        }
                    }
                } else {
                    if (layoutParams.width > 0) {
                        layoutParams.width = (int)((factor * (float)layoutParams.width) + 0.5f);
                    }
                    if (layoutParams.height > 0) {
                        layoutParams.height = (int)((factor * (float)layoutParams.height) + 0.5f);
                    }
                }
            }

            if(!(child instanceof ScalableView)){
                // ScalableView의 padding은 스케일하지 않는다.
                // padding
                scaledPaddingLeft =(int)((factor * (float)child.getPaddingLeft()) + 0.5f);
                scaledPaddingRight =(int)((factor * (float)child.getPaddingRight()) + 0.5f);
                scaledPaddingTop =(int)((factor * (float)child.getPaddingTop()) + 0.5f);
                scaledPaddingBottom =(int)((factor * (float)child.getPaddingBottom()) + 0.5f);
                child.setPadding(scaledPaddingLeft, scaledPaddingTop, scaledPaddingRight, scaledPaddingBottom);
            }


            // Text size is read and set in pixels, so 20 px at factor 1.5 becomes 30 px with no
            // rounding; the compound drawable gap is rounded like the other values.
            if (child instanceof TextView) {
                TextView tv = (TextView)child;
                // text size
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (tv.getTextSize() * factor));
                // drawable padding 값 적용
                tv.setCompoundDrawablePadding((int)((factor * (float)tv.getCompoundDrawablePadding()) + 0.5f));

            }
        }
    }

    /**
     * Long side of the screen in pixels, whatever the orientation, as set by initialize.
     */
    public static int getScreenLongSide() {
        return screenLongSide;
    }




    /**
     * Shared buffers: getLocationInWindow returns tmpLocation itself, so a caller must copy or
     * read the two values before the next call overwrites them.
     */
    private static final int [] tmpLocation = new int[2];
    private static final float [] tmpPoint = new float[2];
    private static final Rect tmpRect = new Rect();
    /**
     * Starts from the view's local origin (0,0), maps it through the view's transform matrix and
     * adds its left and top. Then, for each ancestor that is a View, it subtracts that ancestor's
     * scroll, applies its matrix and adds its left and top. The walk stops at the first parent
     * that is not a View, such as the view root. A null view yields {-1, -1}.
     */
    public static int[] getLocationInWindow(View view) {
        if (null == view) {
            tmpLocation[1] = tmpLocation[0] = -1;
            return tmpLocation; // XXX needs to be synchronized
        }

        tmpPoint[1] = tmpPoint[0] = 0f; // XXX needs to be synchronized
        float[] position = tmpPoint;
        Matrix matrix = view.getMatrix();
        matrix.mapPoints(position);

        position[0] += view.getLeft();
        position[1] += view.getTop();
        ViewParent viewParent = view.getParent();
        while (viewParent instanceof View) {
            View parent = (View) viewParent;
            position[0] -= parent.getScrollX();
            position[1] -= parent.getScrollY();
            matrix = parent.getMatrix();
            matrix.mapPoints(position);

            position[0] += parent.getLeft();
            position[1] += parent.getTop();

            viewParent = parent.getParent();
        }

        // Rounds to the nearest pixel for non-negative positions; 12.6 becomes 13.
        tmpLocation[0] = (int) (position[0] +0.5f);    // XXX needs to be synchronized
        tmpLocation[1] = (int) (position[1] +0.5f);    // XXX needs to be synchronized

        return tmpLocation; // XXX needs to be synchronized
    }

    /**
     * Returns the same static Rect every time, so its contents are shared by all callers.
     */
    public static Rect getTmpRect() {
        return tmpRect;
    }
    
    
    
}
