package lecho.lib.hellocharts.f;

/**
 * Stand-in for the chart library's viewport (hellocharts fork): the value range shown, a left,
 * b top, c right, d bottom.
 */
public class k {
    public float a;
    public float b;
    public float c;
    public float d;

    public k() {
    }

    public k(k other) {
        a = other.a;
        b = other.b;
        c = other.c;
        d = other.d;
    }
}
