/*
 * Builds one child view per adapter item during measure, lines the children up side by side, and
 * scrolls the row with scrollX held between 0 and maxScroll. The adapter's observer sets
 * dataChanged, and the next onMeasure then rebuilds every child. onLayout places the children and
 * derives maxScroll. Touches reach the children first and are also fed to a GestureDetector: drags
 * call scrollTo directly, flings run a Scroller that computeScroll advances frame by frame, and
 * taps are matched to a child by position.
 */
package com.m3.xingzuo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out in one row that scrolls sideways by drag and fling; a tap on an item goes to the
 * OnItemClickListener. Every item of the adapter gets its view, so it suits short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * True makes the next onMeasure throw the children away and ask the adapter again. It starts
     * true, so the first measure builds them.
     */
    private boolean dataChanged = true;
    /**
     * Largest allowed scrollX, set in onLayout. It is 0 when the row fits in the view.
     */
    private int maxScroll;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Any data change, or invalidation, forces a full rebuild of the children on the next layout
     * pass.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so the finger catches the row. Returning true keeps the
                // detector receiving the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only a mostly horizontal drag asks the parent not to intercept, so vertical
                // drags can still scroll an enclosing list.
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the old x minus the new x, so moving the finger left raises scrollX
                // and the content follows the finger.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because scrollX moves opposite to the finger. The range 0 to
                // maxScroll bounds the fling, and the invalidate starts computeScroll.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit in content coordinates, so the scroll offset is added to x. scrollY
                // stays 0 because every scrollTo here passes 0.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                            && y < child.getBottom()) {
                        // Child i is adapter position i, because onMeasure adds exactly one child
                        // per item in adapter order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                // A tap in padding or past the last child reaches no item.
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops it from triggering rebuilds of this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // A new adapter starts at the left end. onChanged then forces the rebuild even with the
        // same or a null adapter.
        scrollTo(0, 0);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Keeps x in 0..maxScroll. When maxScroll is 0 this pins the row at 0.
     */
    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            dataChanged = false;
            // The InLayout variants change children without requesting another layout pass while
            // one is running.
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                // No convertView is passed, so every rebuild creates fresh views for all items.
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                // A child without params fills the height and takes its natural width.
                if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                addViewInLayout(child, -1, lp, true);
            }
        }
        int width = 0, height = 0;
        int vertical = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly. Otherwise the width is UNSPECIFIED, so a child is
            // never squeezed to fit the view.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Under a non-exact parent, MATCH_PARENT becomes WRAP_CONTENT, so the row takes the
            // tallest child's height instead of filling the parent's limit.
            int heightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, vertical,
                    lp.height == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(heightMeasureSpec)
                            != MeasureSpec.EXACTLY ? LayoutParams.WRAP_CONTENT : lp.height);
            child.measure(widthSpec, heightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize caps the summed width at the parent's limit, and the overflow becomes the
        // scroll range.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + vertical, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: three 100px children, no padding, view width 250 gives maxScroll 300 - 250 =
        // 50.
        maxScroll = Math.max(0, x + getPaddingRight() - (right - left));
        // Re-clamping keeps the row in range when the data or the view's size shrinks the scroll
        // range.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the fling is active it moves the row and asks for another
        // frame. The clamp guards against maxScroll changing mid-fling.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first. The detector also sees every event, so a drag that starts
        // on a clickable child still scrolls the row. Either one handling the event makes it count
        // as handled.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
