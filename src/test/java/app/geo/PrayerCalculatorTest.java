package app.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class PrayerCalculatorTest {

    // Date (y, m, d), latitude, longitude and GMT offset of each case.
    private static final double[] MAKKAH = {2024, 1, 15, 21.4225, 39.8262, 3};
    private static final double[] KARACHI = {2024, 1, 15, 24.8607, 67.0011, 5};
    private static final double[] LONDON = {2024, 6, 15, 51.5074, -0.1278, 1};

    /** Minutes since midnight of an "HH:mm" time. */
    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    private static List<String> times(PrayerCalculator pc, double[] c) {
        List<String> t = pc.getPrayerTimes((int) c[0], (int) c[1], (int) c[2], c[3], c[4], c[5]);
        assertEquals(7, t.size());
        return t;
    }

    private static PrayerCalculator withMethod(int method) {
        PrayerCalculator pc = new PrayerCalculator();
        pc.setCalcMethod(method);
        return pc;
    }

    /** Entry i grows strictly from each list to the next. */
    @SafeVarargs
    private static void assertAscending(int i, List<String>... lists) {
        for (int k = 1; k < lists.length; k++) {
            assertTrue(minutes(lists[k - 1].get(i)) < minutes(lists[k].get(i)));
        }
    }

    /** Each of the seven times is within 2 minutes of the space-separated expected ones. */
    private static void assertNear(String expected, List<String> actual) {
        String[] want = expected.split(" ");
        for (int i = 0; i < 7; i++) {
            int diff = Math.abs(minutes(want[i]) - minutes(actual.get(i)));
            assertTrue(i + ": " + expected + " vs " + actual, Math.min(diff, 1440 - diff) <= 2);
        }
    }

    /**
     * Reference values (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha) were computed
     * independently with the NOAA solar calculator equations (Meeus) in python3, not copied from
     * a published table. London's sunrise/sunset on 2024-06-15 also match the almanac's
     * 04:43 / 21:19-21:20 BST.
     */
    @Test
    public void agreesWithReferenceTimes() {
        PrayerCalculator pc = withMethod(new PrayerCalculator().makkah);
        // Makkah, 2024-01-15, Umm al-Qura, GMT+3.
        assertNear("05:41 07:01 12:30 15:37 17:59 17:59 19:29", times(pc, MAKKAH));
        // Karachi, 2024-01-15, Karachi method + Hanafi Asr, GMT+5.
        pc = withMethod(pc.karachi);
        pc.useHanafiSettings();
        assertNear("05:58 07:19 12:41 16:28 18:04 18:04 19:24", times(pc, KARACHI));
        // London, 2024-06-15, MWL with the angle-based rule, GMT+1.
        pc = new PrayerCalculator();
        pc.setHighLatitudeRule(pc.highLatitudeRule);
        assertNear("02:30 04:43 13:01 17:24 21:20 21:20 23:25", times(pc, LONDON));
    }

    @Test
    public void methodsUseTheirAngles() {
        PrayerCalculator pc = new PrayerCalculator();
        List<String> mwl = times(withMethod(pc.mwl), KARACHI);
        assertEquals(mwl, times(pc, KARACHI)); // MWL is the default
        List<String> makkah = times(withMethod(pc.makkah), KARACHI);
        List<String> karachi = times(withMethod(pc.karachi), KARACHI);
        List<String> egypt = times(withMethod(pc.egypt), KARACHI);
        List<String> isna = times(withMethod(pc.isna), KARACHI);
        // Fajr: 19.5 (Egypt) < 18.5 (Makkah) < 18 (Karachi = MWL) < 15 (ISNA), earliest first.
        assertAscending(0, egypt, makkah, karachi, isna);
        assertEquals(karachi.get(0), mwl.get(0));
        // Isha: 15 (ISNA) < 17 (MWL) < 17.5 (Egypt) < 18 (Karachi); Makkah is Maghrib + 90 min.
        assertAscending(6, isna, mwl, egypt, karachi);
        assertEquals(minutes(makkah.get(5)) + 90, minutes(makkah.get(6)));
        // Sunrise, Dhuhr, Asr and sunset do not depend on the method.
        assertEquals(mwl.subList(1, 6), isna.subList(1, 6));
    }

    @Test
    public void hanafiAsrIsLaterThanShafi() {
        PrayerCalculator pc = new PrayerCalculator();
        pc.setMadhab(pc.hanafi);
        List<String> hanafi = times(pc, KARACHI);
        pc.useShafiSettings();
        List<String> shafi = times(pc, KARACHI);
        assertTrue(minutes(hanafi.get(3)) - minutes(shafi.get(3)) > 30);
        assertEquals(hanafi.subList(0, 3), shafi.subList(0, 3)); // only Asr changes
        assertEquals(hanafi.subList(4, 7), shafi.subList(4, 7));
    }

    @Test
    public void offsetsShiftEachEntryAndWrapPastMidnight() {
        PrayerCalculator pc = new PrayerCalculator();
        pc.setHighLatitudeRule(pc.highLatitudeRule);
        List<String> base = times(pc, LONDON);
        int[] expected = {-1, 2, 3, 4, 5, 6, 60};
        pc.setOffsets(expected);
        List<String> shifted = times(pc, LONDON);
        for (int i = 0; i < 7; i++) {
            int diff = (minutes(shifted.get(i)) - minutes(base.get(i)) + 1440) % 1440;
            assertEquals((expected[i] + 1440) % 1440, diff);
        }
        assertTrue(shifted.get(6).startsWith("00:")); // 23:25 + 60 min wraps to 00:25
    }

    @Test
    public void highLatitudeRuleFillsMissingTwilight() {
        PrayerCalculator pc = new PrayerCalculator();
        List<String> none = times(pc, LONDON);
        assertEquals("-----", none.get(0));
        assertEquals("-----", none.get(6));
        pc.setHighLatitudeRule(pc.highLatitudeRule);
        List<String> rule = times(pc, LONDON);
        assertTrue(minutes(rule.get(0)) < minutes(rule.get(1))
                && minutes(rule.get(6)) > minutes(rule.get(4)));
        assertEquals(none.subList(1, 6), rule.subList(1, 6));
        assertEquals(Arrays.asList("Fajar", "Sun Rise", "Dhuhar", "Asar", "Maghrib", "Isha"),
                PrayerCalculator.timeNames);
    }
}
