/*
 * Shows the day's prayer times for a saved or default location, counts down to the next one every
 * second, and arms a separate wake-up alarm for each prayer. On each start, loadLocationData fixes
 * the location record and calculation method, and updateLocationLabel sets the madhab.
 * refreshPrayerTimes then computes the times with PrayerCalculator, applies the daylight and
 * per-prayer minute offsets, and fills the rows. Finally the saved audio flags are turned back
 * into alarms. A main-looper ticker repeats refreshPrayerTimes each second until onDestroy, and
 * the static prayerTimes list it rebuilds is what adjustTime and the alarm toggles read. Speaker
 * icons toggle AlarmManager alarms keyed by prayer index, row taps open the adhan menu, and the
 * menu key makes the next tap be ignored.
 */
package com.calvino.muslimapp.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvino.muslimapp.R;
import com.calvino.muslimapp.muslims.settings.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;

import prefs.Preferences;

import app.adhan.dialog.PrayerDialogHelper;

import app.geo.CountryLoader;
import app.geo.PrayerCalculator;

import helpers.ReminderHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import setup.ActivitySetup;

import storage.PreferenceStore;

public class PrayerTimeActivity extends BaseActivity {
    public static Context appContext;
    /**
     * Location columns filled by loadLocationData; each load clears them and then replaces them
     * with the calculator's row lists for the chosen country.
     */
    public static ArrayList<String> labelList = new ArrayList();
    public static ArrayList<String> countryList = new ArrayList();
    public static ArrayList<String> primaryTimes = new ArrayList();
    public static ArrayList<String> secondaryTimes = new ArrayList();
    public static ArrayList<String> sunTimes = new ArrayList();
    public static ArrayList<String> tertiaryTimes = new ArrayList();
    /**
     * Latest computed times as 24-hour "H:M" text; indexes 0 to 5 feed the Fajar, sunrise, Zuhar,
     * Asar, Maghrib and Isha rows in that order. It is rebuilt from scratch on every refresh, so
     * the offsets below apply once to fresh values.
     */
    public static ArrayList<String> prayerTimes;
    ImageView backButton;
    TextView fajarTime;
    TextView zuharTime;
    TextView asarTime;
    TextView magribTime;
    TextView ishaTime;
    TextView ishraqTime;
    TextView fajarText;
    TextView ishraqText;
    TextView zuharText;
    TextView asarText;
    TextView magribText;
    TextView ishaText;
    TextView diffText;
    TextView dateText;
    TextView timeText;
    TextView countryText;
    TextView islamicDateText;
    RelativeLayout fajarLayout;
    RelativeLayout sunRiseLayout;
    RelativeLayout zuharLayout;
    RelativeLayout asarLayout;
    RelativeLayout magribLayout;
    RelativeLayout ishaLayout;
    ImageView fajarAudioIcon;
    ImageView sunRiseAudioIcon;
    ImageView zuharAudioIcon;
    ImageView asarAudioIcon;
    ImageView magribAudioIcon;
    ImageView ishaAudioIcon;
    private PreferenceStore preferences;
    private Preferences prefs;
    private ReminderHelper soundHelper;

    /**
     * Indexed by Hijri month minus one in toHijriDate.
     */
    String[] hijriMonths = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Akhir", "Jamadi al-Awwal", "Jamadi al-Akhir", "Rajab", "Sha'ban", "Ramadhan", "Shawwal", "Zilqad", "Zilhajj"};
    int hijriAdjust = 1;
    public PrayerDialogHelper reminderHelper;
    private final String serviceKey = "YOUR_SERVICE_KEY";
    /**
     * Supplies the country rows and code list that loadLocationData copies into the static lists.
     */
    public CountryLoader calculator = new CountryLoader(this);
    /**
     * Per-prayer alarm flags as "true"/"false" text, joined in that form into the saved "audio"
     * record; every setter here keeps each one opposite to the matching Muted boolean below.
     */
    public String fajarAudioOn = "false";
    public String zuharAudioOn = "false";
    public String sunRiseAudioOn = "false";
    public String asarAudioOn = "false";
    public String magribAudioOn = "false";
    public String ishaAudioOn = "false";
    String[] locationParts;
    boolean fajarMuted = true;
    boolean sunRiseMuted = true;
    boolean zuharMuted = true;
    boolean asarMuted = true;
    boolean magribMuted = true;
    boolean ishaMuted = true;
    /**
     * When false, the next click on any row or speaker icon only sets it back to true; the menu
     * key flips it.
     */
    boolean clickReady = true;
    /**
     * Bound to the main looper so the ticker's view updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Code "0" to "4" read by applyCalcMethod; loadLocationData overwrites it with field 7 of the
     * saved record, or with "2" when there is none.
     */
    public String calcMethod = "2";
    /**
     * Set by updateLocationLabel from field 5 of the record; "Shafi" selects the Shafi rule and
     * any other value the Hanafi one, and it is also sent with each alarm.
     */
    String madhab = "Shafi";

    /**
     * appContext points at the most recently constructed instance until that one is destroyed.
     */
    public PrayerTimeActivity() {
        this.reminderHelper = new PrayerDialogHelper(this);
        appContext = this;
    }

    @SuppressLint("SetTextI18n")
    public void updateIslamicDate() {
        // Date's year counts from 1900 and its month starts at zero, hence +1900 and +1 to give
        // toHijriDate a plain calendar date.
        Date date = new Date();
        islamicDateText.setText("" + toHijriDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate()));
    }

    /**
     * Picks one marker per entry from the 24-hour hour alone: "11:59" gives AM, while "12:00" and
     * "24:10" give PM. A parse failure stops the loop and returns the markers gathered so far.
     */
    public static ArrayList<String> getAmPmList(ArrayList<String> timesList) {
        String amORpm = "AM";
        ArrayList<String> amPmList = new ArrayList<>();

        try {
            for (int i = 0; i < timesList.size(); i++) {
                if (Integer.parseInt(timesList.get(i).split(":")[0]) >= 12) {
                    amORpm = "PM";
                } else {
                    amORpm = "AM";
                }

                amPmList.add(amORpm);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return amPmList;
    }

    /**
     * Turns a 24-hour "H:M" into a padded 12-hour clock without a marker: "13:5" gives "01:05",
     * "0:30" and "12:30" both give "12:30", and "24:10" gives "12:10". Pair it with getAmPmList
     * for AM or PM.
     */
    public static String formatTime12(String time) {
        int hour;
        String[] parts = time.split(":");
        String finalTime;
        hour = Integer.parseInt(parts[0]) % 12;
        if (hour == 0) {
            hour = 12;
        }
        finalTime = "" + hour;
        finalTime = padTwoDigits(finalTime) + ":" + padTwoDigits(parts[1]);
        return finalTime;
    }

    /**
     * Only a one-character value under 10 is padded, so "7" gives "07" while "07" and "45" come
     * back unchanged; non-numeric text throws NumberFormatException.
     */
    public static String padTwoDigits(String timePart) {
        String twoDigitString = timePart;

        if (Integer.parseInt(twoDigitString) < 10 && twoDigitString.length() == 1) {
            twoDigitString = "0" + twoDigitString;
        }
        return twoDigitString;
    }

    private void loadAd() {
        // Skipped entirely when the ads-removed flag is set. The view stays hidden until an ad
        // loads, then becomes visible.
        if (!this.prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false)) {
            final AdView adView = findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * "10:50" plus 20 gives "11:10", "13:20" plus 10 gives "1:30" and "12:50" plus 20 gives
     * "1:10". Minutes are not zero-padded.
     */
    public static String addMinutesTo12Hour(int timeToAdd, String time) {
        int hour;
        int originalhour;
        String finalTime;
        String[] parts = time.split(":");
        originalhour = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        int totalMins = minutes + timeToAdd;

        if (totalMins >= 60) {
            // Carried whole hours join the hour before it is folded into 1 to 12: "13:20" plus 50
            // is 70 minutes, so the hour becomes 14 % 12 = 2 and the result is "2:10".
            hour = (originalhour + totalMins / 60) % 12;
            if (hour == 0) {
                hour = 12;
            }
        } else {
            hour = (originalhour % 12);
            if (hour == 0) {
                hour = 12;
            }
        }
        finalTime = "" + hour + ":" + (totalMins % 60);
        return finalTime;
    }

    /**
     * The hour never wraps at 24, so "23:50" plus 20 gives "24:10". Negative offsets borrow hours,
     * so "5:10" minus 75 gives "3:55" and "5:00" minus 60 gives "4:0". Minutes are not padded.
     */
    public static String addMinutes(int timeToAdd, String time) {
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        int totalMins = minutes + timeToAdd;

        // Carries whole hours out of the minutes: 50 plus 95 is 145, which adds 2 hours and leaves
        // 25.
        if (totalMins >= 60) {
            hour += totalMins / 60;
            totalMins = totalMins % 60;
        }
        // floorDiv and floorMod round toward negative infinity, so a total of -65 borrows 2 hours
        // and leaves 55, where plain / and % would give -1 and -5.
        if (totalMins < 0) {
            hour = hour + Math.floorDiv(totalMins, 60);
            totalMins = Math.floorMod(totalMins, 60);
        }
        return hour + ":" + totalMins;
    }

    /**
     * Reads the static prayerTimes list, so refreshPrayerTimes must have run first. Returns the
     * 24-hour "H:M" that the adhan alarm is set with.
     */
    public static String adjustTime(String timeToAdd, int index) {
        // timeToAdd must be integer text such as "-5"; anything else throws NumberFormatException.
        int minutes = Integer.parseInt(timeToAdd);
        return addMinutes(minutes, prayerTimes.get(index));
    }

    // Returns "hours:minutes:index" of the time left until the next prayer
    @SuppressLint("SimpleDateFormat")
    public static String nextPrayerDiff(ArrayList<String> dailyPrayerList, int curHour, int curMin, String currentClockTime) {
        // Candidates are collected in list order and the first one is returned, so the list must
        // run in day order for the result to be the nearest prayer.
        ArrayList<String> remainHoursList = new ArrayList();
        int remainHour, remainMin;

        try {
            // Throws, and so returns "0:0:0", when the list has fewer than two entries.
            dailyPrayerList.get(1).split(" ");
            Date date = new Date();
            // The current time comes from a fresh 24-hour clock reading here; the curHour, curMin
            // and currentClockTime arguments take no part in the result.
            String hour = new SimpleDateFormat("HH").format(date);
            String minut = new SimpleDateFormat("mm").format(date);
            String[] prayerTimeParts = null;
            int i = 0;
            int curHourInt = 0;
            int prayerHour = 0;

            for (i = 0; i < dailyPrayerList.size(); i++) {
                prayerTimeParts = dailyPrayerList.get(i).split(":");
                prayerHour = Integer.parseInt(prayerTimeParts[0]);
                curHourInt = Integer.parseInt(hour);
                // Entries in an earlier hour are skipped. An hour above 23, left by a daylight
                // shift, still counts as ahead.
                if (prayerHour >= curHourInt) {

                    int hoursLeft = prayerHour - Integer.parseInt(hour);
                    int remainMint;
                    // At 13:40 with a prayer at 15:10, hoursLeft is 2, the minutes borrow an
                    // hour, and the entry becomes "1:30:" plus the index.
                    if (Integer.parseInt(prayerTimeParts[1]) < Integer.parseInt(minut)) {
                        remainMint = 60 - Integer.parseInt(minut);
                        if (hoursLeft <= 0) {
                            // this prayer already passed within the current hour
                            continue;
                        } else {
                            remainHour = hoursLeft - 1;
                            remainMin = Integer.parseInt(prayerTimeParts[1]) + remainMint;
                            hoursLeft = remainHour;
                            remainMint = remainMin;
                        }
                    } else {
                        // Covers a prayer in a later minute, or the same one: at 15:10 a prayer at
                        // 15:10 gives "0:0:i", which the caller shows as "It's ... time", and one
                        // at 15:20 gives "0:10:i".
                        remainMint = Integer.parseInt(prayerTimeParts[1]) - Integer.parseInt(minut);
                    }
                    String rHour = "" + hoursLeft;
                    String rMint = "" + remainMint;
                    String remainHrs = rHour + ":" + rMint + ":" + i;
                    remainHoursList.add(remainHrs);

                }
            }

            if (remainHoursList.size() < 1) {

                // With nothing left today, the count runs to tomorrow's first entry: at 21:30 with
                // a first prayer at 4:50 this gives 24 - 21 + 4 = 7 hours and 20 minutes, as
                // "7:20:0".
                String[] firstPrayerParts = dailyPrayerList.get(0).split(":");
                remainHour = Integer.parseInt(firstPrayerParts[0]);

                remainHour = 24 - Integer.parseInt(hour) + remainHour;
                remainMin = 0;

                // Same borrow as in the loop: at 21:55 with a first prayer at 4:50, the 24 - 21 +
                // 4 = 7 hours become 6 hours and 55 minutes.
                if (Integer.parseInt(firstPrayerParts[1]) < Integer.parseInt(minut)) {
                    remainMin = 60 - Integer.parseInt(minut);
                    remainHour = remainHour - 1;
                    remainMin = Integer.parseInt(firstPrayerParts[1]) + remainMin;
                } else {
                    remainMin = Integer.parseInt(firstPrayerParts[1]) - Integer.parseInt(minut);
                }

                String rHour = "" + remainHour;
                String rMint = "" + remainMin;
                String remainHrs = rHour + ":" + rMint + ":0";
                remainHoursList.add(remainHrs);
            }

            return remainHoursList.get(0);
        } catch (Exception e) {
            // Any failure, such as a malformed entry, collapses to zero hours, zero minutes and
            // index 0.
            e.printStackTrace();
            return "0:0:0";
        }

    }


    private void onBackClick(View v) {
        finish();
    }

    /**
     * If either flag says off, the tap turns the alarm on, so a disagreement between the two
     * resolves to on. On arms today's Fajar, or tomorrow's if it has passed, with request code 0;
     * off cancels code 0. The new state reaches preferences only when the window loses focus.
     */
    private void onFajarAudioClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        } else if (this.fajarMuted || this.fajarAudioOn.equals("false")) {
            this.fajarAudioOn = "true";
            scheduleAlarm(prayerTimes.get(0), 0);
            this.fajarAudioIcon.setImageResource(R.drawable.ic_volume_up);
            this.fajarMuted = false;
        } else {
            this.fajarAudioOn = "false";
            cancelAlarm(0);
            this.fajarAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            this.fajarMuted = true;
        }
        this.soundHelper.playClick();
    }

    /**
     * Same toggle for index 1. Sunrise's flag is not part of the saved "audio" record, so
     * restoreAudioStates never re-arms or cancels it.
     */
    private void onSunRiseAudioClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        } else if (this.sunRiseMuted || this.sunRiseAudioOn.equals("false")) {
            this.sunRiseAudioOn = "true";
            scheduleAlarm(prayerTimes.get(1), 1);
            this.sunRiseAudioIcon.setImageResource(R.drawable.ic_volume_up);
            this.sunRiseMuted = false;
        } else {
            this.sunRiseAudioOn = "false";
            cancelAlarm(1);
            this.sunRiseAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            this.sunRiseMuted = true;
        }
        this.soundHelper.playClick();
    }

    /**
     * Row taps share the clickReady gate with the speaker icons and open the adhan menu under the
     * label passed here.
     */
    private void onMaghribClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        }
        this.soundHelper.playClick();
        this.reminderHelper.showAdhanMenu("Maghrib");
    }

    private void onIshaClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        }
        this.soundHelper.playClick();
        this.reminderHelper.showAdhanMenu("Isha");
    }

    /**
     * Uses index 2 in prayerTimes and request code 2, and is saved as the second field of the
     * "audio" record.
     */
    private void onZuharAudioClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        } else if (this.zuharMuted || this.zuharAudioOn.equals("false")) {
            this.zuharAudioOn = "true";
            scheduleAlarm(prayerTimes.get(2), 2);
            this.zuharAudioIcon.setImageResource(R.drawable.ic_volume_up);
            this.zuharMuted = false;
        } else {
            this.zuharAudioOn = "false";
            cancelAlarm(2);
            this.zuharAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            this.zuharMuted = true;
        }
        this.soundHelper.playClick();
    }

    /**
     * Uses index 3 and request code 3, and is saved as the third field of the "audio" record.
     */
    private void onAsarAudioClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        } else if (this.asarMuted || this.asarAudioOn.equals("false")) {
            this.asarAudioOn = "true";
            scheduleAlarm(prayerTimes.get(3), 3);
            this.asarAudioIcon.setImageResource(R.drawable.ic_volume_up);
            this.asarMuted = false;
        } else {
            this.asarAudioOn = "false";
            cancelAlarm(3);
            this.asarAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            this.asarMuted = true;
        }
        this.soundHelper.playClick();
    }

    /**
     * Uses index 4 and request code 4, and is saved as the fourth field of the "audio" record.
     */
    private void onMagribAudioClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        } else if (this.magribMuted || this.magribAudioOn.equals("false")) {
            this.magribAudioOn = "true";
            scheduleAlarm(prayerTimes.get(4), 4);
            this.magribAudioIcon.setImageResource(R.drawable.ic_volume_up);
            this.magribMuted = false;
        } else {
            this.magribAudioOn = "false";
            cancelAlarm(4);
            this.magribAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            this.magribMuted = true;
        }
        this.soundHelper.playClick();
    }

    /**
     * Uses index 5 and request code 5, and is saved as the fifth and last field of the "audio"
     * record.
     */
    private void onIshaAudioClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        } else if (this.ishaMuted || this.ishaAudioOn.equals("false")) {
            this.ishaAudioOn = "true";
            scheduleAlarm(prayerTimes.get(5), 5);
            this.ishaAudioIcon.setImageResource(R.drawable.ic_volume_up);
            this.ishaMuted = false;
        } else {
            this.ishaAudioOn = "false";
            cancelAlarm(5);
            this.ishaAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            this.ishaMuted = true;
        }
        this.soundHelper.playClick();
    }

    private void onFajarClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        }
        this.soundHelper.playClick();
        this.reminderHelper.showAdhanMenu("Fajar");
    }

    private void onSunRiseClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        }
        this.soundHelper.playClick();
        this.reminderHelper.showAdhanMenu("Sun Rise");
    }

    private void onZuharClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        }
        this.soundHelper.playClick();
        this.reminderHelper.showAdhanMenu("Dhuhar");
    }

    private void onAsarClick(View v) {
        if (!this.clickReady) {
            this.clickReady = true;
            return;
        }
        this.soundHelper.playClick();
        this.reminderHelper.showAdhanMenu("Asar");
    }

    /**
     * Must run after initViews has looked up the icons and rows, or these calls hit null fields.
     */
    public void setClickListeners() {
        this.fajarAudioIcon.setOnClickListener(view -> onFajarAudioClick(view));
        this.sunRiseAudioIcon.setOnClickListener(view -> onSunRiseAudioClick(view));
        this.zuharAudioIcon.setOnClickListener(view -> onZuharAudioClick(view));
        this.asarAudioIcon.setOnClickListener(view -> onAsarAudioClick(view));
        this.magribAudioIcon.setOnClickListener(view -> onMagribAudioClick(view));
        this.ishaAudioIcon.setOnClickListener(view -> onIshaAudioClick(view));
        this.fajarLayout.setOnClickListener(view -> onFajarClick(view));
        this.sunRiseLayout.setOnClickListener(view -> onSunRiseClick(view));
        this.zuharLayout.setOnClickListener(view -> onZuharClick(view));
        this.asarLayout.setOnClickListener(view -> onAsarClick(view));
        this.magribLayout.setOnClickListener(view -> onMaghribClick(view));
        this.ishaLayout.setOnClickListener(view -> onIshaClick(view));
    }

    /**
     * Order matters: loadLocationData fixes locationParts and calcMethod, and updateLocationLabel
     * sets madhab. refreshPrayerTimes reads all three to build prayerTimes, and restoreAudioStates
     * then schedules from that list. An IOException while loading is only printed, and the rest
     * still runs on the location data already set.
     */
    public void loadPrayerTimes() {
        try {
            loadLocationData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        updateLocationLabel();
        refreshPrayerTimes();
        updateIslamicDate();
        restoreAudioStates();
    }

    public void toggleClickReady() {
        this.clickReady = !this.clickReady;
    }

    /**
     * Posts on the main looper because refreshPrayerTimes updates views. The runnable re-posts
     * itself every second, recomputing all times and the countdown on each tick, until onDestroy
     * removes it.
     */
    public void startClockTicker() {
        try {
            handler.post(new Runnable() {
                @Override
                @SuppressLint("SetTextI18n")
                public void run() {
                    refreshPrayerTimes();
                    handler.postDelayed(this, 1000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text without a dot is read as ten-thousandths, so "215000" gives 21.5, while "21.5" is
     * returned as parsed. Non-numeric text throws NumberFormatException.
     */
    public Double parseLatitude(String lati) {
        Double lat = Double.parseDouble(lati);
        if (!lati.contains(".")) {
            lat = lat / 10000.0;
        } else {
            lat = Double.parseDouble(lati);
        }
        return lat;
    }

    /**
     * Same rule as parseLatitude: "397500" gives 39.75.
     */
    public Double parseLongitude(String longi) {
        Double lng = Double.parseDouble(longi);
        if (!longi.contains(".")) {
            lng = lng / 10000.0;
        } else {
            lng = Double.parseDouble(longi);
        }
        return lng;
    }

    /**
     * Applies six optional records, "At0" to "At5", each "index,minutes". The entry changed comes
     * from the index inside the value, not the key's digit, so two records naming one index both
     * apply. Example: "3,-5" turns an Asar time of "15:30" into "15:25". This runs after
     * applyDaylightAdjustments, so both offsets add up.
     */
    public void applyTimeAdjustments() {
        String adjustData = preferences.getString("At0");
        if (!adjustData.equals("")) {
            String[] adjustParts = adjustData.split(",");
            int prayerIndex = Integer.parseInt(adjustParts[0]);
            int minutesToAdd = Integer.parseInt(adjustParts[1]);
            // Inserting the new value at the index pushes the old one to index + 1, where the next
            // call removes it, so the entry is replaced in place and the length stays the same. An
            // index past the end throws IndexOutOfBoundsException.
            prayerTimes.add(prayerIndex, addMinutes(minutesToAdd, prayerTimes.get(prayerIndex)));
            prayerTimes.remove(prayerIndex + 1);
        }
        adjustData = preferences.getString("At1");
        if (!adjustData.equals("")) {
            String[] adjustParts = adjustData.split(",");
            int prayerIndex = Integer.parseInt(adjustParts[0]);
            int minutesToAdd = Integer.parseInt(adjustParts[1]);
            prayerTimes.add(prayerIndex, addMinutes(minutesToAdd, prayerTimes.get(prayerIndex)));
            prayerTimes.remove(prayerIndex + 1);
        }
        adjustData = preferences.getString("At2");
        if (!adjustData.equals("")) {
            String[] adjustParts = adjustData.split(",");
            int prayerIndex = Integer.parseInt(adjustParts[0]);
            int minutesToAdd = Integer.parseInt(adjustParts[1]);
            prayerTimes.add(prayerIndex, addMinutes(minutesToAdd, prayerTimes.get(prayerIndex)));
            prayerTimes.remove(prayerIndex + 1);
        }
        adjustData = preferences.getString("At3");
        if (!adjustData.equals("")) {
            String[] adjustParts = adjustData.split(",");
            int prayerIndex = Integer.parseInt(adjustParts[0]);
            int minutesToAdd = Integer.parseInt(adjustParts[1]);
            prayerTimes.add(prayerIndex, addMinutes(minutesToAdd, prayerTimes.get(prayerIndex)));
            prayerTimes.remove(prayerIndex + 1);
        }
        adjustData = preferences.getString("At4");
        if (!adjustData.equals("")) {
            String[] adjustParts = adjustData.split(",");
            int prayerIndex = Integer.parseInt(adjustParts[0]);
            int minutesToAdd = Integer.parseInt(adjustParts[1]);
            prayerTimes.add(prayerIndex, addMinutes(minutesToAdd, prayerTimes.get(prayerIndex)));
            prayerTimes.remove(prayerIndex + 1);
        }
        adjustData = preferences.getString("At5");
        if (!adjustData.equals("")) {
            String[] adjustParts = adjustData.split(",");
            int prayerIndex = Integer.parseInt(adjustParts[0]);
            int minutesToAdd = Integer.parseInt(adjustParts[1]);
            prayerTimes.add(prayerIndex, addMinutes(minutesToAdd, prayerTimes.get(prayerIndex)));
            prayerTimes.remove(prayerIndex + 1);
        }
    }

    /**
     * Record "dn" is "flag,minutes". When the flag is "true" every entry shifts by the minutes, so
     * "true,60" turns "23:30" into "24:30". The minutes are parsed before the flag is checked, so
     * the second field must be integer text even when the flag is off.
     */
    public void applyDaylightAdjustments() {
        String daylightAdjustData = preferences.getString("dn");
        if (daylightAdjustData.equals("")) {
            return;
        }
        String[] daylightParts = daylightAdjustData.split(",");
        int daylightMinutes = Integer.parseInt(daylightParts[1]);
        if (daylightParts[0].equals("true")) {
            for (int i = 0; i < prayerTimes.size(); i++) {
                // Uses the same insert-then-remove replacement as applyTimeAdjustments, which
                // keeps the list length constant while looping. The times stay 24-hour.
                prayerTimes.add(i, addMinutes(daylightMinutes, prayerTimes.get(i)));
                prayerTimes.remove(i + 1);
            }
        }
    }

    /**
     * Codes "0" to "4" each select one of five methods; any other code leaves whatever method the
     * calculator already has.
     */
    public void applyCalcMethod(PrayerCalculator pc) {
        if (calcMethod.equals("0")) {
            pc.setCalcMethod(pc.makkah);
        }
        if (calcMethod.equals("1")) {
            pc.setCalcMethod(pc.karachi);
        }
        if (calcMethod.equals("2")) {
            pc.setCalcMethod(pc.mwl);
        }
        if (calcMethod.equals("3")) {
            pc.setCalcMethod(pc.egypt);
        }
        if (calcMethod.equals("4")) {
            pc.setCalcMethod(pc.isna);
        }
    }

    /**
     * Arms a one-shot alarm for the given 24-hour "H:M" on today's date, or tomorrow's when that
     * moment has passed. Code is both the PendingIntent request code and the index into
     * PrayerCalculator.timeNames. Arming the same code again replaces any earlier alarm for it.
     */
    public void scheduleAlarm(String timeData, int Code) {
        Date date = new Date();
        String[] timeParts = timeData.split(":");
        int hours = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        Calendar alarmTime = Calendar.getInstance();
        int year = alarmTime.get(Calendar.YEAR);
        int month = alarmTime.get(Calendar.MONTH);
        int day = alarmTime.get(Calendar.DAY_OF_MONTH);
        // The five-field set leaves seconds and milliseconds as they were when the Calendar was
        // created.
        alarmTime.set(year, month, day, hours, minute);
        now.setTime(date);

        if (alarmTime.before(now)) {
            // Calendar is lenient by default, so day + 1 past the end of the month rolls into the
            // next month.
            alarmTime.set(Calendar.DAY_OF_MONTH, day + 1);
        }

        Intent intent = new Intent(this, AlarmActivity.class);
        intent.putExtra("AlramId", "" + Code);
        intent.putExtra("name", PrayerCalculator.timeNames.get(Code));


        // Location fields 2, 3 and 6 go out as the raw saved text, not the parsed coordinates.
        intent.putExtra("lati", locationParts[2]);
        intent.putExtra("longi", locationParts[3]);
        intent.putExtra("timeZone", locationParts[6]);
        intent.putExtra("firka", madhab);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, Code, intent, PendingIntent.FLAG_IMMUTABLE);
        // A wall-clock time that wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
    }

    /**
     * The "audio" record holds five flags in the order Fajar, Zuhar, Asar, Maghrib, Isha, as
     * written by onWindowFocusChanged; fewer than five fields throws
     * ArrayIndexOutOfBoundsException. Each flag either re-arms its alarm from the fresh
     * prayerTimes or cancels it, so every start re-aims the alarms at the current day. An empty
     * record leaves the flags, icons and alarms as they are.
     */
    public void restoreAudioStates() {
        String audioStates = this.preferences.getString("audio");
        if (!audioStates.equals("")) {
            String[] valArray = audioStates.split(",");
            if (valArray[0].equals("true")) {
                this.fajarAudioOn = "true";
                this.fajarMuted = false;
                scheduleAlarm(prayerTimes.get(0), 0);
                this.fajarAudioIcon.setImageResource(R.drawable.ic_volume_up);
            } else {
                this.fajarAudioOn = "false";
                this.fajarMuted = true;
                cancelAlarm(0);
                this.fajarAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            }
            if (valArray[1].equals("true")) {
                this.zuharAudioOn = "true";
                this.zuharMuted = false;
                scheduleAlarm(prayerTimes.get(2), 2);
                this.zuharAudioIcon.setImageResource(R.drawable.ic_volume_up);
            } else {
                this.zuharAudioOn = "false";
                this.zuharMuted = true;
                cancelAlarm(2);
                this.zuharAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            }
            if (valArray[2].equals("true")) {
                this.asarAudioOn = "true";
                this.asarMuted = false;
                scheduleAlarm(prayerTimes.get(3), 3);
                this.asarAudioIcon.setImageResource(R.drawable.ic_volume_up);
            } else {
                this.asarAudioOn = "false";
                this.asarMuted = true;
                cancelAlarm(3);
                this.asarAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            }
            if (valArray[3].equals("true")) {
                this.magribAudioOn = "true";
                this.magribMuted = false;
                scheduleAlarm(prayerTimes.get(4), 4);
                this.magribAudioIcon.setImageResource(R.drawable.ic_volume_up);
            } else {
                this.magribAudioOn = "false";
                this.magribMuted = true;
                cancelAlarm(4);
                this.magribAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
            }
            if (valArray[4].equals("true")) {
                this.ishaAudioOn = "true";
                this.ishaMuted = false;
                scheduleAlarm(prayerTimes.get(5), 5);
                this.ishaAudioIcon.setImageResource(R.drawable.ic_volume_up);
                // The early return skips only the Isha off branch below; nothing else follows it.
                return;
            }
            this.ishaAudioOn = "false";
            this.ishaMuted = true;
            cancelAlarm(5);
            this.ishaAudioIcon.setImageResource(R.drawable.ic_volume_off_black_24dp);
        }
    }

    /**
     * Runs once per start and then once a second from the ticker, so the clock label, countdown
     * and highlight change every tick.
     */
    @SuppressLint({"SetTextI18n"})
    public void refreshPrayerTimes() {

        PrayerCalculator pc = new PrayerCalculator();

        String name;
        String date;
        String monthSC;
        String time;
        Calendar c = Calendar.getInstance();

        // hh is the 12-hour hour and a is the AM/PM marker, so datePart holds year, month, day,
        // hour 1 to 12, minute, second and marker.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd/hh/mm/ss/a");
        String formattedDate = df.format(c.getTime());
        String[] datePart = formattedDate.split("/");

        try {
            name = getDayName(Integer.parseInt(datePart[0]), Integer.parseInt(datePart[1]), Integer.parseInt(datePart[2]));

            date = name;
            monthSC = getMonthName(Integer.parseInt(datePart[0]), Integer.parseInt(datePart[1]), Integer.parseInt(datePart[2]));
            // Shows the first three letters of the English weekday, the zero-padded day of the
            // month and the short month name.
            dateText.setText(date.substring(0, 3) + ", " + datePart[2] + " " + monthSC);

            time = datePart[3] + ":" + datePart[4] + ":" + datePart[5] + " " + datePart[6];

            timeText.setText(time);
            Integer.parseInt(datePart[3]);
            Integer.parseInt(datePart[4]);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (madhab.equals("Shafi")) {
            pc.setMadhab(pc.shafi);
        } else {
            pc.setMadhab(pc.hanafi);
        }

        applyCalcMethod(pc);

        // The calculator's own highLatitudeRule is fed back in, and all seven offsets are zero, so
        // every shift comes from the two adjustment steps below.
        pc.setHighLatitudeRule(pc.highLatitudeRule);
        pc.setOffsets(new int[]{0, 0, 0, 0, 0, 0, 0});

        // Field 2 is parsed as latitude, field 3 as longitude and field 6 as the time zone. Any of
        // them missing or non-numeric throws out of this method.
        prayerTimes = pc.getPrayerTimes(Integer.parseInt(datePart[0]), Integer.parseInt(datePart[1]), Integer.parseInt(datePart[2]), parseLatitude(locationParts[2]), parseLongitude(locationParts[3]), Double.parseDouble(locationParts[6]));
        // Drops the second-to-last computed entry before any offset is applied; the rows below
        // read indexes 0 to 5 of what remains.
        prayerTimes.remove(prayerTimes.size() - 2);
        applyDaylightAdjustments();
        applyTimeAdjustments();
        // The result is "hours:minutes:index", and the index picks both the highlighted row and
        // the name from timeNames. For example, "1:30:3" shows timeNames[3] followed by " After 1
        // hour & 30 mins".
        String[] timeLeft = nextPrayerDiff(prayerTimes, Integer.parseInt(datePart[3]), Integer.parseInt(datePart[4]), datePart[5]).split(":");
        highlightNextPrayer(Integer.parseInt(timeLeft[2]));
        if (Integer.parseInt(timeLeft[0]) == 0) {
            if (Integer.parseInt(timeLeft[1]) == 0) {
                diffText.setText("It's " + PrayerCalculator.timeNames.get(Integer.parseInt(timeLeft[2])) + " time");
            } else {
                diffText.setText(PrayerCalculator.timeNames.get(Integer.parseInt(timeLeft[2])) + " After " + timeLeft[1] + " mins");
            }
        } else {
            diffText.setText(PrayerCalculator.timeNames.get(Integer.parseInt(timeLeft[2])) + " After " + timeLeft[0] + " hour" + " & " + timeLeft[1] + " mins");
        }

        // The markers come from the adjusted 24-hour times, so a shifted "24:10" shows as "12:10
        // PM".
        ArrayList<String> amList = getAmPmList(prayerTimes);
        fajarTime.setText(formatTime12(prayerTimes.get(0)) + " " + amList.get(0));
        ishraqTime.setText(formatTime12(prayerTimes.get(1)) + " " + amList.get(1));
        zuharTime.setText(formatTime12(prayerTimes.get(2)) + " " + amList.get(2));
        asarTime.setText(formatTime12(prayerTimes.get(3)) + " " + amList.get(3));
        magribTime.setText(formatTime12(prayerTimes.get(4)) + " " + amList.get(4));
        ishaTime.setText(formatTime12(prayerTimes.get(5)) + " " + amList.get(5));
    }


    /**
     * Rebuilds the date as text and parses it back, then names the weekday in English whatever the
     * device locale. The parser is lenient by default, so an impossible date is rolled forward,
     * not rejected.
     */
    public String getDayName(int year, int month, int day) throws ParseException {
        String strDate = String.format("%d-%d-%d", year, month, day);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        Date date = formatter.parse(strDate);
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH); // the day of the week spelled out completely
        SimpleDateFormat simpleDateformatMonth = new SimpleDateFormat("MMM"); // the month abbreviated
        String dayName = simpleDateformat.format(date);
        simpleDateformatMonth.format(date);
        return dayName;
    }

    // Converts a Gregorian (or, before the 1582 reform, Julian) date to a Hijri date text
    public String toHijriDate(int gyear, int gmonth, int gday) {
        int julianDay;
        // Dates up to the cutoff tested here take the first formula and later ones the second.
        // Both give an integer day count using Java's truncating integer division.
        if (gyear <= 1582 && (gyear != 1582 || gmonth <= 10) && (gyear != 1582 || gmonth != 10 || gday <= 14)) {
            julianDay = gyear * 367 - (gyear + 5001 + (gmonth - 9) / 7) * 7 / 4 + gmonth * 275 / 9 + gday + 1729777;
        } else {
            int shiftedYear = gyear + 4800;
            int monthShift = (gmonth - 14) / 12;
            julianDay = (shiftedYear + monthShift) * 1461 / 4 + (gmonth - 2 - monthShift * 12) * 367 / 12 - (gyear + 4900 + monthShift) / 100 * 3 / 4 + gday - 32075;
        }
        // From the day count, the following steps derive a cycle number, the day within that
        // cycle, the year within the cycle, the day of that year and finally the month, all in
        // integer arithmetic.
        int daysSinceEpoch = (int) (julianDay - 1948440.0F + 10632.0F);
        int cycles = (daysSinceEpoch - 1) / 10631;
        int dayInCycle = daysSinceEpoch - cycles * 10631 + 354;
        int yearInCycle = (10985 - dayInCycle) / 5316 * (dayInCycle * 50 / 17719) + dayInCycle / 5670 * (dayInCycle * 43 / 15238);
        int dayOfYear = dayInCycle - (30 - yearInCycle) / 15 * (yearInCycle * 17719 / 50) - yearInCycle / 16 * (yearInCycle * 15238 / 43) + 29;
        int month = dayOfYear * 24 / 709;

        // The day of the month is what remains of dayOfYear after subtracting month * 709 / 24.
        // The text reads day, month name and year separated by spaces, and month must land in 1 to
        // 12 or the array lookup throws.
        String hijriDate = dayOfYear - month * 709 / 24 + " " + hijriMonths[month - 1] + " " + (cycles * 30 + yearInCycle - 30);

        return hijriDate;
    }

    /**
     * Unlike getDayName, the month abbreviation follows the device's default locale.
     */
    public String getMonthName(int year, int month, int day) throws ParseException {
        String strDate = String.format("%d-%d-%d", year, month, day);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        Date date = formatter.parse(strDate);
        SimpleDateFormat simpleDateformatMonth = new SimpleDateFormat("MMM"); // the month abbreviated
        return simpleDateformatMonth.format(date);
    }

    /**
     * Index 0 to 5 highlights that row. Any other index, such as one for an entry beyond the six
     * rows, leaves every row cleared.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void highlightNextPrayer(int index) {
        // Only the next prayer's row keeps the highlight.
        for (View row : new View[]{fajarLayout, sunRiseLayout, zuharLayout, asarLayout, magribLayout, ishaLayout}) {
            row.setBackground(null);
        }
        if (index == 0) {
            this.fajarLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.bg_selected_main));
        }
        if (index == 1) {
            this.sunRiseLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.bg_selected_main));
        }
        if (index == 2) {
            this.zuharLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.bg_selected_main));
        }
        if (index == 3) {
            this.asarLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.bg_selected_main));
        }
        if (index == 4) {
            this.magribLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.bg_selected_main));
        }
        if (index == 5) {
            this.ishaLayout.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.bg_selected_main));
        }
    }

    /**
     * Looks up every view that the click handlers, ticker and alarm toggles use, so it must run
     * before setClickListeners and before the first refresh. The time labels get the digital font
     * from assets.
     */
    public void initViews() {
        prefs = new Preferences(this);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGIT.TTF");
        new ActivitySetup(this);
        this.fajarTime = findViewById(R.id.fajarTime);
        this.ishraqTime = findViewById(R.id.IshraqTime);
        this.zuharTime = findViewById(R.id.zuharTime);
        this.asarTime = findViewById(R.id.asarTime);
        this.islamicDateText = findViewById(R.id.islmaicTime);
        this.magribTime = findViewById(R.id.magribTime);
        this.ishaTime = findViewById(R.id.IshaTime);
        this.countryText = findViewById(R.id.conturyText);
        // A TextView scrolls as a marquee only while selected, so this keeps a long location label
        // moving when the layout sets marquee ellipsizing.
        this.countryText.setSelected(true);
        this.dateText = findViewById(R.id.dateText);
        this.timeText = findViewById(R.id.timeText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGIT.TTF");
        this.timeText.setTypeface(tf);
        this.fajarTime.setTypeface(tf);
        this.ishraqTime.setTypeface(tf);
        this.zuharTime.setTypeface(tf);
        this.asarTime.setTypeface(tf);
        this.magribTime.setTypeface(tf);
        this.ishaTime.setTypeface(tf);
        this.diffText = findViewById(R.id.diffText);
        this.fajarText = findViewById(R.id.fajarText);
        this.ishraqText = findViewById(R.id.IshraqText);
        this.zuharText = findViewById(R.id.zuharText);
        this.asarText = findViewById(R.id.asarText);
        this.magribText = findViewById(R.id.magribText);
        this.ishaText = findViewById(R.id.IshaText);
        this.fajarTime.setTypeface(tf);
        this.fajarAudioIcon = findViewById(R.id.audioFajar);
        this.sunRiseAudioIcon = findViewById(R.id.audiosunRise);
        this.zuharAudioIcon = findViewById(R.id.audioZuhar);
        this.asarAudioIcon = findViewById(R.id.audioAsar);
        this.magribAudioIcon = findViewById(R.id.audioMagrib);
        this.ishaAudioIcon = findViewById(R.id.audioIsha);
        this.backButton = findViewById(R.id.back);
        this.backButton.setOnClickListener(view -> this.onBackClick(view));
        this.fajarLayout = findViewById(R.id.fajarLayout);
        this.sunRiseLayout = findViewById(R.id.sunRiseLayout);
        this.zuharLayout = findViewById(R.id.zuharLayout);
        this.asarLayout = findViewById(R.id.asarLayout);
        this.magribLayout = findViewById(R.id.magribLayout);
        this.ishaLayout = findViewById(R.id.ishaLayout);
        ScrollView view = findViewById(R.id.scrollView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        // preferences and locationParts must exist before initViews and the ticker, because
        // refreshPrayerTimes reads locationParts on every tick. onStart reads it again, so a
        // location saved meanwhile (from Settings) is picked up when the screen starts again.
        this.preferences = new PreferenceStore(this);
        this.locationParts = this.preferences.getString("text").split(",");
        initViews();
        setClickListeners();
        // Created after setClickListeners; the listeners reach it only when a tap arrives, and by
        // then it exists.
        this.soundHelper = new ReminderHelper(this);
        loadAd();
        startClockTicker();
    }

    @Override
    protected void onDestroy() {
        // Neither the ticker nor the static reference keeps this screen alive.
        handler.removeCallbacksAndMessages(null);
        if (appContext == this) {
            appContext = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleClickReady();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Re-reads the record on each start. An empty record splits to a single empty field, and
        // loadLocationData replaces it with the default record before refreshPrayerTimes reads
        // fields 2, 3 and 6.
        this.locationParts = this.preferences.getString("text").split(",");
        loadPrayerTimes();
        updateLocationLabel();
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            this.preferences.putString("audio", this.fajarAudioOn + "," + this.zuharAudioOn + "," + this.asarAudioOn + "," + this.magribAudioOn + "," + this.ishaAudioOn);
        } else if (!this.clickReady) {
            this.clickReady = false;
            toggleClickReady();
        }
    }

    /**
     * Opens Settings; when this screen starts again, onStart re-reads the saved location and
     * recomputes.
     */
    public void setting_Click(View v) {
        startActivity(new Intent(this, Settings.class));
    }

    /**
     * Refreshes the static column lists for one country and sets calcMethod. With no saved record,
     * it builds an eight-field record from the first Saudi Arabia row. That record takes latitude
     * from secondaryTimes, longitude from sunTimes and the time zone from tertiaryTimes, plus
     * "Shafi" and method "2". With a saved record, locationParts stays as onStart set it.
     */
    public void loadLocationData() throws IOException {
        labelList.clear();
        countryList.clear();
        primaryTimes.clear();
        secondaryTimes.clear();
        sunTimes.clear();
        tertiaryTimes.clear();
        this.calculator.loadCodes();
        String calcMethod;
        if (this.preferences.getString("text").equals("")) {
            ArrayList<ArrayList<String>> arrayList = this.calculator.loadCountryRows("Saudi Arabia");
            countryList = this.calculator.codeList;
            primaryTimes = arrayList.get(0);
            secondaryTimes = arrayList.get(1);
            sunTimes = arrayList.get(2);
            tertiaryTimes = arrayList.get(4);
            calcMethod = "2";
            // The first row (Afif) stands in for the location record that the times are read from.
            this.locationParts = new String[]{"Saudi Arabia", primaryTimes.get(0), secondaryTimes.get(0), sunTimes.get(0), arrayList.get(3).get(0), "Shafi", tertiaryTimes.get(0), calcMethod};
        } else {
            String[] DAO = this.preferences.getString("text").split(",");
            ArrayList<ArrayList<String>> countryRows = this.calculator.loadCountryRows(DAO[0]);
            primaryTimes = countryRows.get(0);
            secondaryTimes = countryRows.get(1);
            sunTimes = countryRows.get(2);
            tertiaryTimes = countryRows.get(4);
            // Field 7 must be integer text: "02" becomes "2", and a non-number throws
            // NumberFormatException, which loadPrayerTimes does not catch.
            calcMethod = "" + Integer.parseInt(DAO[7]);
        }
        this.calcMethod = calcMethod;
    }

    /**
     * PendingIntent matching ignores extras, so a bare intent for AlarmActivity with the same
     * request code finds the alarm that scheduleAlarm armed for that code.
     */
    public void cancelAlarm(int alarmCode) {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getActivity(this, alarmCode, new Intent(this, AlarmActivity.class), PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Also sets madhab, which refreshPrayerTimes and scheduleAlarm read. A saved record is shown
     * as "place , country" from fields 1 and 0 and needs at least six fields.
     */
    @SuppressLint({"SetTextI18n"})
    public void updateLocationLabel() {
        if (this.preferences.getString("text").equals("")) {
            this.countryText.setText("Afif, Saudi Arabia");
            madhab = "Shafi";
        } else {
            String DAO = this.preferences.getString("text");
            String[] valArray = DAO.split(",");
            madhab = valArray[5];
            this.countryText.setText(valArray[1] + " , " + valArray[0]);
        }
    }
}
