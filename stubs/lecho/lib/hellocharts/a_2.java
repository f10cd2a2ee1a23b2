package lecho.lib.hellocharts;

/**
 * Stand-in for the bundled chart library's shared settings (a fork of hellocharts with members
 * no published chart library has).
 */
public class a_2 {
    /** How many point spacings the chart shows across its width (the app sets it from the screen). */
    public static int a = 6;
    /** How many point spacings the viewport starts before the current point. */
    public static float b = 2f;
    /** The chart mode of the time scale shown (set by the app; all modes draw alike here). */
    public static int d;
}
