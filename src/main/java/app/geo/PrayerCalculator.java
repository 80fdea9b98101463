package app.geo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes daily prayer times from the sun's position (Julian day, declination, equation of
 * time and the hour angle at which the sun reaches a given altitude).
 */
public class PrayerCalculator {

    // Calculation methods, in the order of the app's Settings list.
    /** Umm Al-Qura, Makkah: Fajr 18.5 degrees, Isha 90 minutes after Maghrib. */
    public int makkah = 0;
    /** University of Islamic Sciences, Karachi: Fajr 18, Isha 18 degrees. */
    public int karachi = 1;
    /** Muslim World League: Fajr 18, Isha 17 degrees. */
    public int mwl = 2;
    /** Egyptian General Authority of Survey: Fajr 19.5, Isha 17.5 degrees. */
    public int egypt = 3;
    /** Islamic Society of North America: Fajr 15, Isha 15 degrees. */
    public int isna = 4;

    /** Asr when a shadow equals the object's length plus the noon shadow. */
    public int shafi = 0;
    /** Asr when a shadow equals twice the object's length plus the noon shadow. */
    public int hanafi = 1;

    /** The angle-based high-latitude rule (the default rule is none, 0). */
    public int highLatitudeRule = 3;
    /** The 24-hour "HH:mm" format. */
    public int timeFormat = 0;

    /** Display names of the six prayer times, sunset excluded. */
    public static final ArrayList<String> timeNames = new ArrayList<>(
            Arrays.asList("Fajar", "Sun Rise", "Dhuhar", "Asar", "Maghrib", "Isha"));

    private static final int NO_RULE = 0;
    private static final String INVALID = "-----";
    /** Fajr angle, Isha angle (NaN when Isha is a fixed delay), Isha delay in minutes. */
    private static final double[][] METHODS = {
            {18.5, Double.NaN, 90}, {18, 18, 0}, {18, 17, 0}, {19.5, 17.5, 0}, {15, 15, 0}};

    private int method;
    private int asrFactor = 1;
    private int latitudeRule = NO_RULE;
    private int format;
    private final int[] offsets = new int[7];

    private double lat;
    private double lng;
    private double zone;
    private double jDate;

    /** Muslim World League, Shafi Asr, no high-latitude rule, zero offsets, 24-hour times. */
    public PrayerCalculator() {
        method = mwl;
        format = timeFormat;
    }

    /** Selects one of the five methods; other values are ignored. */
    public void setCalcMethod(int method) {
        if (method >= 0 && method < METHODS.length) {
            this.method = method;
        }
    }

    /** Selects the Asr rule: {@link #hanafi}, otherwise Shafi. */
    public void setMadhab(int madhab) {
        asrFactor = madhab == hanafi ? 2 : 1;
    }

    public void useShafiSettings() {
        setMadhab(shafi);
    }

    public void useHanafiSettings() {
        setMadhab(hanafi);
    }

    /** {@link #highLatitudeRule} enables the angle-based rule; anything else disables it. */
    public void setHighLatitudeRule(int rule) {
        latitudeRule = rule;
    }

    /** Minutes added to the seven results, in order; missing entries count as zero. */
    public void setOffsets(int[] minutes) {
        Arrays.fill(offsets, 0);
        if (minutes != null) {
            System.arraycopy(minutes, 0, offsets, 0, Math.min(minutes.length, offsets.length));
        }
    }

    /** Stores the format; only the 24-hour format is produced. */
    public void setTimeFormat(int format) {
        this.format = format;
    }

    /**
     * Returns seven "HH:mm" times: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, or "-----"
     * for a time that cannot be computed. Month is 1-12; timeZone is in hours from GMT.
     */
    public ArrayList<String> getPrayerTimes(int year, int month, int day, double latitude,
            double longitude, double timeZone) {
        lat = latitude;
        lng = longitude;
        zone = timeZone;
        jDate = julianDay(year, month, day);

        double[] times = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < 2; i++) {
            times = computeTimes(times);
        }
        adjustHighLatitude(times);

        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            result.add(format24(times[i] + offsets[i] / 60.0));
        }
        return result;
    }

    /** Julian day at 0h UT of a Gregorian date. */
    static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b
                - 1524.5;
    }

    /** Sun declination (degrees) and equation of time (hours) at the given Julian day. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * d, 360);
        double q = fix(280.459 + 0.98564736 * d, 360);
        double l = fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        double eqt = q / 15 - fix(ra, 24);
        return new double[] {decl, fix(eqt + 12, 24) - 12};
    }

    /** Local time of solar noon near the given local time. */
    private double noon(double time) {
        double eqt = sunPosition(jDate + (time - zone) / 24)[1];
        return 12 + zone - lng / 15 - eqt;
    }

    /** Local time when the sun is at the given altitude, before or after noon; NaN if never. */
    private double sunAltitudeTime(double altitude, double time, boolean beforeNoon) {
        double decl = sunPosition(jDate + (time - zone) / 24)[0];
        double cosH = (sin(altitude) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat));
        if (cosH < -1 || cosH > 1) {
            return Double.NaN;
        }
        double t = Math.toDegrees(Math.acos(cosH)) / 15;
        double n = noon(time);
        return beforeNoon ? n - t : n + t;
    }

    /** Local time of Asr, when a shadow is factor times the object plus its noon shadow. */
    private double asrTime(double time) {
        double decl = sunPosition(jDate + (time - zone) / 24)[0];
        double altitude = Math.toDegrees(
                Math.atan(1 / (asrFactor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        return sunAltitudeTime(altitude, time, false);
    }

    /** One refinement pass: recomputes every time with the sun's position at the previous guess. */
    private double[] computeTimes(double[] g) {
        double[] m = METHODS[method];
        double[] t = new double[7];
        t[0] = sunAltitudeTime(-m[0], valid(g[0], 5), true);
        t[1] = sunAltitudeTime(-0.833, valid(g[1], 6), true);
        t[2] = noon(valid(g[2], 12));
        t[3] = asrTime(valid(g[3], 13));
        t[4] = sunAltitudeTime(-0.833, valid(g[4], 18), false);
        t[5] = t[4];
        t[6] = Double.isNaN(m[1]) ? t[5] + m[2] / 60
                : sunAltitudeTime(-m[1], valid(g[6], 18), false);
        return t;
    }

    /** Angle-based rule: limits Fajr and Isha to a fraction (angle / 60) of the night. */
    private void adjustHighLatitude(double[] t) {
        if (latitudeRule != highLatitudeRule || Double.isNaN(t[1]) || Double.isNaN(t[4])) {
            return;
        }
        double[] m = METHODS[method];
        double night = 24 - (t[4] - t[1]);
        double fajrPortion = night * m[0] / 60;
        if (Double.isNaN(t[0]) || t[1] - t[0] > fajrPortion) {
            t[0] = t[1] - fajrPortion;
        }
        if (!Double.isNaN(m[1])) {
            double ishaPortion = night * m[1] / 60;
            if (Double.isNaN(t[6]) || t[6] - t[4] > ishaPortion) {
                t[6] = t[4] + ishaPortion;
            }
        }
    }

    /** "HH:mm" of a time in hours, wrapped into a day and rounded to the minute. */
    private static String format24(double time) {
        if (Double.isNaN(time)) {
            return INVALID;
        }
        int minutes = (int) fix(Math.round(time * 60), 24 * 60);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static double valid(double value, double fallback) {
        return Double.isNaN(value) ? fallback : value;
    }

    private static double fix(double a, double range) {
        a = a % range;
        return a < 0 ? a + range : a;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
