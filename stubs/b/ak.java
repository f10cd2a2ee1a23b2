package b;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Stand-in for the bundled Swiss Ephemeris reader (obfuscated name): hands on to the system's
 * Swiss Ephemeris C library (libswe) through JNA. The data files are read from the ephe path.
 */
public class ak {

    /** The C functions used (swephexp.h). */
    interface Swe extends Library {
        void swe_set_ephe_path(String path);

        double swe_julday(int year, int month, int day, double hour, int gregflag);

        int swe_calc_ut(double tjdUt, int ipl, int iflag, double[] xx, byte[] serr);

        int swe_houses_ex(double tjdUt, int iflag, double geolat, double geolon, int hsys,
                double[] cusps, double[] ascmc);
    }

    static final Swe LIB = Native.load("swe", Swe.class);

    /** Reads the ephemeris files from the given folder. */
    public ak(String ephePath) {
        LIB.swe_set_ephe_path(ephePath);
    }

    /**
     * House cusps for a Julian day (UT) and place (degrees, north and east positive) in house
     * system hsys (e.g. 'P' Placidus): cusps[1..12], ascmc[0] Ascendant, [1] MC ... Returns 0,
     * or -1 when the system failed (then Porphyry cusps are given).
     */
    public int a(double jdUt, int iflag, double lat, double lon, int hsys, double[] cusps, double[] ascmc) {
        synchronized (LIB) {
            return LIB.swe_houses_ex(jdUt, iflag, lat, lon, hsys, cusps, ascmc);
        }
    }

    /**
     * Position of body ipl at a Julian day (UT): xx = longitude, latitude, distance and their
     * daily speeds. Returns the flags used, or -1 on error with the message added to err.
     */
    public int a(double jdUt, int ipl, int iflag, double[] xx, StringBuffer err) {
        byte[] serr = new byte[256];
        int ret;
        synchronized (LIB) {
            ret = LIB.swe_calc_ut(jdUt, ipl, iflag, xx, serr);
        }
        String msg = Native.toString(serr);
        if (err != null && !msg.isEmpty()) {
            err.append(msg);
        }
        return ret;
    }
}
