/*
 * Runs a full-screen prayer alarm: it plays an adhan asset, blinks the prayer name, posts a
 * high-priority notification and then re-arms alarms. The launching intent's extras (alarm id,
 * prayer name, coordinates, time zone, madhhab) drive everything that follows. scheduleAlarms
 * turns those extras into tomorrow's prayer times and stores them in alarmTimes, and
 * scheduleSilentModes reads that list to place the silent and normal-mode screens. Stop, back and
 * the natural end of playback each re-arm tomorrow's alarm and the silent pair, while snooze
 * instead re-arms this prayer five minutes ahead.
 */
package com.calvino.muslimapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.calvino.muslimapp.R;

import app.adhan.dialog.PrayerDialogHelper;
import app.geo.CountryLoader;
import app.geo.PrayerCalculator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends Activity {
    /**
     * Created in the constructor and loaded once by playAdhan; onDestroy stops and releases it.
     */
    MediaPlayer mediaPlayer;
    /**
     * Kept as the strings received in the extras and handed on unchanged to the next alarm and
     * snooze intents; scheduleAlarms parses them as doubles, so a missing one makes that method
     * fail.
     */
    String latitude, longitude, timeZone;
    TextView namazNameView;
    TextView stopButton;
    TextView snoozeButton;
    /**
     * Prayer index as text, from the extra "AlramId". It indexes alarmTimes and prayerNames and
     * doubles as the PendingIntent request code; when it is empty, snooze schedules nothing.
     */
    String alarmId;
    String prayerName;
    /**
     * Indexed by alarm id 0 to 5, matching the six entries left in alarmTimes.
     */
    String[] prayerNames = {"Fajar", "Sun Rise", "Dhuhar", "Asar", "Maghrib", "Isha"};

    /**
     * Stays null until scheduleAlarms fills it, and is null again when that fails. normalModeTime
     * and silentModeTime read it, which is why every caller runs scheduleAlarms before
     * scheduleSilentModes, and scheduleSilentModes skips a null list.
     */
    public ArrayList<String> alarmTimes;


    /**
     * Read by the blink task: true means the next tick shows the name, false means it hides it.
     */
    public boolean textVisible;
    /**
     * Only the exact value "Shafi" selects Shafi settings in scheduleAlarms; any other string
     * selects Hanafi.
     */
    String madhhab;
    /**
     * Runs the 500 ms blink task; onDestroy cancels it.
     */
    Timer timer;
    CountryLoader locationHelper;

    /**
     * These defaults hold until readIntentExtras overwrites them, so madhhab stays "Shafi" when
     * the intent carries no "firka".
     */
    public AlarmActivity() {
        mediaPlayer = new MediaPlayer();
        alarmId = "";
        prayerName = "";

        alarmTimes = null;

        textVisible = true;
        timer = new Timer();

        madhhab = "Shafi";
        locationHelper = new CountryLoader(this);
    }

    /**
     * The tone index stored under "Tone" picks the asset "adhan<N>.mp3", so the default 0 gives
     * "adhan0.mp3".
     */
    private int getToneSetting() {
        return getSharedPreferences("sharePref", Context.MODE_PRIVATE).getInt("Tone", 0);
    }

    /**
     * Re-arms tomorrow's alarm first, because scheduleSilentModes needs the alarmTimes that
     * scheduleAlarms fills.
     */
    private void onStopClick(View view) {
        mediaPlayer.stop();
        scheduleAlarms();
        scheduleSilentModes();
        finish();
    }

    /**
     * Snooze skips the re-arm for tomorrow; the snoozed alarm opens this activity again, and its
     * stop, back or completion does that re-arm then. finish only requests closing, so the alarm
     * can still be set after it.
     */
    private void onSnoozeClick(View view) {
        mediaPlayer.stop();
        finish();
        if (alarmId == null || alarmId.equals("")) return;
        scheduleSnooze(Integer.parseInt(alarmId));
    }

    /**
     * Fires once when the adhan ends, since looping is off, and has the same effect as pressing
     * stop.
     */
    private void onAdhanComplete(MediaPlayer player) {
        scheduleAlarms();
        scheduleSilentModes();
        finish();
    }

    /**
     * Each extra is read only when its key is present, so a missing key keeps the constructor
     * default; the keys must be spelled as scheduleAlarm and scheduleSnooze put them. The country
     * lookup uses a fixed name whatever the extras hold.
     */
    public void readIntentExtras() {

        Intent intent = getIntent();

        locationHelper.loadCountryRows("Saudi Arabia");

        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("AlramId"))
                alarmId = extras.getString("AlramId");
            if (extras.containsKey("name"))
                prayerName = extras.getString("name");
            if (extras.containsKey("lati"))
                latitude = extras.getString("lati");
            if (extras.containsKey("longi"))
                longitude = extras.getString("longi");
            if (extras.containsKey("timeZone"))
                timeZone = extras.getString("timeZone");
            if (extras.containsKey("firka"))
                madhhab = extras.getString("firka");
        }
    }

    /**
     * Must run after readIntentExtras so the title shows the received prayer name, and before
     * setListeners and startBlinking, which use these views.
     */
    @SuppressLint("SetTextI18n")
    public void bindViews() {
        namazNameView = findViewById(R.id.namazName);
        namazNameView.setText("It's " + prayerName + " Time");
        stopButton = findViewById(R.id.stop);
        snoozeButton = findViewById(R.id.snooz);
    }

    /**
     * Adds mins to this prayer's entry in alarmTimes with a single carry into the hour: "12:40"
     * plus 30 gives 70 minutes, so 13 hours and 10 minutes, returning "13:10". Minutes come back
     * unpadded, as in "13:5", which scheduleSilentMode reads back with parseInt.
     */
    public String normalModeTime(int mins) {
        String[] splts = alarmTimes.get(Integer.parseInt(alarmId)).split(":");
        int hours = Integer.parseInt(splts[0]);
        int minutes = Integer.parseInt(splts[1]);
        minutes = minutes + mins;
        if (minutes > 59) {
            hours++;
            minutes = minutes % 60;

        }
        return hours + ":" + minutes;
    }

    /**
     * Sets cal to nTime at second 0 and moves it one day on if that moment has already passed;
     * scheduleAlarms passes a calendar that is already tomorrow. The intent carries the same
     * extras this activity reads, so the next firing rebuilds the same state. Any failure is
     * printed and sets no alarm.
     */
    public void scheduleAlarm(String nTime, int alramId, Calendar cal) {
        try {
            Date currentTime = new Date();
            String[] splts = nTime.split(":");
            int hours = Integer.parseInt(splts[0]);
            int minutes = Integer.parseInt(splts[1]);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Calendar curCal = Calendar.getInstance();
            curCal.setTime(currentTime);

            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, minutes);
            cal.set(Calendar.SECOND, 0);
            if (cal.before(curCal)) {
                cal.add(Calendar.DATE, 1);
            }

            Intent alarmIntent = new Intent(this, AlarmActivity.class);

            // The name comes from PrayerCalculator.timeNames at the same index as the request
            // code.
            alarmIntent.putExtra("AlramId", "" + alramId);
            alarmIntent.putExtra("name", PrayerCalculator.timeNames.get(alramId));
            alarmIntent.putExtra("lati", latitude);
            alarmIntent.putExtra("longi", longitude);
            alarmIntent.putExtra("timeZone", timeZone);
            alarmIntent.putExtra("firka", madhhab);
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(this, alramId, alarmIntent,
                            PendingIntent.FLAG_IMMUTABLE);

            // Using the prayer index as request code for AlarmActivity means this alarm replaces
            // any pending alarm for the same prayer rather than adding a second one.
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same time rule as scheduleAlarm, but on today's date with milliseconds also
     * cleared. It opens SilentActivity with the message under "silent", and unlike scheduleAlarm
     * it does not catch parse failures.
     */
    public void scheduleSilentMode(String nTime, int alramId, String text) {
        Date currentTime = new Date();
        String[] splts = nTime.split(":");
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar curCal = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splts[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(splts[1]));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        curCal.setTime(currentTime);
        if (cal.before(curCal)) {
            cal.add(Calendar.DATE, 1);
        }

        Intent silenttIntenet = new Intent(this, SilentActivity.class);
        silenttIntenet.putExtra("silent", text);
        silenttIntenet.putExtra("AlramId", "" + alramId);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, alramId, silenttIntenet,
                        PendingIntent.FLAG_IMMUTABLE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);


    }

    /**
     * Counts five minutes from the current hour and minute with seconds dropped; Calendar.add
     * carries into the hour and day, so 23:58 becomes 00:03 on the next day. The shared request
     * code makes the snooze replace any pending alarm for this prayer.
     */
    public void scheduleSnooze(int alramId) {
        Date currentTime = new Date();
        int hours = currentTime.getHours();
        int minutes = currentTime.getMinutes();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar curCal = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();
        curCal.setTime(currentTime);

        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        cal.add(Calendar.MINUTE, 5);
        cal.set(Calendar.SECOND, 0);
        if (cal.before(curCal)) {
            cal.add(Calendar.DATE, 1);
        }

        Intent snoozeIntent = new Intent(this, AlarmActivity.class);
        snoozeIntent.putExtra("AlramId", "" + alramId);
        // The name must be spelled as in PrayerCalculator.timeNames: scheduleSilentModes looks the
        // prayer up by it.
        snoozeIntent.putExtra("name", prayerNames[alramId]);
        snoozeIntent.putExtra("lati", latitude);
        snoozeIntent.putExtra("longi", longitude);
        snoozeIntent.putExtra("timeZone", timeZone);
        snoozeIntent.putExtra("firka", madhhab);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, alramId, snoozeIntent,
                        PendingIntent.FLAG_IMMUTABLE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

    }

    /**
     * Uses the same arithmetic as normalModeTime: for example "5:50" plus 15 gives 65 minutes,
     * hence "6:5".
     */
    public String silentModeTime(int mins) {
        String[] splts = alarmTimes.get(Integer.parseInt(alarmId)).split(":");
        int hours = Integer.parseInt(splts[0]);
        int minutes = Integer.parseInt(splts[1]);
        minutes = minutes + mins;

        if (minutes > 59) {
            hours++;
            minutes = minutes % 60;
        }

        return hours + ":" + minutes;
    }

    /**
     * The completion listener is attached after playAdhan has already started playback and still
     * fires when that playback ends.
     */
    public void setListeners() {
        stopButton.setOnClickListener(v -> onStopClick(v));
        snoozeButton.setOnClickListener(v -> onSnoozeClick(v));
        mediaPlayer.setOnCompletionListener(mp -> onAdhanComplete(mp));
    }


    /**
     * super finishes the activity first, and scheduling afterwards still works because the
     * activity remains a usable context until it is destroyed; onDestroy then stops the sound.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        scheduleAlarms();
        scheduleSilentModes();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.adhan_main_layout);

        // Playback starts first because the tone setting does not depend on the extras. The extras
        // must be read before bindViews and showNotification, which display prayerName, and the
        // views must be bound before the listeners and the blinking use them.
        playAdhan();
        readIntentExtras();
        bindViews();
        setListeners();
        startBlinking();
        showNotification();

    }

    @Override
    protected void onDestroy() {
        // Stops further blink ticks from touching the views of a closing activity.
        timer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        super.onDestroy();
    }

    /**
     * Plays the chosen asset once at full volume after a synchronous prepare. Any failure, such as
     * a missing asset, is printed and leaves the screen silent; completion then never fires, so
     * only stop or back re-arm.
     */
    public void playAdhan() {
        try {
            String adhanFileName = "adhan" + getToneSetting() + ".mp3";
            AssetFileDescriptor afd = getAssets().openFd(adhanFileName);
            mediaPlayer.setDataSource(
                    afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength()
            );
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes tomorrow's times for the coordinates from the intent and re-arms only this alarm's
     * prayer. Failures, such as null coordinates or a missing id, are printed, leave nothing
     * scheduled and leave alarmTimes null.
     */
    public void scheduleAlarms() {
        try {
            PrayerCalculator c = new PrayerCalculator();
            Calendar cal = Calendar.getInstance();
            // Splitting on "/" puts the year, the 1-based month and the day in the first three
            // slots; the hour, minute and am/pm parts go unused.
            DateFormat format = new SimpleDateFormat("yyyy/MM/dd/hh/mm/a");

            Date currentTime = new Date();
            int hours = currentTime.getHours();
            int minutes = currentTime.getMinutes();
            // Moves to tomorrow, because the alarm firing now is today's.
            cal.add(Calendar.DATE, 1);
            String[] date = format.format(cal.getTime()).split("/");
            if (madhhab.equals("Shafi")) {
                c.setMadhab(c.shafi);
                c.useShafiSettings();
            } else {
                c.setMadhab(c.hanafi);
                c.useHanafiSettings();
            }
            c.setCalcMethod(c.mwl);
            c.setHighLatitudeRule(c.highLatitudeRule);

            alarmTimes = c.getPrayerTimes(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]), Double.parseDouble(latitude), Double.parseDouble(longitude), Double.parseDouble(timeZone));
            // Cut to the six entries the alarm ids index, as every other caller does.
            alarmTimes.remove(alarmTimes.size() - 2);

            // The same tomorrow calendar goes to scheduleAlarm, so the alarm lands on tomorrow's
            // date at this prayer's time.
            scheduleAlarm(alarmTimes.get(Integer.parseInt(alarmId)), Integer.parseInt(alarmId), cal);

        } catch (Exception e) {
            e.printStackTrace();
            alarmTimes = null;
        }
    }

    /**
     * Posts notification id 10001 on a channel with the same id, so a later alarm replaces the
     * earlier notification. On Android O and later the channel is created first at high
     * importance. The full-screen intent opens PrayerTimeActivity.
     */
    public void showNotification() {
        int NOTIFICATION_ID = 10001;
        PendingIntent resultPendingIntent;


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = String.valueOf(NOTIFICATION_ID);
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Prayer Adhan Channel", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setLightColor(Color.GRAY);
            notificationChannel.enableLights(true);
            notificationChannel.setDescription(getResources().getString(R.string.app_name));

            final AudioAttributes att = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            String adhanFileName = "adhan" + getToneSetting() + ".mp3";
            if (notificationChannel.canBypassDnd()) {
                notificationChannel.setBypassDnd(true);
            }
            notificationChannel.setSound(Uri.parse(adhanFileName), att);
            notificationChannel.canBypassDnd();
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }


        Intent resultIntent = new Intent(this, PrayerTimeActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(PrayerTimeActivity.class);
        stackBuilder.addNextIntent(resultIntent);


        resultPendingIntent = PendingIntent
                .getActivity(this, 0, resultIntent,
                        PendingIntent.FLAG_IMMUTABLE);

        String NOTIFICATION_CHANNEL_ID = String.valueOf(NOTIFICATION_ID);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);


        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setContentTitle("It's " + prayerName + " Time");
        notificationBuilder.setContentText("prayer times and alarm Compass");

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
        notificationBuilder.setFullScreenIntent(resultPendingIntent, true);

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());


    }

    public void scheduleSilentModes() {
        // The stored value looks like "true,5,30": silent mode at prayer time plus 5 minutes
        // (request 200 plus the prayer index), normal mode at plus 30 (request 100 plus the index),
        // so each prayer keeps its own pair. Without tomorrow's times nothing is scheduled.
        int prayer = PrayerDialogHelper.prayerIndex(prayerName);
        String text = getSharedPreferences("Silent", Context.MODE_PRIVATE).getString("autoSilent" + prayer, "");
        if (!text.equals("") && alarmTimes != null) {
            String[] st = text.split(",");
            // Only a first field of exactly "true" schedules anything, and the value then needs
            // all three fields; each offset goes through silentModeTime or normalModeTime to get
            // its clock time.
            if (st[0].equals("true")) {
                scheduleSilentMode(silentModeTime(Integer.parseInt(st[1])), 200 + prayer, "Your moblile is going to Silent Mode press Ok button");

                scheduleSilentMode(normalModeTime(Integer.parseInt(st[2])), 100 + prayer, "Your moblile is going to Normal Mode press Ok button");

            }
        }
    }

    /**
     * Ticks every 500 ms on the timer thread and hops to the UI thread for the view change, so the
     * name shows for half a second and hides for half a second. The first tick shows it, since
     * textVisible starts true.
     */
    public void startBlinking() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> toggleVisibility());
            }

            private void toggleVisibility() {
                if (textVisible) {
                    namazNameView.setVisibility(View.VISIBLE);
                    textVisible = false;
                } else {
                    namazNameView.setVisibility(View.GONE);
                    textVisible = true;
                }
            }
        }, 0, 500);
    }
}
