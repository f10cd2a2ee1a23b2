/*
 * A wheel keeps currentItem plus a pixel offset, and onDraw places each row relative to
 * currentItem shifted by that offset. Drags feed scrollItems, which moves currentItem whenever the
 * offset passes half a row. Flings and settling run animStep on a main-thread Handler, feeding it
 * Scroller deltas every FRAME_MS. After any movement, settle glides the offset to 0 and
 * finishScrolling notifies the listeners. The scrolling and settling flags are shared by all these
 * paths. Any direct change to currentItem therefore calls stopAnimation first, so a pending step
 * cannot act on the new state.
 */
package com.m3.xingzuo.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: draws the adapter's items in a column with the current one in the middle band,
 * scrolls by drag and fling, and settles on the nearest item. Listeners hear when a scroll, fling
 * or animated selection starts and when the wheel has settled; setCurrentItem and a selectItem
 * without animation move silently.
 */
public class WheelView extends View {
    /**
     * Delay between animation steps, about one frame at 60 frames per second.
     */
    private static final int FRAME_MS = 16;
    /**
     * Length of the glide to the resting position, in milliseconds.
     */
    private static final int SETTLE_MS = 300;

    private AbstractWheelAdapter viewAdapter;
    private int currentItem;
    /**
     * Number of rows the measured height holds.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Copied before each notification, so a listener may add listeners during a callback.
     */
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    /**
     * Row height in pixels, fixed when the view is built. Row positions, snapping and overscroll
     * are all derived from it.
     */
    private final int itemHeight;

    /** Pixels the items are drawn below their resting place. */
    private float offset;
    /**
     * True between startScrolling and finishScrolling. It keeps the callbacks paired.
     */
    private boolean scrolling;
    /** True while moving to offset 0 with currentItem fixed (settling or animated selection). */
    private boolean settling;
    /**
     * The Scroller's last y. Taking differences turns its absolute positions, which start at 0,
     * into per-step increments.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Steps run on the main thread, so they can change view state and invalidate directly.
     */
    private final Handler animHandler = new Handler(Looper.getMainLooper());

    /**
     * One animation step, with two modes. While settling, offset moves directly and currentItem
     * stays fixed. During a fling, the deltas go through scrollItems, which moves currentItem.
     */
    private final Runnable animStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int dy = y - lastScrollY;
            lastScrollY = y;
            if (settling) {
                offset += dy;
                invalidate();
            } else if (dy != 0) {
                scrollItems(dy);
                // The non-cyclic overscroll clamp holds offset at half a row, so reaching it means
                // the fling has hit an end and stops there.
                if (!cyclic && atEdge()) scroller.forceFinished(true);
            }
            // The step reposts itself until the Scroller is done.
            if (more && !scroller.isFinished()) {
                animHandler.postDelayed(this, FRAME_MS);
            } else if (settling) {
                settling = false;
                offset = 0;
                invalidate();
                finishScrolling();
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // 1.8 times the larger of line height and text size. Example: 18sp at density 2 is 36px,
        // and with a 42px line height the row is ceil(75.6) = 76px.
        itemHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, textSize) * 1.8f);
        linePaint.setColor(0xFFCCCCCC);
        // One dp thick, but never under 1px.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old y minus the new y. Negating it makes the rows follow the
                // finger: dragging down raises offset and moves the rows down.
                scrollItems(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The fling starts at y 0, so the delta tracking starts there too.
                lastScrollY = 0;
                // An almost unbounded y range lets the fling run freely. Edge stops happen in
                // animStep.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                animHandler.post(animStep);
                return true;
            }
        });
        // Without a long press, a slow drag held in place stays a scroll and keeps reaching
        // onScroll.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        viewAdapter = adapter;
        int count = getItemsCount();
        // A smaller adapter pulls the index in range, e.g. item 30 with a new 28-item list becomes
        // 27. An empty list gives 0.
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        // Layout is requested because the measured width depends on the item texts.
        requestLayout();
        invalidate();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        selectItem(index, false);
    }

    /**
     * Makes index the current item at once; with animated the items glide there from where they
     * were, between onScrollingStarted and onScrollingFinished. A cyclic wheel wraps the index,
     * others clamp it.
     */
    public void selectItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            currentItem = 0;
            return;
        }
        // Example with 12 items: -1 wraps to ((-1 % 12) + 12) % 12 = 11 on a cyclic wheel, and
        // clamps to 0 otherwise.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // An animated call for the current item with the wheel at rest does nothing and fires no
        // callbacks.
        if (animated && (index != currentItem || offset != 0)) {
            int delta = index - currentItem;
            // Takes the shorter way round, e.g. 12 items from 1 to 11: a delta of 10 exceeds 6 and
            // becomes -2, so the wheel glides back two rows through 0.
            if (cyclic && Math.abs(delta) > count / 2) delta += delta > 0 ? -count : count;
            stopAnimation();
            currentItem = index;
            // Raising offset by the jump keeps every row drawn where it was, and settle then
            // glides it to 0. Example: moving from 2 to 5 with 76px rows adds 228px.
            offset += delta * itemHeight;
            // Starting here pairs with the finishScrolling that ends the glide.
            startScrolling();
            settle();
        } else if (!animated) {
            stopAnimation();
            currentItem = index;
            offset = 0;
            invalidate();
            finishScrolling();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Only drawing changes; the measured size is unaffected.
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height is visibleItems rows, so a new layout is needed.
        requestLayout();
    }

    public void addWheelListener(OnWheelChangedListener listener) {
        // There is no duplicate check, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * True once the non-cyclic clamp in scrollItems holds offset at half a row past either end.
     */
    private boolean atEdge() {
        return (currentItem == 0 && offset >= itemHeight / 2f)
                || (currentItem == getItemsCount() - 1 && offset <= -itemHeight / 2f);
    }

    /** Moves the items by dy pixels during a drag or fling; the current item follows. */
    private void scrollItems(float dy) {
        int count = getItemsCount();
        if (count == 0) return;
        offset += dy;
        // Rounding moves currentItem once offset passes half a row. Example: 40px with 76px rows
        // rounds to 1, so currentItem drops by one and offset becomes -36.
        int shift = Math.round(offset / itemHeight);
        if (shift != 0) {
            int target = currentItem - shift;
            if (cyclic) {
                // On a cyclic wheel the target wraps. On other wheels shift is cut to the rows
                // actually available, so the excess stays in offset.
                target = ((target % count) + count) % count;
            } else if (target < 0) {
                shift = currentItem;
                target = 0;
            } else if (target >= count) {
                shift = currentItem - count + 1;
                target = count - 1;
            }
            currentItem = target;
            offset -= shift * itemHeight;
        }
        // At the ends of a non-cyclic list, overscroll is held to half a row.
        if (!cyclic) {
            if (currentItem == 0) offset = Math.min(offset, itemHeight / 2f);
            if (currentItem == count - 1) offset = Math.max(offset, -itemHeight / 2f);
        }
        invalidate();
    }

    /** Glides the items to offset 0, then reports the wheel settled. */
    private void settle() {
        // Under a pixel from rest, the wheel snaps at once and notifies without animating.
        if (Math.abs(offset) < 1) {
            offset = 0;
            invalidate();
            finishScrolling();
            return;
        }
        settling = true;
        lastScrollY = 0;
        // Cancels any fling. The glide then runs from 0 by -offset, so the offset ends near 0
        // after SETTLE_MS.
        scroller.forceFinished(true);
        scroller.startScroll(0, 0, 0, Math.round(-offset), SETTLE_MS);
        // Removing pending steps first keeps only one step chain running.
        animHandler.removeCallbacks(animStep);
        animHandler.post(animStep);
    }

    /**
     * Leaves offset and the listeners alone. A touch-down keeps the offset so the drag continues
     * from where the rows stand.
     */
    private void stopAnimation() {
        animHandler.removeCallbacks(animStep);
        scroller.forceFinished(true);
        settling = false;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel takes no gestures, which leaves them to the parent.
        if (!isEnabled() || getItemsCount() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch-down halts any glide or fling so the finger catches the rows where they are.
            // The parent is also told not to intercept, so vertical drags stay with the wheel.
            stopAnimation();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // A fling started by this UP event keeps the Scroller running, and animStep then settles
        // when the fling ends. Otherwise the wheel settles now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every item's text, label included, is measured, so the cost grows with the list. One
        // extra row height is added to the width as margin.
        float widest = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            widest = Math.max(widest, textPaint.measureText(itemText(i)));
        }
        int width = (int) widest + itemHeight + getPaddingLeft() + getPaddingRight();
        // Example: 5 rows of 76px give 380px plus padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String itemText(int index) {
        CharSequence text = viewAdapter.getItemText(index);
        // The label is added only to real text, so a row out of range stays blank.
        return text == null ? "" : text + viewAdapter.getLabel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        float cx = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float cy = (top + getHeight() - getPaddingBottom()) / 2f;
        // Held to at least 1, which keeps the fade division defined.
        float halfHeight = Math.max(1f, cy - top);
        // The two lines bracket the middle band, one row tall.
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) return;

        // Width available to the text, less a quarter row of margin.
        float room = getWidth() - getPaddingLeft() - getPaddingRight() - itemHeight / 4f;
        // The row currently nearest the middle, after the offset is taken into account.
        int center = currentItem - Math.round(offset / itemHeight);
        // Two extra rows on each side cover rows that are only partly visible at the edges.
        int half = (int) (halfHeight / itemHeight) + 2;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int k = -half; k <= half; k++) {
            int index = center + k;
            // Position is computed before wrapping, so on a cyclic wheel rows keep stacking past
            // the list ends.
            float y = cy + (index - currentItem) * itemHeight + offset;
            if (cyclic) index = ((index % count) + count) % count;
            else if (index < 0 || index >= count) continue;
            String text = itemText(index);
            float distance = Math.abs(y - cy);
            // The size is reset for each row because a previous row may have shrunk the paint.
            textPaint.setTextSize(textSize);
            float w = textPaint.measureText(text);
            // Too-wide text is scaled to fit, e.g. 300px of text in 200px of room is drawn at two
            // thirds of the size.
            if (w > room && room > 0) textPaint.setTextSize(textSize * room / w);
            if (distance < itemHeight / 2f) {
                textPaint.setColor(0xFF333333);
            } else {
                // Rows fade with distance from the middle, but never below 15%. Example: halfway
                // to the edge gives alpha 127.
                int alpha = (int) (255 * Math.max(0.15f, 1f - distance / halfHeight));
                // The alpha is shifted into the top byte of a gray color.
                textPaint.setColor((alpha << 24) | 0x888888);
            }
            // Subtracting half of ascent plus descent centers the glyphs vertically on y.
            canvas.drawText(text, cx, y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
        // The base size is restored so that onMeasure's measureText sees it.
        textPaint.setTextSize(textSize);
    }
}
