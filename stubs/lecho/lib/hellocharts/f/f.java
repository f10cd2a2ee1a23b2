package lecho.lib.hellocharts.f;

import java.util.List;

/**
 * Stand-in for the chart library's line chart data (hellocharts fork): the lines, the bottom
 * (x) and left (y) axes, and the base value filled lines reach down to.
 */
public class f {
    public final List<e> lines;
    public b_2 axisX;
    public b_2 axisY;
    public float baseValue;

    public f(List<e> lines) {
        this.lines = lines;
    }

    public List<e> m() {
        return lines;
    }

    public b_2 a() {
        return axisX;
    }

    public f a(b_2 axis) {
        axisX = axis;
        return this;
    }

    public f b(b_2 axis) {
        axisY = axis;
        return this;
    }

    /** Base value of filled lines; negative infinity fills to the chart's bottom. */
    public f b(float base) {
        baseValue = base;
        return this;
    }
}
