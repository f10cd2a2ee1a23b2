package b;

/**
 * Stand-in for the bundled Swiss Ephemeris date (obfuscated name): a Gregorian date with the
 * hour in UT; its Julian day comes from libswe's swe_julday.
 */
public class s {

    private static final int SE_GREG_CAL = 1;

    private final int year;
    private final int month;
    private final int day;
    private final double hour;

    public s(int year, int month, int day, double hour) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
    }

    /** The Julian day number (UT). */
    public double a() {
        return ak.LIB.swe_julday(year, month, day, hour, SE_GREG_CAL);
    }
}
