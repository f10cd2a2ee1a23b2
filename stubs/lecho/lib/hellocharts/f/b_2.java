package lecho.lib.hellocharts.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's axis (hellocharts fork): labelled values (none: numbers
 * are generated from the range), grid lines, labels inside the chart or beside it, colours.
 */
public class b_2 {
    public List<c_2> values = new ArrayList<c_2>();
    public boolean hasLines;
    public boolean inside;
    public int lineColor = 0xffdddddd;
    public int textColor = 0xff999999;

    public b_2 a(List<c_2> values) {
        this.values = values == null ? new ArrayList<c_2>() : values;
        return this;
    }

    /** Draws a grid line at each value. */
    public b_2 b(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    /** Labels inside the chart area instead of a margin beside it. */
    public b_2 a(boolean inside) {
        this.inside = inside;
        return this;
    }

    public b_2 b(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public b_2 a(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
