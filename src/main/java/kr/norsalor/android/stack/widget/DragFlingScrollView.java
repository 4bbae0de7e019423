/*
 * Scrolls a single child in both directions by dragging and lets it coast after release. Touches
 * pass through onInterceptTouchEvent, which takes over the gesture once the finger moves past the
 * touch slop or while a fling is still running. onTouchEvent then moves the scroll position and
 * clamps it between 0 and the child's width and height. On release, startFlingScroll starts a
 * Scroller with the back-out interpolator toward a point derived from the release velocity, and
 * computeScroll steps it each frame. scrollTo keeps scrollTargetX, scrollTargetY and
 * lastScrollTime in step with the real position for the easing in computeScroll.
 */
package kr.norsalor.android.stack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

public abstract class DragFlingScrollView extends FrameLayout {
    /**
     * Negative, since log(0.75) < 0: exp(dt / decayConstant) is 0.75 for a 16 ms frame (dt = 0.016
     * s) and 0.5625 for 32 ms, the fraction of the gap covered in computeScroll.
     */
    private static final float decayConstant = (float)(0.016 / Math.log(0.75));
    private BackOutInterpolator interpolator;
    private int maxFlingVelocity;
    private Scroller scroller;
    /**
     * Also compared with findPointerIndex results, which are -1 when the tracked pointer is not in
     * the event.
     */
    private final int INVALID_POINTER = -1;
    private int activePointerId = INVALID_POINTER;

    private float touchX;
    private float touchY;
    private boolean dragging = false;

    private int touchSlop;
    /**
     * Position the drag eases toward in computeScroll; lastScrollTime is the time in seconds of
     * the last step, taken from System.nanoTime.
     */
    private float scrollTargetX;
    private float scrollTargetY;
    private  float lastScrollTime;

    /**
     * Obtained at a down inside the child or on a touch event, and recycled at the end of a drag
     * or when a child asks this view not to intercept.
     */
    private VelocityTracker velocityTracker;

    protected DragFlingScrollView(Context context) {
        this(context, null);
    }

    protected DragFlingScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Haptic feedback is turned off, and the scroller and touch thresholds are set up before any
     * touch can arrive.
     */
    protected DragFlingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setHapticFeedbackEnabled(false);
        this.initScroller();
    }

    /**
     * Range is the scroll range minus the extent. Going back is possible while the offset is above
     * 0, and going forward while it is below range - 1: with range 500 and offset 499 it cannot
     * move forward. A range of 0 allows neither direction.
     */
    private boolean canScrollHorizontallyBy(int direction) {
        boolean canScroll = false;
        int offset = this.computeHorizontalScrollOffset();
        int range = this.computeHorizontalScrollRange() - this.computeHorizontalScrollExtent();
        if(range != 0) {
            if(direction < 0) {
                if(offset > 0) {
                    canScroll = true;
                }
            } else if(offset < range - 1) {
                canScroll = true;
            }
        }

        return canScroll;
    }

    /**
     * The child's bounds are shifted by the current scroll to compare them with x and y in this
     * view's coordinates. Only child 0 is checked, since addView keeps a single child.
     */
    private boolean isPointInChild(int x, int y) {
        boolean inside = false;
        if(this.getChildCount() > 0) {
            int scrollX = this.getScrollX();
            int scrollY = this.getScrollY();
            View child = this.getChildAt(0);
            if(y >= child.getTop() - scrollY && y < child.getBottom() - scrollY && x >= child.getLeft() - scrollX && x < child.getRight() - scrollX) {
                inside = true;
            }
        }

        return inside;
    }

    /**
     * Works out both the animation length and the end point from the faster axis. Velocity is in
     * pixels per second, and a positive value means the finger moved right or down, so the scroll
     * moves the other way.
     */
    private void startFlingScroll(int velocityX, int velocityY) {
        if(!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }

        int maxVelocity = Math.max(Math.abs(velocityX), Math.abs(velocityY));
        int duration;
        if(maxVelocity > 0) {
            // This simplifies to 200000 / v + 200 ms: 2500 px/s gives 280 ms and 1000 px/s gives
            // 400 ms, so faster flings run shorter. A zero velocity, used to settle after a slow
            // release, gets a fixed 300 ms.
            duration = (int)(200 / ((float)maxVelocity / 2500.0F) * 0.4F + 200);
        } else {
            duration = 300;
        }

        int scrollX = this.getScrollX();
        int scrollY = this.getScrollY();
        // Travel is velocity * duration * 0.4 / 2500: at 2500 px/s and 280 ms that is 112 px. Both
        // axes share the same duration.
        int targetX = scrollX - (int)(velocityX * duration / 2500.0F * 0.4F);
        int targetY = scrollY - (int)(velocityY * duration / 2500.0F * 0.4F);
        // The upper bound is the child's full width or height, or this view's own size when it has
        // no child.
        int maxX = this.getWidth();
        int maxY = this.getHeight();
        if(this.getChildCount() > 0) {
            View child = this.getChildAt(0);
            maxX = child.getWidth();
            maxY = child.getHeight();
        }

        if(targetX < 0) {
            targetX = 0;
        } else if(targetX > maxX) {
            targetX = maxX;
        }

        if(targetY < 0) {
            targetY = 0;
        } else if(targetY > maxY) {
            targetY = maxY;
        }

        // After clamping, a zero velocity still animates back into range when the scroll sits
        // outside [0, max]. The back-out interpolator makes the motion overshoot the target
        // slightly before it settles.
        int deltaX = targetX - scrollX;
        int deltaY = targetY - scrollY;
        this.awakenScrollBars(duration);
        this.scroller.startScroll(scrollX, scrollY, deltaX, deltaY, duration);
        // The invalidate leads to computeScroll, which then drives the Scroller frame by frame.
        this.postInvalidate();
    }

    /**
     * Vertical twin of canScrollHorizontallyBy, with the same range - 1 limit going forward.
     */
    private boolean canScrollVerticallyBy(int direction) {
        boolean canScroll = false;
        int offset = this.computeVerticalScrollOffset();
        int range = this.computeVerticalScrollRange() - this.computeVerticalScrollExtent();
        if(range != 0) {
            if(direction < 0) {
                if(offset > 0) {
                    canScroll = true;
                }
            } else if(offset < range - 1) {
                canScroll = true;
            }
        }

        return canScroll;
    }

    /**
     * Slop and maximum fling velocity are the platform values, scaled for the display density.
     */
    private void initScroller() {
        Context context = this.getContext();
        this.interpolator = new BackOutInterpolator();
        this.scroller = new Scroller(context, this.interpolator);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Used on a new down so that samples from an earlier gesture are dropped;
     * ensureVelocityTracker keeps existing samples.
     */
    private void resetVelocityTracker() {
        if(this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        } else {
            this.velocityTracker.clear();
        }

    }

    private void ensureVelocityTracker() {
        if(this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

    }

    /**
     * Returning the tracker and nulling the field lets ensureVelocityTracker or
     * resetVelocityTracker obtain a fresh one later.
     */
    private void recycleVelocityTracker() {
        if(this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    private void endDrag() {
        this.dragging = false;
        this.recycleVelocityTracker();
    }


    /**
     * Subclass hook. When it returns false, a drag found in onInterceptTouchEvent still proceeds,
     * but setAllowLongPress(false) and onDragStarted are skipped there.
     */
    protected boolean isDragAllowed() {
        return true;
    }

    /**
     * Subclass hook, empty here. It is called with true on a down inside the child, and with false
     * on up, on cancel or when a drag begins.
     */
    protected void setAllowLongPress(boolean allow) {
    }

    /**
     * Each addView overload throws once a child exists, because the hit test, the ranges and the
     * fling bounds all read only child 0.
     */
    @Override
    public void addView(View child) {
        if(this.getChildCount() > 0) {
            throw new IllegalStateException("CustomScrollView can host only one direct child");
        } else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if(this.getChildCount() > 0) {
            throw new IllegalStateException("CustomScrollView can host only one direct child");
        } else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(this.getChildCount() > 0) {
            throw new IllegalStateException("CustomScrollView can host only one direct child");
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if(this.getChildCount() > 0) {
            throw new IllegalStateException("CustomScrollView can host only one direct child");
        } else {
            super.addView(child, params);
        }
    }

    /**
     * Subclass hook, empty here. onTouchEvent calls it on every drag move, not only at the start,
     * while onInterceptTouchEvent calls it once when a drag begins and isDragAllowed is true.
     */
    protected void onDragStarted() {
    }

    /**
     * Clamped at 0, so a negative scroll reports offset 0 to the scroll bars and to
     * canScrollHorizontallyBy.
     */
    @Override
    protected int computeHorizontalScrollOffset() {
        return Math.max(0, super.computeHorizontalScrollOffset());
    }

    /**
     * With no child the range is the space inside the padding; otherwise it is the child's right
     * edge, grown by any scroll before 0 or past the end. Example: child right 1000 and space 400
     * give a maximum scroll of 600; scrollX 700 gives a range of 1100, and scrollX -50 gives 1050.
     */
    @Override
    protected int computeHorizontalScrollRange() {
        int childCount = this.getChildCount();
        int availableWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int range;
        if(childCount == 0) {
            range = availableWidth;
        } else {
            range = this.getChildAt(0).getRight();
            int scrollX = this.getScrollX();
            int maxScrollX = Math.max(0, range - availableWidth);
            if(scrollX < 0) {
                range -= scrollX;
            } else if(scrollX > maxScrollX) {
                range += scrollX - maxScrollX;
            }
        }

        return range;
    }

    /**
     * While the Scroller runs, each frame copies its position into the targets, scrolls there and
     * asks for another frame. Otherwise, during a drag, the view moves by the decay fraction of
     * the gap between the target and the current scroll.
     */
    @Override
    public void computeScroll() {
        if(this.scroller.computeScrollOffset()) {
            int currX = this.scroller.getCurrX();
            this.scrollTargetX = (float)currX;
            int currY = this.scroller.getCurrY();
            this.scrollTargetY = (float)currY;
            this.lastScrollTime = System.nanoTime() / 1E09F;
            this.scrollTo(currX, currY);
            this.postInvalidate();
        } else if(this.dragging) {
            float now = System.nanoTime() / 1E09F;
            float decay = (float)Math.exp((double)((now - this.lastScrollTime) / decayConstant));
            float deltaX = this.scrollTargetX - (float)this.getScrollX();
            float deltaY = this.scrollTargetY - (float)this.getScrollY();
            // The (int) casts truncate toward zero, so a gap of 1 px or less is not closed here;
            // frames keep being requested only while either gap exceeds 1 px.
            this.scrollBy((int)(deltaX * decay), (int)(decay * deltaY));
            this.lastScrollTime = now;
            if(deltaX > 1.0F || deltaX < -1.0F || deltaY > 1.0F || deltaY < -1.0F) {
                this.postInvalidate();
            }
        }

    }

    /**
     * Clamped at 0 like the horizontal offset.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    /**
     * Vertical twin of computeHorizontalScrollRange, using the child's bottom edge and the top and
     * bottom padding.
     */
    @Override
    protected int computeVerticalScrollRange() {
        int childCount = this.getChildCount();
        int availableHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        int range;
        if(childCount == 0) {
            range = availableHeight;
        } else {
            range = this.getChildAt(0).getBottom();
            int scrollY = this.getScrollY();
            int maxScrollY = Math.max(0, range - availableHeight);
            if(scrollY < 0) {
                range -= scrollY;
            } else if(scrollY > maxScrollY) {
                range += scrollY - maxScrollY;
            }
        }

        return range;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // The child is always measured exactly at its layout params size. Match or wrap params,
        // being negative, are not handled here.
        child.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
    }

    /**
     * Like measureChild, this ignores the parent specs and the space already used, and measures
     * the child exactly at its layout params size; margins are not subtracted. The cast throws
     * ClassCastException for params that are not MarginLayoutParams.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams layoutParams = (MarginLayoutParams)child.getLayoutParams();
        child.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
    }

    /**
     * Runs computeScroll once when attached, so any Scroller animation still in progress picks up
     * again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.computeScroll();
    }
    /**
     * Returning true takes the gesture from the child, so later events go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = true;
        int action = event.getAction();
        // A move during an active drag is intercepted at once.
        if(action != MotionEvent.ACTION_MOVE || !this.dragging) {
            // At the origin, with nothing to scroll forward on either axis, there is nothing to
            // drag, so the child keeps every event.
            if(this.getScrollX() == 0 && this.getScrollY() == 0 && !this.canScrollHorizontallyBy(1) && !this.canScrollVerticallyBy(1)) {
                intercept = false;
            } else {
                switch(action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A down outside the child never starts a drag. A down inside it while a
                        // fling still runs is intercepted at once, so the touch stops the fling;
                        // otherwise the decision waits for a move.
                        float downX = event.getX();
                        float downY = event.getY();
                        if(!this.isPointInChild((int)downX, (int)downY)) {
                            this.dragging = false;
                            this.recycleVelocityTracker();
                        } else {
                            this.touchX = downX;
                            this.touchY = downY;
                            this.activePointerId = event.getPointerId(0);
                            this.setAllowLongPress(true);
                            this.resetVelocityTracker();
                            this.velocityTracker.addMovement(event);
                            if(!this.scroller.isFinished()) {
                                this.dragging = true;
                            } else {
                                this.dragging = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.dragging = false;
                        this.activePointerId = INVALID_POINTER;
                        this.setAllowLongPress(false);
                        this.recycleVelocityTracker();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(activePointerId != INVALID_POINTER) {
                            int pointerIndex = event.findPointerIndex(activePointerId);
                            if(pointerIndex != INVALID_POINTER) {
                                float x = event.getX(pointerIndex);
                                float y = event.getY(pointerIndex);
                                int deltaX = (int)Math.abs(x - this.touchX);
                                int deltaY = (int)Math.abs(y - this.touchY);
                                // Either axis past the slop starts the drag. The touch point is
                                // reset to the current position, so onTouchEvent measures the next
                                // step from here and the scroll does not jump by the slop.
                                if(deltaX > this.touchSlop || deltaY > this.touchSlop) {
                                    this.dragging = true;
                                    this.touchX = x;
                                    this.touchY = y;
                                    // Targets and time are synced to the present scroll, so the
                                    // easing in computeScroll starts with no gap.
                                    this.scrollTargetX = (float)this.getScrollX();
                                    this.scrollTargetY = (float)this.getScrollY();
                                    this.lastScrollTime = System.nanoTime() / 1E09F;
                                    if(this.isDragAllowed()) {
                                        this.setAllowLongPress(false);
                                        this.onDragStarted();
                                    }

                                    this.ensureVelocityTracker();
                                    this.velocityTracker.addMovement(event);
                                    // Asking the parent not to intercept keeps an enclosing
                                    // scroller from taking over this drag.
                                    ViewParent parent = this.getParent();
                                    if(parent != null) {
                                        parent.requestDisallowInterceptTouchEvent(true);
                                    }
                                }
                            }
                        }
                        break;
                }

                // For every action handled above, the result follows the drag state.
                intercept = this.dragging;
            }
        }

        return intercept;
    }

    /**
     * Scrolling to the same position after layout re-syncs the targets and time that scrollTo
     * keeps.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.scrollTo(this.getScrollX(), this.getScrollY());
    }


    /**
     * Every event, including the down, is added to the velocity tracker before it is handled, so
     * the release velocity covers the whole drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.ensureVelocityTracker();
        this.velocityTracker.addMovement(event);
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            // With no child the gesture is refused, so later events of it do not arrive here.
            case MotionEvent.ACTION_DOWN:
                if(this.getChildCount() == 0) {
                    return false;
                }

                boolean wasFlinging;
                if(this.scroller.isFinished()) {
                    wasFlinging = false;
                } else {
                    wasFlinging = true;
                }

                // Touching while a fling runs counts as a drag at once: the parent is told not to
                // intercept and the animation stops where it is.
                this.dragging = wasFlinging;
                if(this.dragging) {
                    ViewParent parent = this.getParent();
                    if(parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                if(!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }

                this.touchX = event.getX();
                this.touchY = event.getY();
                this.activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                if(this.dragging) {
                    VelocityTracker tracker = this.velocityTracker;
                    // Velocity is read in pixels per second, capped at maxFlingVelocity, before
                    // endDrag recycles the tracker. Above 600 px/s on either axis the view flings;
                    // slower releases call startFlingScroll(0, 0), which only brings the scroll
                    // back within bounds.
                    tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    int velocityX = (int)tracker.getXVelocity(this.activePointerId);
                    int velocityY = (int)tracker.getYVelocity(this.activePointerId);
                    if(this.getChildCount() > 0) {
                        if(Math.abs(velocityX) > 600 || Math.abs(velocityY) > 600) {
                            this.startFlingScroll(velocityX, velocityY);
                        } else {
                            this.startFlingScroll(0, 0);
                        }
                    }

                    this.activePointerId = INVALID_POINTER;
                    this.endDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(this.activePointerId);
                if(pointerIndex != INVALID_POINTER) {
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    // Deltas are positive when the finger moves left or up, which raises the
                    // scroll position so the content follows the finger.
                    float deltaX = this.touchX - x;
                    float deltaY = this.touchY - y;

                    if(!this.dragging) {
                        // Each axis is checked on its own. The slop is taken off the axis that
                        // crossed it so the content does not jump: with slop 16 and the finger 20
                        // px left of the down point, deltaX becomes 4. The other axis keeps its
                        // full delta.
                        if(Math.abs(deltaX) > (float)this.touchSlop) {
                            ViewParent parent = this.getParent();
                            if(parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }

                            this.dragging = true;
                            if(deltaX > 0.0F) {
                                deltaX -= (float)this.touchSlop;
                            } else {
                                deltaX += (float)this.touchSlop;
                            }
                        }

                        if(Math.abs(deltaY) > (float)this.touchSlop) {
                            ViewParent parent = this.getParent();
                            if(parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }

                            this.dragging = true;
                            if(deltaY > 0.0F) {
                                deltaY -= (float)this.touchSlop;
                            } else {
                                deltaY += (float)this.touchSlop;
                            }
                        }
                    }

                    if(this.dragging) {
                        this.touchX = x;
                        this.touchY = y;
                        this.lastScrollTime = System.nanoTime() / 1E09F;
                        // The target is the current scroll plus the delta, clamped between 0 and
                        // the child's width and height (or this view's size with no child);
                        // scrollTo then applies it directly.
                        float targetX = (float)this.getScrollX() + deltaX;
                        float targetY = (float)this.getScrollY() + deltaY;
                        float maxX = (float)this.getWidth();
                        float maxY = (float)this.getHeight();
                        if(this.getChildCount() > 0) {
                            View child = this.getChildAt(0);
                            maxX = (float)child.getWidth();
                            maxY = (float)child.getHeight();
                        }

                        if(targetX < 0.0F) {
                            targetX = 0.0F;
                        } else if(targetX > maxX) {
                            targetX = maxX;
                        }

                        if(targetY < 0.0F) {
                            targetY = 0.0F;
                        } else if(targetY > maxY) {
                            targetY = maxY;
                        }

                        this.scrollTargetX = targetX;
                        this.scrollTargetY = targetY;
                        this.scrollTo((int)targetX, (int)targetY);
                        // Here onDragStarted runs on every move step of a drag, whatever
                        // isDragAllowed returns.
                        this.onDragStarted();
                        this.postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(this.dragging) {
                    // A cancelled drag settles back within bounds with no fling.
                    this.startFlingScroll(0, 0);
                }

                this.activePointerId = INVALID_POINTER;
                this.endDrag();
        }

        return true;
    }

    /**
     * When a child claims the gesture, the tracker is recycled so its samples do not feed a later
     * release; a new one is obtained at the next touch event.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if(disallowIntercept) {
            this.recycleVelocityTracker();
        }

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Every scroll from touch, the Scroller or layout goes through here, so scrollTargetX,
     * scrollTargetY and lastScrollTime match the real position right after a direct scroll.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        this.scrollTargetX = (float)x;
        this.scrollTargetY = (float)y;
        this.lastScrollTime = System.nanoTime() / 1E09F;
    }


}
