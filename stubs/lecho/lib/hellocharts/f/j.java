package lecho.lib.hellocharts.f;

/**
 * Stand-in for the chart library's point shape (hellocharts fork).
 */
public enum j {
    CIRCLE
}
