package lecho.lib.hellocharts.f;

/**
 * Stand-in for the chart library's point value (hellocharts fork): x, y, the time it stands
 * for, and a marker c (1 rising, 0 level, 2 falling) that picks how the point is drawn.
 */
public class g {
    public float x;
    public float y;
    long time;
    double ratio;
    public int c;

    public g(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    /** Sets the time the point stands for and its ratio. */
    public g a(long time, double ratio) {
        this.time = time;
        this.ratio = ratio;
        return this;
    }

    /** Moves the point. */
    public g b(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
