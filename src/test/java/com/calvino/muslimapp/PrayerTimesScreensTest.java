/*
 * Checks the dashboard, the prayer-time screen and the Ramadan calendar against times computed
 * here from PrayerCalculator for the same city record, school and method. Each test saves a
 * location record with store, fixes the local clock with clockAt, builds the screens with
 * Robolectric and compares their text with what shown, expected and countdown derive from times.
 * clockAt replaces the JVM-wide default zone, so restoreZone puts the device zone back after every
 * test. Ticking screens are moved forward by idling the main looper after the clock is moved.
 */
package com.calvino.muslimapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvino.muslimapp.activities.PrayerTimeActivity;
import com.calvino.muslimapp.activities.RamadanCalenderActivity;
import com.calvino.muslimapp.muslims.activities.StartActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.geo.PrayerCalculator;
import prayer.PrayerTimes;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesScreensTest {
    /**
     * Read once at class load, before any test has called clockAt, so restoreZone can return to
     * the real zone.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();
    // Location records as CityActivity saves them (assets/countries rows).
    static final String MAKKAH = "Saudi Arabia,Makkah,21.4225,39.8262,Asia/Riyadh,Shafi,+3,2";
    // Makkah's times in UTC: Isha falls before 18:00 all year.
    private static final String MAKKAH_UTC = "Saudi Arabia,Makkah,21.4225,39.8262,Asia/Riyadh,Shafi,+0,2";
    /**
     * Records are split on commas, and times reads only latitude (field 2), longitude (field 3)
     * and the GMT offset (field 6), where "+5" parses as 5.0.
     */
    private static final String KARACHI = "Pakistan,Karachi,24.8607,67.0011,Asia/Karachi,Shafi,+5,2";
    /**
     * Both arrays follow the order of the list that times returns, so index i names the same
     * prayer in the time views, the highlighted rows, next and countdown.
     */
    private static final int[] TIME_IDS = {R.id.fajarTime, R.id.IshraqTime, R.id.zuharTime, R.id.asarTime, R.id.magribTime, R.id.IshaTime};
    private static final int[] ROW_IDS = {R.id.fajarLayout, R.id.sunRiseLayout, R.id.zuharLayout, R.id.asarLayout, R.id.magribLayout, R.id.ishaLayout};
    /**
     * A month's position here is its zero-based number. assertHijriToday joins the words between
     * day and year before looking the month up, since several names contain spaces.
     */
    private static final List<String> HIJRI_MONTHS = Arrays.asList("Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Akhir",
            "Jamadi al-Awwal", "Jamadi al-Akhir", "Rajab", "Sha'ban", "Ramadhan", "Shawwal", "Zilqad", "Zilhajj");

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    /** Sets the device zone so that the local clock reads minuteOfDay:00 now, on today's UTC date. */
    static void clockAt(int minuteOfDay) {
        long now = System.currentTimeMillis();
        // The offset is the wanted minute minus the time already elapsed in the UTC day. At
        // 10:00:30 UTC with minuteOfDay 900 it is 54,000,000 − 36,030,000 = 17,970,000 ms, so the
        // local clock reads exactly 15:00:00. For minutes 0 to 1439 the local date also equals
        // today().
        TimeZone.setDefault(new SimpleTimeZone((int) (minuteOfDay * 60000L - now % 86400000L), "Test"));
    }

    static LocalDate today() {
        // UTC date, which is the local date that clockAt leaves in place.
        return LocalDate.now(ZoneOffset.UTC);
    }

    /** Saves a value where the app keeps the location record and the prayer settings. */
    static void store(String key, String value) {
        // commit writes synchronously, so an activity built right after this reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("Silent", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The calculator's times for a date and city record, cut to six like the screens do. */
    static List<String> times(LocalDate d, String record, int method, boolean hanafi) {
        String[] f = record.split(",");
        // The calculator gets the given method and school and its own high-latitude rule, then
        // computes for the record's coordinates and offset.
        PrayerCalculator pc = new PrayerCalculator();
        pc.setCalcMethod(method);
        pc.setMadhab(hanafi ? pc.hanafi : pc.shafi);
        pc.setHighLatitudeRule(pc.highLatitudeRule);
        List<String> t = pc.getPrayerTimes(d.getYear(), d.getMonthValue(), d.getDayOfMonth(),
                Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[6]));
        // Removing the next-to-last entry leaves six times in screen order: index 0 is the one
        // shown as Sehri and index 4 the one shown as Iftari.
        t.remove(t.size() - 2);
        return t;
    }

    /** The moment of a local date and minute of day in the device zone. */
    static Date dateOf(LocalDate d, int minuteOfDay) {
        // The month is zero-based, and minuteOfDay goes into the minute field, which the lenient
        // calendar carries into hours: 840 gives 14:00. The default zone is used, so clockAt's
        // zone applies.
        return new GregorianCalendar(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth(), 0, minuteOfDay).getTime();
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        // "05:07" gives 307; the parts are not range-checked.
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** "15:20" shifted by some minutes, as the screens show it: "03:20 PM". */
    static String shown(String hhmm, int shift) {
        // For "15:20" with shift 60, m is 980 and h is 16, giving "04:20 PM"; h 12 shows as 12 PM
        // and h 0 as 12 AM.
        int m = minutes(hhmm) + shift, h = m / 60;
        return String.format("%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, m % 60, h >= 12 ? "PM" : "AM");
    }

    /** Index of the first time not before now, or 6 for tomorrow's Fajr. */
    private static int next(List<String> t, int now) {
        // A time equal to now counts as next, which is what lets countdown report the "It's ...
        // time" form. Once now passes all six entries the loop stops at 6.
        int i = 0;
        while (i < 6 && minutes(t.get(i)) < now) i++;
        return i;
    }

    private static String countdown(List<String> t, int now) {
        int i = next(t, now);
        // After Isha, the minutes left to midnight are added to tomorrow's Fajr, taken as today's:
        // at 23:30 with Fajr at 05:20 this is 30 + 320 = 350. Index 6 wraps to name 0.
        int left = i < 6 ? minutes(t.get(i)) - now : 1440 - now + minutes(t.get(0));
        String name = PrayerCalculator.timeNames.get(i % 6);
        // Zero minutes gives the "It's" form, under an hour gives minutes only, and anything else
        // gives hours and minutes: 70 becomes "1 hour & 10 mins".
        return left == 0 ? "It's " + name + " time" : left < 60 ? name + " After " + left + " mins"
                : name + " After " + left / 60 + " hour & " + left % 60 + " mins";
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> sixTimes(Activity a) {
        List<String> shown = new ArrayList<>();
        // Reads the six time views in TIME_IDS order, matching the list from times.
        for (int id : TIME_IDS) shown.add(text(a, id));
        return shown;
    }

    static List<String> expected(List<String> t, int shift) {
        List<String> shown = new ArrayList<>();
        // Formats every computed time with the same shift, in the form that sixTimes should
        // return.
        for (String time : t) shown.add(shown(time, shift));
        return shown;
    }

    private static String dateLine() {
        Date now = new Date();
        // The weekday name is forced to English, while day and month use the default locale. Both
        // use the default zone, which after clockAt gives the UTC date.
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(now) + ", " + new SimpleDateFormat("dd MMM").format(now);
    }

    /** The shown "d Month y" is within two days of java.time's Umm al-Qura date for today. */
    private static void assertHijriToday(String shown) {
        String[] p = shown.split(" ");
        // For "5 Rabi al-Awwal 1447" the words between the first and last tokens form the month,
        // found at index 2.
        int month = HIJRI_MONTHS.indexOf(String.join(" ", Arrays.copyOfRange(p, 1, p.length - 1)));
        assertTrue(shown, month >= 0);
        HijrahDate h = HijrahDate.from(today());
        // Both dates become rough day counts with 29.53 days per month and zero-based months, so a
        // month boundary in either calendar costs about a day, not a month.
        double days = (Integer.parseInt(p[p.length - 1]) * 12 + month) * 29.53 + Integer.parseInt(p[0]);
        double ref = (h.get(ChronoField.YEAR) * 12 + h.get(ChronoField.MONTH_OF_YEAR) - 1) * 29.53 + h.get(ChronoField.DAY_OF_MONTH);
        // The two-day allowance lets the shown date differ slightly from java.time's while still
        // rejecting a wrong month or year.
        assertTrue(shown + " vs " + h, Math.abs(days - ref) <= 2);
    }

    /** Only the row of the given prayer has the highlight background. */
    private static void assertHighlighted(Activity a, int index) {
        // index must be 0 to 5, so callers map tomorrow's Fajr (6) to 0 first. The highlighted
        // row's background must come from bg_selected_main, and every other row must have none.
        for (int i = 0; i < 6; i++) {
            View row = a.findViewById(ROW_IDS[i]);
            if (i == index) {
                assertEquals(R.drawable.bg_selected_main, shadowOf(row.getBackground()).getCreatedFromResId());
            } else {
                assertNull(row.getBackground());
            }
        }
    }

    static PrayerTimeActivity prayerScreen() {
        // setup runs create, start and resume and makes the window visible, so the screen has
        // computed its text when this returns.
        return Robolectric.buildActivity(PrayerTimeActivity.class).setup().get();
    }

    @Test
    public void dashboardShowsDateHijriNextPrayerSehriIftarAndRecomputesOnRestart() {
        // Makkah with method 2 and Shafi Asr.
        store("text", MAKKAH);
        List<String> t = times(today(), MAKKAH, 2, false);
        // Seventy minutes before Asr, so the countdown reads one hour and ten minutes.
        clockAt(minutes(t.get(3)) - 70);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = controller.get();
        assertEquals(dateLine(), text(a, R.id.dateText));
        assertHijriToday(text(a, R.id.islmaicTime));
        assertEquals("Asr : " + shown(t.get(3), 0), text(a, R.id.nextNamaz));
        assertEquals("Asar After 1 hour & 10 mins", text(a, R.id.diffText));
        // Sehri shows entry 0 and Iftari shows entry 4 of the computed list.
        assertEquals(shown(t.get(0), 0), text(a, R.id.sehriTime));
        assertEquals(shown(t.get(4), 0), text(a, R.id.iftariText));

        store("text", KARACHI);
        // The same instance goes through stop and restart without being recreated, so the Karachi
        // values prove that the record is read again on restart.
        controller.pause().stop().restart();
        List<String> k = times(today(), KARACHI, 2, false);
        assertEquals(shown(k.get(0), 0), text(a, R.id.sehriTime));
        assertEquals(shown(k.get(4), 0), text(a, R.id.iftariText));
    }

    @Test
    public void prayerScreenShowsSixTimesDateClockHijriAndHighlightsNextPrayer() {
        store("text", MAKKAH);
        List<String> t = times(today(), MAKKAH, 2, false);
        // Half an hour before Dhuhr, so the countdown is under an hour and the Dhuhr row is
        // highlighted.
        int now = minutes(t.get(2)) - 30;
        clockAt(now);
        ActivityController<PrayerTimeActivity> controller = Robolectric.buildActivity(PrayerTimeActivity.class).setup();
        PrayerTimeActivity a = controller.get();
        assertEquals("Makkah , Saudi Arabia", text(a, R.id.conturyText));
        assertEquals(expected(t, 0), sixTimes(a));
        assertEquals(dateLine(), text(a, R.id.dateText));
        // now/60 and now%60 give an unpadded "h:m", which minutes parses the same way. The live
        // clock's seconds are unknown, so only hour, minute and AM/PM are matched.
        String clock = shown(now / 60 + ":" + now % 60, 0);
        assertTrue(text(a, R.id.timeText), text(a, R.id.timeText).matches(clock.substring(0, 5) + ":\\d\\d " + clock.substring(6)));
        assertHijriToday(text(a, R.id.islmaicTime));
        assertEquals("Dhuhar After 30 mins", text(a, R.id.diffText));
        assertHighlighted(a, 2);

        // A tick after Dhuhr moves the highlight on to Asr.
        clockAt(minutes(t.get(2)) + 1);
        // Idling one second lets the screen's scheduled tick run, and that tick reads the moved
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(countdown(t, minutes(t.get(2)) + 1), text(a, R.id.diffText));
        assertHighlighted(a, 3);

        // A closed screen stops ticking.
        controller.pause().stop().destroy();
        clockAt(minutes(t.get(2)) - 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(countdown(t, minutes(t.get(2)) + 1), text(a, R.id.diffText));
    }

    @Test
    public void prayerScreenWithoutASavedCityShowsAfif() {
        String afif = "Saudi Arabia,Afif,23.9065,42.9172,Asia/Riyadh,Shafi,+3,2";
        // No record is stored in this test, so the screen falls back to the Afif record given
        // here.
        clockAt(12 * 60);
        PrayerTimeActivity a = prayerScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Afif, Saudi Arabia", text(a, R.id.conturyText));
        assertEquals(expected(times(today(), afif, 2, false), 0), sixTimes(a));
    }

    @Test
    public void bothScreensUseStoredMethodAndSchoolAndTheDayNightShiftKeeps24HourTimes() {
        // Umm Al-Qura (method 0) with Hanafi Asr, and the day/night shift as Settings saves it.
        String record = "Saudi Arabia,Makkah,21.4225,39.8262,Asia/Riyadh,Hanfi,+3,0";
        store("text", record);
        // "true,60" switches the day/night shift on with 60 minutes, and every shown time must
        // carry that shift.
        store("dn", "true,60");
        List<String> t = times(today(), record, 0, true);
        // Seventy minutes before the shifted Asr, so the countdown matches the unshifted case of
        // the dashboard test.
        clockAt(minutes(t.get(3)) + 60 - 70);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The four values are compared as one list, so a failure reports all of them.
        assertEquals(Arrays.asList(shown(t.get(0), 60), shown(t.get(4), 60), "Asr : " + shown(t.get(3), 60), "Asar After 1 hour & 10 mins"),
                Arrays.asList(text(start, R.id.sehriTime), text(start, R.id.iftariText), text(start, R.id.nextNamaz), text(start, R.id.diffText)));
        PrayerTimeActivity a = prayerScreen();
        assertEquals(expected(t, 60), sixTimes(a));
        assertEquals("Asar After 1 hour & 10 mins", text(a, R.id.diffText));
        assertHighlighted(a, 3);
    }

    @Test
    public void countdownCoversSameHourNextHourPassedPrayerAndAfterIsha() {
        List<String> t = times(today(), MAKKAH, 2, false);
        // Asr's hour rounded down. For Asr at 15:36 this is 900, giving 36 minutes at 15:00, 37 at
        // 14:59, Maghrib next at 15:59, and tomorrow's Fajr at 23:30.
        int hourOfAsr = minutes(t.get(3)) / 60 * 60;
        // In Asr's hour before it, the last minute of the hour before (borrows an hour), late in
        // Asr's hour once it has passed, and after Isha (counts to Fajr).
        for (int now : new int[]{hourOfAsr, hourOfAsr - 1, hourOfAsr + 59, 23 * 60 + 30}) {
            assertCountdown(MAKKAH, t, now);
        }
        // After Isha but before 19:00 the count also runs to tomorrow's Fajr.
        assertCountdown(MAKKAH_UTC, times(today(), MAKKAH_UTC, 2, false), 18 * 60 + 30);
    }

    private void assertCountdown(String record, List<String> t, int now) {
        store("text", record);
        clockAt(now);
        // The expected text is computed before either screen is built.
        String expected = countdown(t, now);
        assertEquals(expected, text(Robolectric.buildActivity(StartActivity.class).setup().get(), R.id.diffText));
        PrayerTimeActivity a = prayerScreen();
        assertEquals(expected, text(a, R.id.diffText));
        // After Isha next returns 6, and the Fajr row (0) is the one highlighted.
        assertHighlighted(a, next(t, now) % 6);
    }

    @Test
    public void prayerTimesUseStoredCoordinatesOffsetCorrectionsDaylightAndSchool() {
        // Coordinates and GMT offset as Settings saves them; corrections in CorrectionStore's file.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(Preferences.KEY_LATITUDE, "24.8607")
                .putString(Preferences.KEY_LONGITUDE, "67.0011").putString(Preferences.KEY_TIME_ZONE, "+5").commit();
        // A fixed date keeps the Asr minute, and so asrCut, the same on every run.
        LocalDate day = LocalDate.of(2026, 3, 1);
        List<String> t = times(day, KARACHI, 2, false);
        // Asr's correction takes its minutes back to exactly -60: a whole hour earlier, on the hour.
        int asrCut = -(minutes(t.get(3)) % 60) - 60;
        // Asr at 16:25 gives asrCut −85, and with DayLight 1 adding an hour, 985 − 85 + 60 = 960
        // shows as 04:00 PM.
        app.getSharedPreferences("corrections", Context.MODE_PRIVATE).edit().putString("ManualCorrFajr", "-10").putString("ManualCorrAsr", "" + asrCut)
                .putString("ManualCorrIsha", "45").putInt("DayLight", 1).putString("JuristicMethod", "Shafi").commit();
        String[] want = new String[6];
        // Each expected time carries the daylight hour plus its own correction: Fajr −10, Asr
        // asrCut, Isha +45.
        for (int i = 0; i < 6; i++) want[i] = shown(t.get(i), 60 + (i == 0 ? -10 : i == 3 ? asrCut : i == 5 ? 45 : 0));
        // The reference moment is 14:00 of that day in the device zone.
        assertArrayEquals(want, new PrayerTimes(app, dateOf(day, 14 * 60)).getFormattedTimes());
    }

    @Test
    public void calendarTileOpensRamadanWithSehriIftariAndTodayHighlighted() throws Exception {
        store("text", MAKKAH);
        // Noon local time on the UTC date, so today() is the calendar's current day.
        clockAt(12 * 60);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Robolectric records the intent that the tap starts instead of launching it.
        start.findViewById(R.id.calemder_img).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(RamadanCalenderActivity.class.getName(), next.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(RamadanCalenderActivity.class, next).setup().get().findViewById(R.id.ramadanList);
        // 31 rows: a heading row at position 0 and one row for each of 30 days.
        assertEquals(31, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Day", "Date", "Sehri", "Iftari"), row(list, 0));

        // Ramadan of the Hijri year that 1 January of this year falls in.
        HijrahDate jan1 = HijrahDate.from(LocalDate.of(today().getYear(), 1, 1));
        // Day 1 of month 9 of that Hijri year, converted to the ISO date it falls on.
        LocalDate first = LocalDate.from(jan1.with(ChronoField.MONTH_OF_YEAR, 9).with(ChronoField.DAY_OF_MONTH, 1));
        SimpleDateFormat label = new SimpleDateFormat("E dd MMM, yyyy");
        Calendar shown = Calendar.getInstance();
        // Row 1's label is parsed back in the default zone, so its calendar fields give the first
        // day shown.
        shown.setTime(label.parse(row(list, 1).get(1)));
        LocalDate day1 = LocalDate.of(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1, shown.get(Calendar.DAY_OF_MONTH));
        // Day 1 may sit up to two days from java.time's Ramadan start, so later rows are checked
        // from the shown day 1.
        assertTrue(day1 + " vs " + first, Math.abs(ChronoUnit.DAYS.between(first, day1)) <= 2);
        for (int i = 1; i <= 30; i++) {
            LocalDate d = day1.plusDays(i - 1);
            List<String> t = times(d, MAKKAH, 2, false);
            // Midnight of each day, formatted with the same pattern the screen uses.
            String date = label.format(dateOf(d, 0));
            assertEquals(Arrays.asList("" + i, date, shown(t.get(0), 0), shown(t.get(4), 0)), row(list, i));
            View layout = list.getAdapter().getView(i, null, list).findViewById(R.id.currentLayout);
            assertNotNull(layout.getBackground());
            // Only the row for today() gets the highlight colour, and every other day must be
            // transparent.
            assertEquals(d.equals(today()) ? Color.parseColor("#A454C3") : Color.TRANSPARENT, ((ColorDrawable) layout.getBackground()).getColor());
        }
    }

    private static List<String> row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row each time, so rows are read
        // independently of the list's layout.
        View v = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.day, R.id.date, R.id.seheriTime, R.id.aftariTime}) {
            texts.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
