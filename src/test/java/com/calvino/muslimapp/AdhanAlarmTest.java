/*
 * Drives the prayer-time screen, its Asr menu dialogs, the alarm screen and the silent screen
 * under Robolectric. It checks their effects mostly through AlarmManager, whose scheduled alarms
 * scheduled() renders as sorted strings of time, activity and extras. Expected strings come from
 * adhan() and silent(), built on prayer times that PrayerTimesScreensTest computes for Makkah,
 * with the clock set by its clockAt. asrMenu() and alarmScreen() leave the screen, Asr's time and
 * the alarm controller in fields that the calling test reads afterwards. restore() resets the
 * default time zone and DataSource's transform after each test so neither carries into the next.
 */
package com.calvino.muslimapp;

import static com.calvino.muslimapp.PrayerTimesScreensTest.MAKKAH;
import static com.calvino.muslimapp.PrayerTimesScreensTest.clockAt;
import static com.calvino.muslimapp.PrayerTimesScreensTest.minutes;
import static com.calvino.muslimapp.PrayerTimesScreensTest.prayerScreen;
import static com.calvino.muslimapp.PrayerTimesScreensTest.shown;
import static com.calvino.muslimapp.PrayerTimesScreensTest.store;
import static com.calvino.muslimapp.PrayerTimesScreensTest.text;
import static com.calvino.muslimapp.PrayerTimesScreensTest.times;
import static com.calvino.muslimapp.PrayerTimesScreensTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvino.muslimapp.activities.AlarmActivity;
import com.calvino.muslimapp.activities.PrayerTimeActivity;
import com.calvino.muslimapp.activities.SilentActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AdhanAlarmTest {
    /**
     * Captured when the class loads, before any test changes the default zone, so restore() can
     * put it back.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    @After
    public void restore() {
        TimeZone.setDefault(DEVICE_ZONE);
        // Drops the file-descriptor transform a test may install, so data sources in later tests
        // are not rewritten.
        DataSource.reset();
    }

    private String stored(String key) {
        // A missing key gives null, which tests use to assert that a refused or cancelled dialog
        // saved nothing.
        return app.getSharedPreferences("Silent", Context.MODE_PRIVATE).getString(key, null);
    }

    private static String when(LocalDate d, int minuteOfDay) {
        // Hours wrap with % 24 without moving the date, so callers pass tomorrow's date
        // themselves. For example, minute 1445 on date d gives "d 00:05".
        return String.format("%s %02d:%02d", d, minuteOfDay / 60 % 24, minuteOfDay % 60);
    }

    /** Each scheduled alarm as "yyyy-MM-dd HH:mm Activity [extras]", sorted. */
    private List<String> scheduled() {
        List<String> out = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // The saved intent behind each alarm's PendingIntent carries the activity and the
            // extras the alarm will start.
            Intent i = shadowOf(a.operation).getSavedIntent();
            List<String> extras = new ArrayList<>();
            // Extras are read as strings and sorted by key, which is why adhan() and silent()
            // spell them in alphabetical order.
            for (String k : i.getExtras().keySet()) extras.add(k + "=" + i.getStringExtra(k));
            Collections.sort(extras);
            // Trigger times are formatted in the default time zone. ".activities." is stripped
            // from the short class name, leaving for example "AlarmActivity".
            out.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(a.getTriggerAtMs()) + " "
                    + i.getComponent().getShortClassName().replace(".activities.", "") + " " + extras);
        }
        // Each string starts with date and time, so sorting puts alarms in time order, whatever
        // order they were set in.
        Collections.sort(out);
        return out;
    }

    private static String adhan(LocalDate d, int minuteOfDay, int id, String name) {
        // The extras are Makkah's coordinates, Shafi and the +3 offset, spelled as AlarmActivity
        // receives them. id is the prayer's index in the times() list: 0 Fajar, 2 Dhuhar, 3 Asar,
        // 4 Maghrib, 5 Isha.
        return when(d, minuteOfDay) + " AlarmActivity [AlramId=" + id + ", firka=Shafi, lati=21.4225, longi=39.8262, name=" + name + ", timeZone=+3]";
    }

    private static String silent(int minuteOfDay, int id, String mode) {
        // Always dated today(). The id is 200 plus the prayer index for the switch to silent, and
        // 100 plus it for the switch back, as the auto-silent tests show.
        return when(today(), minuteOfDay) + " SilentActivity [AlramId=" + id + ", silent=Your moblile is going to " + mode + " Mode press Ok button]";
    }

    private static int icon(View v) {
        // Yields the resource id the icon's drawable was loaded from, so it can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Taps a view of a dialog some times; returns the dialog shown last. */
    private static Dialog tap(Dialog d, int id, int times) {
        for (int i = 0; i < times; i++) d.findViewById(id).performClick();
        // A tap can open a further dialog, so the latest dialog shown is returned rather than d.
        return ShadowDialog.getLatestDialog();
    }

    private static String label(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void speakerIconsScheduleCancelStoreAndRestoreAlarms() {
        store("text", MAKKAH);
        // Indices into this list: 0 Fajr, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha.
        List<String> t = times(today(), MAKKAH, 2, false);
        // Ten minutes before Asr, Fajr has already passed today while Isha is still ahead, which
        // decides the dates below.
        clockAt(minutes(t.get(3)) - 10);
        PrayerTimeActivity a = prayerScreen();
        View isha = a.findViewById(R.id.audioIsha), fajr = a.findViewById(R.id.audioFajar);
        isha.performClick();
        // Tapping Isha's speaker arms today's Isha adhan with id 5 and turns its icon on.
        assertEquals(List.of(adhan(today(), minutes(t.get(5)), 5, "Isha")), scheduled());
        assertEquals(R.drawable.ic_volume_up, icon(isha));
        // A second tap cancels that alarm and turns the icon off again.
        isha.performClick();
        assertEquals(List.of(), scheduled());
        assertEquals(R.drawable.ic_volume_off_black_24dp, icon(isha));
        fajr.performClick(); // Fajr has passed today
        String tomorrowsFajr = adhan(today().plusDays(1), minutes(t.get(0)), 0, "Fajar");
        assertEquals(List.of(tomorrowsFajr), scheduled());

        // Losing focus writes the on/off flags to "audio". Only Fajr is on, so only the first of
        // the five entries is true.
        a.onWindowFocusChanged(false);
        assertEquals("true,false,false,false,false", stored("audio"));
        // Removing the alarm from AlarmManager directly shows that a reopened screen re-arms it
        // from the stored flags.
        alarms.cancel(shadowOf(alarms).getNextScheduledAlarm().operation);
        PrayerTimeActivity again = prayerScreen();
        assertEquals(List.of(tomorrowsFajr), scheduled());
        assertEquals(R.drawable.ic_volume_up, icon(again.findViewById(R.id.audioFajar)));
        assertEquals(R.drawable.ic_volume_off_black_24dp, icon(again.findViewById(R.id.audioIsha)));
    }

    /**
     * Set by asrMenu() for the test that called it: the prayer screen, Asr's time string, and Asr
     * as a minute of the day.
     */
    private PrayerTimeActivity screen;
    private String asrTime;
    private int asr;

    /** Taps Asr's row on the prayer screen 70 minutes before Asr; returns the adhan menu. */
    private Dialog asrMenu() {
        store("text", MAKKAH);
        asrTime = times(today(), MAKKAH, 2, false).get(3);
        asr = minutes(asrTime);
        // Seventy minutes early keeps Asr later today. A -25 adjustment then leaves the 45-minute
        // countdown the delay test expects.
        clockAt(asr - 70);
        screen = prayerScreen();
        screen.findViewById(R.id.asarLayout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void delayAndAdjustDialogsCountPreviewStoreAndShiftTheTime() {
        Dialog menu = asrMenu();
        assertEquals("Asar", label(menu, R.id.namazText));
        // Asr's speaker is switched on and the flags saved, so the delay's OK button has an armed
        // adhan to move.
        screen.findViewById(R.id.audioAsar).performClick();
        screen.onWindowFocusChanged(false);

        Dialog delay = tap(menu, R.id.adhanDelay, 1);
        // A fresh delay counter starts at 0, so the preview shows Asr itself.
        assertEquals(preview(asr), label(delay, R.id.NamazTime));
        // Seventy presses stop at 59, the largest delay the counter allows.
        tap(delay, R.id.btn_pos, 70);
        assertEquals("59", label(delay, R.id.counterTv));
        assertEquals(preview(asr + 59), label(delay, R.id.NamazTime));
        // Asr at 15:20 gives asr 920 and asr % 60 = 20. The counter drops from 59 to 39, and 920 +
        // 39 = 959 previews "Asar 3: 59", the last minute of Asr's own hour.
        int k = 59 - asr % 60; // back to a delay within Asr's hour
        tap(delay, R.id.btn_nag, asr % 60);
        assertEquals(preview(asr + k), label(delay, R.id.NamazTime));
        tap(delay, R.id.okButton, 1);
        // Stored as prayer index 3 followed by the delay in minutes.
        assertEquals("3," + k, stored("Ad3"));
        // Asr's adhan is on, so it moves to the delay.
        assertEquals(List.of(adhan(today(), asr + k, 3, "Asar")), scheduled());

        // Reopened, the delay dialog previews the stored delay and counts on from it.
        store("Ad3", "3,10");
        // Writing the key directly shows that the reopened dialog takes its starting count from
        // storage.
        delay = tap(menu, R.id.adhanDelay, 1);
        assertEquals("10", label(delay, R.id.counterTv));
        assertEquals(preview(asr + 10), label(delay, R.id.NamazTime));
        tap(delay, R.id.btn_nag, 1);
        assertEquals(preview(asr + 9), label(delay, R.id.NamazTime));
        delay.cancel();

        Dialog adjust = tap(menu, R.id.adjustTime, 1);
        // With Asr at 15:20, 21 presses give -21 and a preview of 14:59, "Asar 2: 59", crossing
        // into the previous hour.
        tap(adjust, R.id.btn_nag, asr % 60 + 1);
        assertEquals(preview(asr - asr % 60 - 1), label(adjust, R.id.NamazTime)); // borrows an hour
        // Further presses stop at -59.
        tap(adjust, R.id.btn_nag, 70);
        assertEquals("-59", label(adjust, R.id.counterTv));
        assertEquals(preview(asr - 59), label(adjust, R.id.NamazTime));
        tap(adjust, R.id.cancelBtn, 1);
        // Cancel leaves "At3" unset even though the counter had moved.
        assertNull(stored("At3"));

        adjust = tap(menu, R.id.adjustTime, 1);
        tap(adjust, R.id.btn_nag, 3);
        adjust.onBackPressed(); // closed without its buttons: the next one still counts from 0
        adjust = tap(menu, R.id.adjustTime, 1);
        assertEquals("0", label(adjust, R.id.counterTv));
        tap(adjust, R.id.btn_nag, 25);
        tap(adjust, R.id.okButton, 1);
        assertEquals("3,-25", stored("At3"));
        // One second of main-looper time lets the screen's periodic refresh pick up the stored
        // adjustment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's next tick
        assertEquals(shown(asrTime, -25), text(screen, R.id.asarTime));
        // The 70 minutes before the original Asr, less the 25-minute adjustment, leave 45.
        assertEquals("Asar After 45 mins", text(screen, R.id.diffText));
    }

    /** The dialog's preview of Asr at a minute of day: "Asar 3: 5". */
    private static String preview(int minuteOfDay) {
        // Hours are on a 12-hour scale with no leading zero on either part, so noon (720) previews
        // "Asar 0: 0".
        return "Asar " + minuteOfDay / 60 % 12 + ": " + minuteOfDay % 60;
    }

    @Test
    public void autoSilentRefusesEmptyClampsRefusesBadOrderAndSchedulesBothSwitches() {
        Dialog d = tap(asrMenu(), R.id.autoSilence, 1);
        CheckBox check = d.findViewById(R.id.silentCk);
        TextView before = d.findViewById(R.id.silentEt1), after = d.findViewById(R.id.silentEt2);

        // Saving with the box unchecked and both fields empty only raises a toast, and the dialog
        // stays open.
        tap(d, R.id.slientSavebt, 1);
        assertEquals("Minimum Value should be 1", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        check.setChecked(true);
        before.setText("40");
        after.setText("50"); // both become 30, so before is not less than after
        tap(d, R.id.slientSavebt, 1);
        assertEquals("Before Silent Time must me less than after Silent Time", ShadowToast.getTextOfLatestToast());
        assertEquals("", before.getText().toString() + after.getText());
        assertTrue(d.isShowing());
        assertNull(stored("autoSilent3"));

        before.setText("5");
        after.setText("45");
        // 45 is over the maximum, so it is cut to 30 with a toast. Unlike the failed order check,
        // the values are still saved and the dialog closes.
        tap(d, R.id.slientSavebt, 1);
        assertEquals("Maximum value should be 30", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals("true,5,30", stored("autoSilent3"));
        // Asr is index 3, so the silent switch is id 203 at Asr + 5 and the normal switch is id
        // 103 at Asr + 30.
        assertEquals(List.of(silent(asr + 5, 203, "Silent"), silent(asr + 30, 103, "Normal")), scheduled());

        // Maghrib's switches are armed beside Asr's.
        screen.findViewById(R.id.magribLayout).performClick();
        d = tap(ShadowDialog.getLatestDialog(), R.id.autoSilence, 1);
        ((CheckBox) d.findViewById(R.id.silentCk)).setChecked(true);
        ((TextView) d.findViewById(R.id.silentEt1)).setText("2");
        ((TextView) d.findViewById(R.id.silentEt2)).setText("9");
        tap(d, R.id.slientSavebt, 1);
        int maghrib = minutes(times(today(), MAKKAH, 2, false).get(4));
        // Maghrib is later than Asr, so its two switches sort after Asr's, and both pairs stay
        // armed.
        assertEquals(List.of(silent(asr + 5, 203, "Silent"), silent(asr + 30, 103, "Normal"),
                silent(maghrib + 2, 204, "Silent"), silent(maghrib + 9, 104, "Normal")), scheduled());
    }

    /**
     * Kept so a test can drive the alarm screen through pause, stop and destroy.
     */
    private ActivityController<AlarmActivity> alarm;

    private AlarmActivity alarmScreen(int id, String name) {
        // Every extra, the id included, is a string, matching what scheduled() reads back with
        // getStringExtra.
        Intent i = new Intent(app, AlarmActivity.class).putExtra("AlramId", "" + id).putExtra("name", name)
                .putExtra("lati", "21.4225").putExtra("longi", "39.8262").putExtra("timeZone", "+3").putExtra("firka", "Shafi");
        alarm = Robolectric.buildActivity(AlarmActivity.class, i).setup();
        return alarm.get();
    }

    /** Tomorrow's adhan and the switches of auto-silent "true,5,20" for a prayer. */
    private static List<String> rearmed(int id, String name) {
        // silent() dates the switches today while the adhan is dated tomorrow, so this order
        // matches the sorted output of scheduled(). The switch ids are 200 and 100 plus the prayer
        // index.
        int time = minutes(times(today().plusDays(1), MAKKAH, 2, false).get(id));
        return List.of(silent(time + 5, 200 + id, "Silent"), silent(time + 20, 100 + id, "Normal"),
                adhan(today().plusDays(1), time, id, name));
    }

    private static Object field(AlarmActivity a, String name) throws Exception {
        // Private fields of AlarmActivity are read by reflection to reach its player and its blink
        // timer.
        java.lang.reflect.Field f = AlarmActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(a);
    }

    private static MediaPlayer player(AlarmActivity a) throws Exception {
        return (MediaPlayer) field(a, "mediaPlayer");
    }

    @Test
    public void alarmScreenBlinksPlaysToneNotifiesAndStopRearmsIshaForTomorrow() throws Exception {
        // Every media source reports a 1000 ms duration, so a tone ends after one second of
        // simulated time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // File descriptors are rendered by their offset, so the player's data source can be
        // matched against an asset's start offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // Tone 3 selects the asset adhan3.mp3, as the data-source check below confirms.
        app.getSharedPreferences("sharePref", Context.MODE_PRIVATE).edit().putInt("Tone", 3).commit();
        store("autoSilent5", "true,5,20");
        clockAt(12 * 60);
        AlarmActivity a = alarmScreen(5, "Isha");
        assertEquals("It's Isha Time", text(a, R.id.namazName));
        assertTrue(player(a).isPlaying());
        // The asset is opened only to learn its start offset, then closed at once.
        AssetFileDescriptor tone = app.getAssets().openFd("adhan3.mp3");
        tone.close();
        assertEquals(DataSource.toDataSource("asset at " + tone.getStartOffset()), shadowOf(player(a)).getDataSource());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals("It's Isha Time", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        Set<Integer> seen = new HashSet<>(); // the name blinks on a timer thread
        // Up to 40 rounds of 100 ms, about four seconds, idling the main looper each time until
        // both visibilities have been seen.
        for (int i = 0; i < 40 && seen.size() < 2; i++, Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            seen.add(a.findViewById(R.id.namazName).getVisibility());
        }
        assertEquals(Set.of(View.VISIBLE, View.GONE), seen);

        a.findViewById(R.id.stop).performClick();
        assertTrue(a.isFinishing());
        // Stop re-arms tomorrow's Isha together with its auto-silent switches from "autoSilent5".
        assertEquals(rearmed(5, "Isha"), scheduled());
        // Gone, the screen leaves no player or blink timer behind.
        MediaPlayer tonePlayer = player(a);
        alarm.pause().stop().destroy();
        // END is the state a released MediaPlayer is in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tonePlayer).getState());
        Timer blink = (Timer) field(a, "timer");
        // java.util.Timer throws IllegalStateException when asked to schedule on a cancelled
        // timer, which shows destroy cancelled the blink timer.
        assertThrows(IllegalStateException.class, () -> blink.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void toneEndAndBackAlsoRearmForTomorrow() {
        // With one-second tones, idling 1100 ms below lets the tone finish by itself.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        clockAt(12 * 60);
        List<String> tomorrow = times(today().plusDays(1), MAKKAH, 2, false);
        AlarmActivity a = alarmScreen(0, "Fajar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(a.isFinishing());
        // No auto-silent is stored for Fajr, so only the adhan is re-armed.
        assertEquals(List.of(adhan(today().plusDays(1), minutes(tomorrow.get(0)), 0, "Fajar")), scheduled());
        alarmScreen(2, "Dhuhar").onBackPressed();
        // Tomorrow's Fajr sorts first, so Dhuhr's re-armed adhan is the second entry.
        assertEquals(adhan(today().plusDays(1), minutes(tomorrow.get(2)), 2, "Dhuhar"), scheduled().get(1));

        // Without coordinates or without an id nothing can be re-armed, auto-silent included, and
        // Stop still closes.
        store("autoSilent5", "true,5,20");
        Intent noPlace = new Intent(app, AlarmActivity.class).putExtra("AlramId", "5").putExtra("name", "Isha");
        Intent noId = new Intent(app, AlarmActivity.class).putExtra("name", "Isha").putExtra("lati", "21.4225")
                .putExtra("longi", "39.8262").putExtra("timeZone", "+3");
        for (Intent broken : new Intent[]{noPlace, noId}) {
            a = Robolectric.buildActivity(AlarmActivity.class, broken).setup().get();
            a.findViewById(R.id.stop).performClick();
            assertTrue(a.isFinishing());
            // The count stays at the two adhans armed above, so neither intent without coordinates
            // or id adds anything.
            assertEquals(2, scheduled().size());
        }
    }

    @Test
    public void snoozeRefiresInFiveMinutesAsTheSamePrayer() {
        store("autoSilent4", "true,5,20");
        clockAt(12 * 60);
        // Snooze arms the same prayer five minutes after the clock's noon, dated today.
        alarmScreen(4, "Maghrib").findViewById(R.id.snooz).performClick();
        assertEquals(List.of(adhan(today(), 12 * 60 + 5, 4, "Maghrib")), scheduled());
        // Stopping the snoozed alarm applies Maghrib's auto-silent.
        Intent snoozed = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildActivity(AlarmActivity.class, snoozed).setup().get().findViewById(R.id.stop).performClick();
        assertEquals(rearmed(4, "Maghrib"), scheduled());
    }

    @Test
    public void silentScreenShowsMessageAndSwitchesRinger() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        Intent intent = new Intent(app, SilentActivity.class).putExtra("silent", "Going silent");
        // AlramId 200 is the switch to silent. Reusing the intent below replaces it with 100, the
        // switch back to normal.
        SilentActivity s = Robolectric.buildActivity(SilentActivity.class, intent.putExtra("AlramId", "200")).setup().get();
        assertEquals("Going silent", text(s, R.id.silentText));
        s.findViewById(R.id.ok).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(s.isFinishing());
        s = Robolectric.buildActivity(SilentActivity.class, intent.putExtra("AlramId", "100")).setup().get();
        s.findViewById(R.id.ok).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
