package lecho.lib.hellocharts.f;

/**
 * Stand-in for the chart library's axis value (hellocharts fork): a label at an x value.
 */
public class c_2 {
    public final float value;
    public final String label;

    public c_2(float value, char[] label) {
        this.value = value;
        this.label = new String(label);
    }
}
