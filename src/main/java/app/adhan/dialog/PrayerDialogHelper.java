/*
 * Shows the per-prayer settings dialogs of an adhan screen and turns their choices into stored
 * preferences and AlarmManager alarms. showAdhanMenu must run first, because it creates the
 * PreferenceStore that every later dialog and lookup reads; it then opens the delay,
 * time-adjustment or auto-silent dialog for one prayer. The delay and adjustment dialogs share one
 * layout and a set of int fields that the plus and minus buttons update to preview the shifted
 * prayer time. On OK they store "index,minutes" under an "Ad" or "At" key and, for adhan delays
 * with audio on, schedule an AlarmActivity alarm. The auto-silent dialog checks two minute counts,
 * stores them as "checked,before,after" and schedules two SilentActivity alarms, all keyed by the
 * 0 to 5 index from prayerIndex.
 */
package app.adhan.dialog;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvino.muslimapp.R;
import com.calvino.muslimapp.activities.AlarmActivity;
import com.calvino.muslimapp.activities.PrayerTimeActivity;
import com.calvino.muslimapp.activities.SilentActivity;

import java.util.Calendar;
import java.util.Date;

import storage.PreferenceStore;

public class PrayerDialogHelper {
    /**
     * Serves the dialogs, toasts, the AlarmManager lookup and the PreferenceStore created in
     * showAdhanMenu.
     */
    private final Context context;
    /**
     * Assigned only in showAdhanMenu, so showDelayDialog, saveDelaySettings, the auto-silent
     * dialog and getAutoSilentSettings all need that call to have run on this instance first.
     */
    private PreferenceStore prefs;

    public PrayerDialogHelper(Context ctx) {
        this.context = ctx;
    }

    /**
     * Dialog state shared by the plus and minus buttons. delayValue is the counter shown to the
     * user, and hour, baseMinute and minuteOffset drive the previewed prayer time. Each dialog
     * starts them from zero, and the OK and cancel handlers reset delayValue and minuteOffset.
     */
    private int delayValue = 0, hour, baseMinute;
    /**
     * displayMinute is the minute shown in the preview, baseMinute plus minuteOffset; opening a
     * dialog does not reset it.
     */
    private int minuteOffset = 0, displayMinute = 0;

    /**
     * Opens the delay or adjustment dialog for one prayer. The title picks the key family that is
     * read here and written on OK: "Ad" for "Adhan Delay", "At" for any other title. The counter
     * starts at the stored minutes, and the preview starts at the prayer time in formatTime12
     * form, split on ':' into hour and baseMinute.
     */
    @SuppressLint("SetTextI18n")
    public void showDelayDialog(int layoutId, final String title, final String namazName) {

        // Each dialog counts from zero, also after one closed by back or an outside tap.
        delayValue = 0;
        minuteOffset = 0;
        final Dialog d = new Dialog(context);
        // The feature has to be requested before setContentView, or the window rejects it.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.adhan_delay_layout);
        final TextView tvTitle = d.findViewById(R.id.titleText);
        final TextView mCounter = d.findViewById(R.id.counterTv);
        TextView btnCancel = d.findViewById(R.id.cancelBtn);

        final TextView tvnamazTime = d.findViewById(R.id.NamazTime);

        // prayerIndex gives 0 to 5, so this reads that prayer's entry; a name it does not know
        // reads Fajar's.
        String namaztime = PrayerTimeActivity.formatTime12(PrayerTimeActivity.prayerTimes
                .get(prayerIndex(namazName)));
        String[] pTime = namaztime.split(":");
        hour = Integer.parseInt(pTime[0]);
        baseMinute = Integer.parseInt(pTime[1]);
        tvnamazTime.setText(namazName + " " + hour + ": " + baseMinute);
        btnCancel.setOnClickListener(view -> cancelDelayDialog(d, view));

        ImageView ibtnMinus = d.findViewById(R.id.btn_nag);
        ibtnMinus.setOnClickListener(view -> decreaseDelay(mCounter, tvnamazTime, namazName, view));

        ImageView ibtnPlus = d.findViewById(R.id.btn_pos);
        ibtnPlus.setOnClickListener(view -> increaseDelay(mCounter, tvnamazTime, namazName, view));

        TextView btnOK = d.findViewById(R.id.okButton);
        btnOK.setOnClickListener(view -> saveDelaySettings(title, namazName, mCounter, d, view));

        // Only one of the six branches below can match, because each key is built from the same
        // index it is then compared against.
        if (title.equals("Adhan Delay")) {
            if (("Ad" + prayerIndex(namazName)).equals("Ad0")) {
                if (!prefs.getString("Ad0").equals("")) {
                    // The stored value is "index,minutes", and element [1] is the saved counter.
                    // For example, "0,5" restores 5. An empty string skips loading, so the counter
                    // stays at 0.
                    String[] fazar_delay = prefs.getString("Ad0").split(",");
                    mCounter.setText(fazar_delay[1]);
                    delayValue = Integer.parseInt(fazar_delay[1]);
                }

            }
            if (("Ad" + prayerIndex(namazName)).equals("Ad1")) {
                if (!prefs.getString("Ad1").equals("")) {
                    String[] sunrise_delay = prefs.getString("Ad1").split(",");
                    mCounter.setText(sunrise_delay[1]);
                    delayValue = Integer.parseInt(sunrise_delay[1]);
                }

            }
            if (("Ad" + prayerIndex(namazName)).equals("Ad2")) {
                if (!prefs.getString("Ad2").equals("")) {
                    String[] dhuhar_delay = prefs.getString("Ad2").split(",");
                    mCounter.setText(dhuhar_delay[1]);
                    // For Dhuhar only, a non-numeric stored value shows a toast instead of
                    // throwing. delayValue then stays at 0.
                    try {
                        delayValue = Integer.parseInt(dhuhar_delay[1]);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

            }

            if (("Ad" + prayerIndex(namazName)).equals("Ad3")) {
                if (!prefs.getString("Ad3").equals("")) {
                    String[] asral_delay = prefs.getString("Ad3").split(",");
                    mCounter.setText(asral_delay[1]);
                    delayValue = Integer.parseInt(asral_delay[1]);
                }

            }
            if (("Ad" + prayerIndex(namazName)).equals("Ad4")) {
                if (!prefs.getString("Ad4").equals("")) {
                    String[] maghrib_delay = prefs.getString("Ad4").split(",");
                    mCounter.setText(maghrib_delay[1]);
                    delayValue = Integer.parseInt(maghrib_delay[1]);
                }

            }
            if (("Ad" + prayerIndex(namazName)).equals("Ad5")) {
                if (!prefs.getString("Ad5").equals("")) {
                    String[] isha_delay_1 = prefs.getString("Ad5").split(",");
                    mCounter.setText(isha_delay_1[1]);
                    delayValue = Integer.parseInt(isha_delay_1[1]);
                }

            }
            // The preview starts from the prayer time moved by the stored delay, as the counter
            // does. The adjustment dialog below needs no such step: the prayer times already hold
            // its stored value.
            String[] delayed = PrayerTimeActivity.formatTime12(PrayerTimeActivity.adjustTime("" + delayValue, prayerIndex(namazName))).split(":");
            hour = Integer.parseInt(delayed[0]);
            baseMinute = Integer.parseInt(delayed[1]);
            tvnamazTime.setText(namazName + " " + hour + ": " + baseMinute);
        }
        // Prayer time adjustments
        else {
            // The same loading for the "At" keys, without the Dhuhar toast; the preview keeps the
            // unshifted time read above.
            if (("At" + prayerIndex(namazName)).equals("At0")) {
                if (!prefs.getString("At0").equals("")) {
                    String[] fazar_delay = prefs.getString("At0").split(",");
                    mCounter.setText(fazar_delay[1]);
                    delayValue = Integer.parseInt(fazar_delay[1]);
                }

            }
            if (("At" + prayerIndex(namazName)).equals("At1")) {
                if (!prefs.getString("At1").equals("")) {
                    String[] sunrise_delay = prefs.getString("At1").split(",");
                    mCounter.setText(sunrise_delay[1]);
                    delayValue = Integer.parseInt(sunrise_delay[1]);
                }

            }
            if (("At" + prayerIndex(namazName)).equals("At2")) {
                if (!prefs.getString("At2").equals("")) {
                    String[] dhuhar_delay = prefs.getString("At2").split(",");
                    mCounter.setText(dhuhar_delay[1]);
                    delayValue = Integer.parseInt(dhuhar_delay[1]);
                }

            }
            if (("At" + prayerIndex(namazName)).equals("At3")) {
                if (!prefs.getString("At3").equals("")) {
                    String[] asral_delay = prefs.getString("At3").split(",");
                    mCounter.setText(asral_delay[1]);
                    delayValue = Integer.parseInt(asral_delay[1]);
                }

            }
            if (("At" + prayerIndex(namazName)).equals("At4")) {
                if (!prefs.getString("At4").equals("")) {
                    String[] maghrib_delay = prefs.getString("At4").split(",");
                    mCounter.setText(maghrib_delay[1]);
                    delayValue = Integer.parseInt(maghrib_delay[1]);
                }

            }
            if (("At" + prayerIndex(namazName)).equals("At5")) {
                if (!prefs.getString("At5").equals("")) {
                    String[] isha_delay_1 = prefs.getString("At5").split(",");
                    mCounter.setText(isha_delay_1[1]);
                    delayValue = Integer.parseInt(isha_delay_1[1]);
                }

            }
        }

        tvTitle.setText(title);


        // Centers the dialog and clears FLAG_DIM_BEHIND so the screen behind stays undimmed; the
        // changed attributes only take effect once written back with setAttributes.
        Window window = d.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        d.show();
    }

    /**
     * Stores the counter text as "index,minutes", for example "3,-4" for Asar with 4 minutes off,
     * then resets the shared counter fields and closes the dialog.
     */
    private void saveDelaySettings(String title, String namazName, TextView mCounter, Dialog d, View vl) {
        if (title.equals("Adhan Delay")) {
            try {
                prefs.putString("Ad" + prayerIndex(namazName), prayerIndex(namazName) + "," + mCounter.getText().toString());

                // Sunrise, index 1, is stored but never scheduled. For the others, the "audio"
                // preference is a comma list of "true"/"false" flags, so Asar, index 3, reads
                // element 2.
                if (prayerIndex(namazName) != 1) {
                    String[] audioSwitch = prefs.getString("audio").split(",");

                    // the audio list has no entry for sunrise
                    int i = prayerIndex(namazName);
                    if (i > 1)
                        i--;

                    if (audioSwitch[i].equals("true")) {

                        // adjustTime shifts the prayer time by the counter minutes, and the prayer
                        // index becomes the alarm's request code.
                        scheduleAdhanAlarm(PrayerTimeActivity.adjustTime(mCounter.getText().toString(), prayerIndex(namazName)), prayerIndex(namazName));
                    }
                }


            } catch (Exception e) {
                // Any exception, such as an "audio" list too short for the index or an unparseable
                // time, is only printed; the value stored above stays and the dialog still closes.
                e.printStackTrace();
            }
        } else {
            // Adjustments are only stored; no alarm is scheduled on this path.
            String namazText = prayerIndex(namazName) + "," + mCounter.getText().toString();
            String key = "At" + prayerIndex(namazName);
            prefs.putString(key, namazText);
        }

        //finish dialoge
        delayValue = 0;
        minuteOffset = 0;
        d.dismiss();
        d.cancel();
    }

    /**
     * Lowers the counter by one minute, down to -59, and moves the preview with it. Example: with
     * baseMinute 30 and counter 0, one press gives counter -1, minuteOffset -1 and preview minute
     * 29. At -59, further presses leave the counter alone but still redraw the preview.
     */
    private void decreaseDelay(TextView mCounter, TextView tvnamazTime, String namazName, View view) {
        if (delayValue > -59) {
            delayValue--;
            minuteOffset--;
            displayMinute = baseMinute + minuteOffset;
            mCounter.setText(String.valueOf(delayValue));
        }
        // Borrow from the hour. With baseMinute 0, one minus gives -1. The hour then drops by one,
        // the minute shows 59 and baseMinute becomes 59, so the next minus shows 58.
        if (displayMinute == -1) {
            hour--;
            displayMinute = 59;
            baseMinute = 59;
            minuteOffset = 0;
        }

        tvnamazTime.setText(namazName + " " + hour + ": " + Math.abs(displayMinute));
    }

    /**
     * Raises the counter by one, up to 59, and carries into the hour when the preview minute
     * reaches 60. Example: with baseMinute 58, the first press shows 59 and the second gives 60,
     * so the hour rises by one, the minute shows 0, and baseMinute and minuteOffset restart from
     * 0; the third press shows 1. Minutes are printed without zero padding.
     */
    private void increaseDelay(TextView mCounter, TextView tvnamazTime, String namazName, View view) {
        if (delayValue < 59) {
            delayValue++;
            minuteOffset++;
            displayMinute = baseMinute + minuteOffset;
            mCounter.setText(String.valueOf(delayValue));
        }
        if (displayMinute == 60) {
            hour++;
            displayMinute = 0;
            baseMinute = 0;
            minuteOffset = 0;
        }

        tvnamazTime.setText(namazName + " " + hour + ": " + displayMinute);

    }

    /**
     * Closes without storing anything, resetting the counter fields the same way OK does.
     */
    private void cancelDelayDialog(Dialog d, View view) {
        delayValue = 0;
        minuteOffset = 0;
        d.dismiss();
        d.cancel();
    }

    /**
     * Entry point for one prayer's settings. It creates the PreferenceStore the other methods
     * read, then shows a menu whose three entries each open a second dialog on top; the menu stays
     * open until its cancel button is pressed.
     */
    public void showAdhanMenu(final String namazName) {
        prefs = new PreferenceStore(context);
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.adan_layout);

        final TextView adhanDelay = d.findViewById(R.id.adhanDelay);
        adhanDelay.setOnClickListener(view -> openAdhanDelayDialog(namazName, view));

        final TextView adjustPrTime = d.findViewById(R.id.adjustTime);
        adjustPrTime.setOnClickListener(view -> openAdjustPrayerTimeDialog(namazName, view));

        final TextView autoSilentMode = d.findViewById(R.id.autoSilence);
        autoSilentMode.setOnClickListener(view -> openAutoSilentDialog(namazName, view));

        final TextView namazText = d.findViewById(R.id.namazText);
        namazText.setText(namazName);
        TextView btnCancel = d.findViewById(R.id.cancelBtn);
        btnCancel.setOnClickListener(view -> dismissDialog(d, view));

        d.show();
    }

    private void openAdhanDelayDialog(String namazName, View view) {
        // The title also works as the mode switch: showDelayDialog and saveDelaySettings compare
        // it with "Adhan Delay", so any other title acts as a time adjustment.
        showDelayDialog(R.layout.adhan_delay_layout, "Adhan Delay", namazName);

    }

    private void openAdjustPrayerTimeDialog(String namazName, View view) {

        showDelayDialog(R.layout.adhan_delay_layout, "Adjust Prayer Time", namazName);

    }

    private void openAutoSilentDialog(String namazName, View view) {
        showSilentOptionsDialog(namazName);
    }

    private static void dismissDialog(Dialog d, View view) {
        d.cancel();
        d.dismiss();
    }

    /**
     * Sets a one-shot wakeup alarm that opens AlarmActivity at prayerTime, read as "H:M" with the
     * hour in 24-hour form. If that time has already passed today, the alarm moves to tomorrow: at
     * 18:00, "5:10" gives 05:10 the next day.
     */
    private void scheduleAdhanAlarm(String prayerTime, int index) {
        Date date = new Date();
        date.setDate(date.getDate() + 1);
        String[] parts = prayerTime.split(":");
        int span = Integer.parseInt(parts[0]);
        int span1 = Integer.parseInt(parts[1]);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar c = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        // Calendar is lenient by default, so an hour of 24 rolls over into the next day instead of
        // failing.
        b.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        b.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        b.set(Calendar.SECOND, 0);
        b.set(Calendar.MILLISECOND, 0);
        if (b.before(c)) {
            b.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(context, AlarmActivity.class);
        // The same request code and an equal intent reuse one PendingIntent, so
        // AlarmManager replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, b.getTimeInMillis(), pendingIntent);


    }

    /**
     * Schedules the same way as scheduleAdhanAlarm, but opens SilentActivity with the message
     * under "silent" and the request code, as a string, under "AlramId". Callers pass codes 100 to
     * 105 and 200 to 205, apart from the adhan alarms' 0 to 5, so the three kinds never replace
     * each other.
     */
    private void scheduleSilentAlarm(String prayerTime, int index, String msg) {
        Date date = new Date();

        String[] parts = prayerTime.split(":");
        int span = Integer.parseInt(parts[0]);
        int span1 = Integer.parseInt(parts[1]);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar c = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        b.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        b.set(Calendar.SECOND, 0);
        b.set(Calendar.MILLISECOND, 0);
        c.setTime(date);
        if (b.before(c)) {
            b.add(Calendar.DATE, 1);
        }


        Intent intent = new Intent(context, SilentActivity.class);
        intent.putExtra("silent", msg);
        intent.putExtra("AlramId", "" + index);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_IMMUTABLE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, b.getTimeInMillis(), pendingIntent);
    }


    /**
     * Edits one prayer's auto-silent setting, stored under "autoSilent" plus the prayer index. The
     * two fields take minute counts of at most 30 and are enabled only while the box is checked.
     */
    private void showSilentOptionsDialog(final String namazName) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.silentoption);

        final EditText silentet1 = dialog.findViewById(R.id.silentEt1);
        // Tapping a field clears it, so a new number can be typed.
        silentet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                silentet1.setText("");
            }
        });
        final EditText silentet2 = dialog.findViewById(R.id.silentEt2);
        silentet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                silentet2.setText("");
            }
        });
        final CheckBox ck = dialog.findViewById(R.id.silentCk);
        String as = prefs.getString("autoSilent" + prayerIndex(namazName));
        if (as != "") {
            // Element 0 is the saved checkbox state and elements 1 and 2 are the two minute
            // counts, for example "true,5,20".
            String[] as1 = as.split(",");
            if (as1[0].equals("true")) {
                ck.setChecked(true);
                silentet1.setEnabled(true);
                silentet2.setEnabled(true);
            } else {
                ck.setChecked(false);
                silentet1.setEnabled(false);
                silentet2.setEnabled(false);
            }
            silentet1.setText("" + as1[1]);
            silentet2.setText("" + as1[2]);
        }

        // Registered before loadAutoSilentState runs, so its setChecked calls also enable or
        // disable the fields whenever they change the state.
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                silentet1.setEnabled(isChecked);
                silentet2.setEnabled(isChecked);
            }
        });

        TextView saveBt = dialog.findViewById(R.id.slientSavebt);
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String before = silentet1.getText().toString();

                // An empty field unchecks the box and keeps the dialog open without storing
                // anything.
                if (silentet1.getText().toString().equals("")) {
                    Toast.makeText(context, "Minimum Value should be 1", Toast.LENGTH_LONG).show();
                    ck.setChecked(false);
                    return;
                } else if (silentet2.getText().toString().equals("")) {
                    Toast.makeText(context, "Minimum Value should be 1", Toast.LENGTH_LONG).show();
                    ck.setChecked(false);
                    return;
                } else {
                    // Values above 30 are cut to 30 before the order check. Example: 10 and 40
                    // become 10 and 30 and pass; 35 and 40 both become 30 and are rejected as
                    // equal.
                    if (Integer.parseInt(silentet1.getText().toString()) > 30) {
                        silentet1.setText("30");
                        Toast.makeText(context, "Maximum value should be 30", Toast.LENGTH_LONG).show();
                    }
                    if (Integer.parseInt(silentet2.getText().toString()) > 30) {
                        silentet2.setText("30");
                        Toast.makeText(context, "Maximum value should be 30", Toast.LENGTH_LONG).show();
                    }
                    // The first count must be strictly below the second; otherwise both fields are
                    // cleared and nothing is stored.
                    if (Integer.parseInt(silentet1.getText().toString()) >= Integer.parseInt(silentet2.getText().toString())) {
                        Toast.makeText(context, "Before Silent Time must me less than after Silent Time", Toast.LENGTH_LONG).show();
                        silentet1.setText("");
                        silentet2.setText("");
                        return;
                    } else {


                        // Both alarm times are the raw prayer time plus the entered minutes.
                        // Example: a prayer at 13:20 with 5 and 15 sets silent mode for 13:25 and
                        // normal mode for 13:35.
                        if (ck.isChecked()) {
                            String svalue = ck.isChecked() + "," + silentet1.getText().toString() + "," + silentet2.getText().toString();
                            prefs.putString("autoSilent" + prayerIndex(namazName), svalue);

                            // Request codes are 200 and 100 plus the prayer index, so each prayer
                            // keeps one pending silent alarm and one pending normal alarm, and a
                            // save replaces only that prayer's pair.
                            scheduleSilentAlarm(silentModeTime(prayerIndex(namazName), Integer.parseInt(silentet1.getText().toString())), 200 + prayerIndex(namazName),
                                    "Your moblile is going to Silent Mode press Ok button");
                            scheduleSilentAlarm(normalModeTime(prayerIndex(namazName), Integer.parseInt(silentet2.getText().toString())), 100 + prayerIndex(namazName),
                                    "Your moblile is going to Normal Mode press Ok button");
                        } else {
                            // Unchecked, the counts are still stored, marked "false", and no alarm
                            // is scheduled.
                            String autoSilent = ck.isChecked() + "," + silentet1.getText().toString() + "," + silentet2.getText().toString();
                            prefs.putString("autoSilent" + prayerIndex(namazName), autoSilent);
                        }
                    }
                }
                dialog.dismiss();
                dialog.cancel();
            }


        });
        TextView cancelBt = dialog.findViewById(R.id.cancelBtn);
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });

        // Runs after the block above, so for a stored "false" it clears the fields that block
        // filled. getAutoSilentSettings handles only indexes 0 to 4, so for Isha it returns null
        // and the state set above stays.
        loadAutoSilentState(ck, silentet1, silentet2, namazName);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(wlp);

        dialog.show();
    }

    /**
     * Maps the prayer names to 0 to 5, the index used into PrayerTimeActivity.prayerTimes here and
     * the suffix of every preference key and alarm request code. An unknown name falls back to 0,
     * the same as "Fajar".
     */
    public static int prayerIndex(String namazName) {
        int result = 0;
        switch (namazName) {
            case "Fajar":
                result = 0;
                break;
            case "Sun Rise":
                result = 1;
                break;
            case "Dhuhar":
                result = 2;
                break;
            case "Asar":
                result = 3;
                break;
            case "Maghrib":
                result = 4;
                break;
            case "Isha":
                result = 5;
                break;
            default:
                result = 0;
        }

        return result;
    }

    /**
     * Takes the full key, "autoSilent0" to "autoSilent4", and returns the stored value split on
     * commas. It returns null for an empty stored value and for any other key, "autoSilent5"
     * included.
     */
    public String[] getAutoSilentSettings(String namaz) {
        String[] value=null;
        if (namaz.equals("autoSilent0")) {
            if (prefs.getString("autoSilent0").equals("")) {
                return null;
            }
             value = prefs.getString("autoSilent0").split(",");

        }
        if (namaz.equals("autoSilent1")) {
            if (prefs.getString("autoSilent1").equals("")) {
                return null;
            }
            value = prefs.getString("autoSilent1").split(",");

        }
        if (namaz.equals("autoSilent2")) {
            if (prefs.getString("autoSilent2").equals("")) {
                return null;
            }
            value = prefs.getString("autoSilent2").split(",");

        }
        if (namaz.equals("autoSilent3")) {
            if (prefs.getString("autoSilent3").equals("")) {
                return null;
            }
            value = prefs.getString("autoSilent3").split(",");
        }
        if (namaz.equals("autoSilent4")) {
            if (prefs.getString("autoSilent4").equals("")) {
                return null;
            }
            value = prefs.getString("autoSilent4").split(",");
        }


        return value;
    }

    /**
     * Adds dleayTime minutes to the raw prayerTimes entry at index pin, not its formatTime12 form,
     * and carries one hour once the minutes pass 59. Example: "12:50" plus 15 gives minute 65, so
     * "13:5". One carry is enough for the callers' values of at most 30, since 59 + 30 stays below
     * 120.
     */
    public String normalModeTime(int pin, int dleayTime) {
        String time = PrayerTimeActivity.prayerTimes.get(pin);
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int min = Integer.parseInt(parts[1]);
        min = min + dleayTime;
        // The hour is not wrapped: "23:50" plus 15 gives "24:5", which the lenient Calendar in
        // scheduleSilentAlarm reads as 00:05 of the following day.
        if (min > 59) {
            hour = hour + 1;
            min = min % 60;
        }

        String newTime = hour + ":" + min;
        return newTime;
    }

    /**
     * Uses the same arithmetic as normalModeTime and also adds the minutes, so "13:20" with 5
     * gives "13:25".
     */
    public String silentModeTime(int pin, int dleayTime) {
        String time = PrayerTimeActivity.prayerTimes.get(pin);
        String[] parts = time.split(":");
        int hour = Integer.parseInt(parts[0]);
        int min = Integer.parseInt(parts[1]);
        min = min + dleayTime;
        if (min > 59) {
            hour = hour + 1;
            min = min % 60;
        }

        String newTime = hour + ":" + min;
        return newTime;
    }

    /**
     * Sets the checkbox and both fields from the stored setting; a stored "false" shows empty
     * fields. Nothing changes when getAutoSilentSettings returns null, and that method is called
     * twice here.
     */
    public void loadAutoSilentState(CheckBox ck, TextView silentet1, TextView silentet2, String namazName) {

        if (getAutoSilentSettings("autoSilent" + prayerIndex(namazName)) != null) {
            String asValue[] = getAutoSilentSettings("autoSilent" + prayerIndex(namazName));

            if (asValue[0].equals("true")) {
                ck.setChecked(true);
                silentet1.setText(asValue[1]);
                silentet2.setText(asValue[2]);
            } else {
                ck.setChecked(false);
                silentet1.setText("");
                silentet2.setText("");
            }
        }


    }
}
