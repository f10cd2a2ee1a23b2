/*
 * Builds one rounded TextView per TagItem and arranges them in rows. onMeasure and onLayout apply
 * the same wrap rule: a child starts a new row when the row already holds something and the child
 * would pass the right edge. Rows and neighbours are separated by spacing in both directions. Each
 * label's click handler reads listener when it fires, so the listener may be set before or after
 * setTags.
 */
package com.m3.xingzuo.view.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows tags as rounded labels flowing left to right and wrapping onto new rows; a tap on one goes
 * to the OnTagClickListener.
 */
public class TagView extends ViewGroup {
    private OnTagClickListener listener;
    /**
     * The same 8dp gap is used between tags in a row and between rows.
     */
    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    /**
     * The cast truncates, e.g. 8dp at density 1.5 gives 12px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * tags must not be null. Each call replaces all earlier labels.
     */
    public void setTags(List<TagItem> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TagItem tag = tags.get(i);
            // Captured per label so the click reports its own index in tags.
            final int position = i;
            TextView view = new TextView(getContext());
            view.setText(tag.title);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setTextColor(0xFF666666);
            view.setSingleLine(true);
            view.setPadding(dp(12), dp(4), dp(12), dp(4));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            // At densities below 1, dp(1) truncates to 0, so the stroke is held at 1px.
            background.setStroke(Math.max(1, dp(1)), 0xFFCCCCCC);
            background.setColor(0xFFFFFFFF);
            view.setBackground(background);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is read at click time, so a label does nothing until one is set.
                    if (listener != null) listener.onTagClick(tag, position);
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, nothing wraps and all tags form a single row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        // AT_MOST lets a tag wider than the row shrink to the row width. Math.max guards against
        // padding larger than the given size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth),
                maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A tag that starts a row is never moved, even if it alone is too wide. Example:
            // maxWidth 200, spacing 8, widths 120 and 90: the first ends at x 128, 128 + 90 > 200,
            // so the second starts row two.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // x carries a trailing spacing after each tag, and widest subtracts it again. With no
            // children, both width and height come down to the padding.
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is added here because it is never closed by a wrap.
        height += rowHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width rather than the measure spec, with x counted from the left
        // padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // The same wrap test as onMeasure, so the rows match whenever the final width equals
            // the measured width.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
