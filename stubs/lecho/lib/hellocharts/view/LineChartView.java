package lecho.lib.hellocharts.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.a_2;
import lecho.lib.hellocharts.f.b_2;
import lecho.lib.hellocharts.f.c_2;
import lecho.lib.hellocharts.f.e;
import lecho.lib.hellocharts.f.f;
import lecho.lib.hellocharts.f.g;
import lecho.lib.hellocharts.f.k;

/**
 * Stand-in for the bundled chart library's line chart view (a hellocharts fork): draws the
 * lines of its data with their points, the axis labels and grid lines, and the high/low labels.
 * It shows a_2.a point spacings at a time and scrolls sideways by dragging.
 */
public class LineChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private f data;
    private final k viewport = new k();
    private float maxX;
    private float lastTouchX;
    private ValueAnimator animator;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLineChartData(f data) {
        // Null data stays null here and then draws nothing, while hellocharts puts generated dummy
        // data in its place.
        this.data = data;
        d();
        setCurrentViewport(viewport.a);
        a();
    }

    public f getChartData() {
        return data;
    }

    /** This stand-in has no zoom: nothing to switch. */
    public void setZoomEnabled(boolean enabled) {
    }

    public k getCurrentViewport() {
        return viewport;
    }

    /** The right edge of a viewport whose left edge is at x. */
    public float b(float left) {
        return left + a_2.a;
    }

    /** Shows a_2.a spacings from x = left on, kept within the data. */
    public void setCurrentViewport(float left) {
        viewport.a = Math.max(0, Math.min(left, maxX - a_2.a));
        viewport.c = viewport.a + a_2.a;
        invalidate();
    }

    public void setCurrentViewportWithAnimation(k target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(viewport.a, target.a);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCurrentViewport((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Takes the data's x and y range anew after its values changed. */
    public void d() {
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        maxX = 0;
        if (data != null) {
            for (e line : data.m()) {
                for (g p : line.values) {
                    maxX = Math.max(maxX, p.x);
                    minY = Math.min(minY, p.y);
                    maxY = Math.max(maxY, p.y);
                }
                if (line.filled && !Float.isInfinite(data.baseValue)) {
                    minY = Math.min(minY, data.baseValue);
                    maxY = Math.max(maxY, data.baseValue);
                }
            }
        }
        if (minY > maxY) {
            minY = 0;
            maxY = 1;
        }
        float margin = Math.max((maxY - minY) * 0.15f, 1);
        viewport.d = minY - margin;
        viewport.b = maxY + margin;
    }

    /** Redraws with the current data. */
    public void a() {
        invalidate();
    }

    /**
     * Only a drag scrolls here and nothing continues after release, while hellocharts' touch
     * handling also flings the viewport.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - chartLeft() - getPaddingRight() - 32 * density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                lastTouchX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (width > 0) {
                    setCurrentViewport(viewport.a - (event.getX() - lastTouchX) * a_2.a / width);
                }
                lastTouchX = event.getX();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float chartLeft() {
        b_2 axisY = data == null ? null : data.axisY;
        if (axisY == null || axisY.inside) return getPaddingLeft();
        return getPaddingLeft() + paint.measureText(label(viewport.b)) + 6 * density;
    }

    private static String label(float value) {
        return String.valueOf(Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float textHeight = paint.getFontSpacing();
        // Insets keep the outer axis labels and points within the view.
        float left = chartLeft() + 16 * density;
        float right = getWidth() - getPaddingRight() - 16 * density;
        float top = getPaddingTop() + textHeight * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - (data.axisX != null ? textHeight + 6 * density : 0);
        if (right <= left || bottom <= top) return;
        float sx = (right - left) / (viewport.c - viewport.a);
        float sy = (bottom - top) / (viewport.b - viewport.d);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        b_2 axisX = data.axisX;
        if (axisX != null) {
            for (c_2 v : axisX.values) {
                if (v.value < viewport.a - 1 || v.value > viewport.c + 1) continue;
                float x = left + (v.value - viewport.a) * sx;
                if (axisX.hasLines) {
                    paint.setColor(axisX.lineColor);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                paint.setColor(axisX.textColor);
                canvas.drawText(v.label, x, bottom + textHeight, paint);
            }
        }
        b_2 axisY = data.axisY;
        if (axisY != null) {
            paint.setTextAlign(axisY.inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float step = Math.max(1, (float) Math.ceil((viewport.b - viewport.d) / 4));
            for (float v = (float) Math.ceil(viewport.d / step) * step; v <= viewport.b; v += step) {
                float y = bottom - (v - viewport.d) * sy;
                if (axisY.hasLines) {
                    paint.setColor(axisY.lineColor);
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(axisY.textColor);
                canvas.drawText(label(v), axisY.inside ? left + 2 * density : left - 19 * density, y - 2 * density, paint);
            }
        }

        canvas.save();
        canvas.clipRect(chartLeft(), 0, getWidth() - getPaddingRight(), getHeight());
        for (e line : data.m()) {
            drawLine(canvas, line, left, bottom, sx, sy, textHeight);
        }
        canvas.restore();
    }

    private void drawLine(Canvas canvas, e line, float left, float bottom, float sx, float sy, float textHeight) {
        List<g> points = line.values;
        if (points.isEmpty()) return;
        path.reset();
        float px = 0, py = 0;
        g high = points.get(0), low = points.get(0);
        for (int i = 0; i < points.size(); i++) {
            g p = points.get(i);
            float x = left + (p.x - viewport.a) * sx;
            float y = bottom - (p.y - viewport.d) * sy;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (line.cubic) {
                float mid = (px + x) / 2;
                path.cubicTo(mid, py, mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            px = x;
            py = y;
            if (p.y > high.y) high = p;
            if (p.y < low.y) low = p;
        }
        paint.setColor(line.color);
        if (line.filled) {
            float base = Float.isInfinite(data.baseValue) ? bottom
                    : Math.min(bottom, bottom - (data.baseValue - viewport.d) * sy);
            Path area = new Path(path);
            area.lineTo(px, base);
            area.lineTo(left + (points.get(0).x - viewport.a) * sx, base);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(64);
            canvas.drawPath(area, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.strokeWidth * density);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0);

        if (line.shape != null) {
            float r = line.pointRadius * density;
            for (g p : points) {
                float x = left + (p.x - viewport.a) * sx;
                float y = bottom - (p.y - viewport.d) * sy;
                // 1 rising: filled; 2 falling: filled grey; 0 level: a ring.
                paint.setColor(p.c == 2 ? 0xff999999 : line.color);
                paint.setStyle(p.c == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
                paint.setStrokeWidth(p.c == 0 ? density * 1.5f : 0);
                canvas.drawCircle(x, y, r, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(line.color);
        float gap = line.pointRadius * density + 2 * density;
        if (line.a != null) {
            canvas.drawText(line.a, left + (high.x - viewport.a) * sx, bottom - (high.y - viewport.d) * sy - gap, paint);
        }
        if (line.b != null && low != high) {
            canvas.drawText(line.b, left + (low.x - viewport.a) * sx, bottom - (low.y - viewport.d) * sy + gap + textHeight * 0.7f, paint);
        }
    }
}
