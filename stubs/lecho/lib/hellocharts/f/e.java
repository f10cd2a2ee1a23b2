package lecho.lib.hellocharts.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's line (hellocharts fork): its points, colour, point shape
 * and radius, stroke width, smooth (cubic) or straight, filled down to the base value or not,
 * and the labels a and b written at its highest and lowest point.
 */
public class e {
    public String a;
    public String b;

    public List<g> values;
    public int color = 0xff33b5e5;
    public j shape;
    public int pointRadius = 6;
    public int strokeWidth = 3;
    public boolean cubic;
    public boolean filled;

    public e(List<g> values) {
        this.values = values;
    }

    public List<g> b() {
        return values;
    }

    public e a(List<g> values) {
        this.values = values == null ? new ArrayList<g>() : values;
        return this;
    }

    public e a(int color) {
        this.color = color;
        return this;
    }

    /** Points are drawn in this shape; none without one. */
    public e a(j shape) {
        this.shape = shape;
        return this;
    }

    /** Point radius in dp. */
    public e c(int radius) {
        this.pointRadius = radius;
        return this;
    }

    /** Line width in dp. */
    public e b(int width) {
        this.strokeWidth = width;
        return this;
    }

    public e b(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public e a(boolean filled) {
        this.filled = filled;
        return this;
    }
}
