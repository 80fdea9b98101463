/*
 * Builds a 31-row table for Ramadan of the current year: a header row, then one row per day
 * showing its date and two times taken from computed prayer times. The constructor reads the
 * stored Hijri offset. loadDays then finds 1 Ramadan and walks 30 days, and buildDayEntry writes
 * each day's strings into the dates and times arrays at the same index. getView only reads those
 * arrays. The static selectedDay, set when a built day matches today, picks the highlighted row.
 */
package app.ramadan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvino.muslimapp.R;

import app.geo.IslamicCalendar;
import app.geo.PrayerCalculator;
import prefs.Preferences;
import storage.PreferenceStore;
import prayer.PrayerTimes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RamadanAdapter extends BaseAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<String> items;
    private final IslamicCalendar islamicCalendar;
    /**
     * Indexed by row position. Slots 1 to 30 are filled by loadDays, slot 0 stays null because row
     * 0 is the header, and slot 31 is never written.
     */
    private final String[] dates = new String[32];
    private final String[] times = new String[32];
    private final int hijriOffset;
    private String cityText;
    private Calendar calendar;

    /**
     * Static, so every instance shares it. loadDays resets it to -1, and it stays -1 when no built
     * day matches today, leaving no row highlighted.
     */
    public static int selectedDay = -1;

    public RamadanAdapter(Activity activity, List<String> items) {
        this.inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.activity = activity;
        Preferences myPreferences = new Preferences(activity);
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        cityText = preferenceStore.getString("text");
        this.hijriOffset = myPreferences.getInt(Preferences.KEY_OFFSET, 0);

        this.islamicCalendar = new IslamicCalendar();

        this.loadDays();
    }

    /**
     * Date.getYear counts from 1900, hence the added 1900. Only the day matters, because the
     * result is compared through a yyyyMMdd format.
     */
    private Date buildToday() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);

        calendar.set(Calendar.MONTH, date.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, date.getDate());
        calendar.set(Calendar.YEAR, date.getYear() + 1900);
        return calendar.getTime();
    }

    /**
     * Reads this.calendar for the returned date string, so it must run while calendar still points
     * at date, as loadDays ensures before advancing. It also writes times[index] as a side effect.
     */
    private String buildDayEntry(int index, Date date) {
        PrayerCalculator prayerCalculator = new PrayerCalculator();
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy/MM/dd/hh/mm/ss/a");
        String[] dateParts = fullFormat.format(date).split("/");
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        String cityText = preferenceStore.getString("text");
        // The stored city string is comma separated. Fields 2 and 3 are read as latitude and
        // longitude and field 6 as a plain double, so it needs at least seven fields.
        String[] cityValues = cityText.split(",");

        ArrayList<String> prayerTimesList = prayerCalculator.getPrayerTimes(
                Integer.parseInt(dateParts[0]),
                Integer.parseInt(dateParts[1]),
                Integer.parseInt(dateParts[2]),
                parseLatitude(cityValues[2]),
                parseLongitude(cityValues[3]),
                Double.parseDouble(cityValues[6]));

        // Removes the second-to-last time before indexing, so positions 0 and 4 below refer to the
        // shortened list. The AM/PM labels are built from this same list, so their indexes line
        // up.
        prayerTimesList.remove(prayerTimesList.size()-2);
        ArrayList<String> amPmList = getAmPm(prayerTimesList);

        DateFormat simpleDateFormat = new SimpleDateFormat("E dd MMM, yyyy");
        this.calendar.getTime();

        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyyMMdd");

        // Comparing yyyyMMdd strings tests same-day equality regardless of time of day.
        if (currentDateFormat.format(calendar.getTime()).compareTo(currentDateFormat.format(buildToday())) == 0) {
            selectedDay = index;
        }

        PrayerTimes prayerTimes = new PrayerTimes(activity, date);
        prayerTimes.getFormattedTimes();

        // Sehri and Iftari times of the day, separated by "@@"
        times[index] = formatTime(prayerTimesList.get(0)) + " " + amPmList.get(0)+"@@"+formatTime(prayerTimesList.get(4)) + " " + amPmList.get(4);
        return simpleDateFormat.format(calendar.getTime());
    }

    // Hijri date of 1 January of the given year, then 1 Ramadan of that Hijri year back in the Gregorian calendar
    private int[] findRamadanStart(int year, int adjust) {
        int[] hijriDate = this.islamicCalendar.toIslamic(year, 1, 1, adjust);
        return this.islamicCalendar.toGregorian(hijriDate[0], 9, 1, adjust);
    }

    private void loadDays() {
        this.calendar = Calendar.getInstance();
        int year = this.calendar.get(Calendar.YEAR);
        // The stored offset is negated before it is passed to the calendar conversions.
        int adjust = this.hijriOffset * -1;
        int[] dateParts = findRamadanStart(year, adjust);

        this.calendar.set(Calendar.YEAR, dateParts[0]);
        this.calendar.set(Calendar.MONTH, dateParts[1] - 1);
        this.calendar.set(Calendar.DATE, dateParts[2]);
        Date date = calendar.getTime();
        // Cleared before the loop, so a value from an earlier build does not survive when no day
        // of this range is today.
        selectedDay = -1;

        // Fills rows 1 to 30 in order, moving calendar forward one day after each entry is built.
        for(int i = 1; i < 31; ++i) {
            date = calendar.getTime();
            dates[i] = this.buildDayEntry(i, date);
            calendar.add(Calendar.DATE, 1);
        }

    }

    /**
     * Labels each "HH:mm" string PM when the hour is 12 or more, otherwise AM: "12:10" gives PM
     * and "04:50" gives AM. On a parse failure the stack trace is printed and the labels made so
     * far are returned.
     */
    public static ArrayList<String> getAmPm(ArrayList<String> times) {
        ArrayList<String> amPm = new ArrayList<String>();
        try {
            for (int i = 0; i < times.size(); i++) {
                String hour = times.get(i).split(":")[0];
                if (Integer.parseInt(hour) >= 12) {
                    amPm.add("PM");
                } else {
                    amPm.add("AM");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amPm;
    }

    /**
     * Converts a 24-hour "HH:mm" time to 12-hour form: "17:05" gives 17 % 12 = 5, so "05:05".
     * "00:30" gives 0, which becomes 12, so "12:30".
     */
    public static String formatTime(String time) {
        String parts[] = time.split(":");
        int hour = Integer.parseInt(parts[0]) % 12;
        hour = hour == 0 ? 12 : hour;
        String result =  padTwoDigits("" + hour) + ":" + padTwoDigits(parts[1]);
        return result;
    }

    /**
     * Prefixes a zero only to a one-character value below 10: "5" gives "05", while "05" and "12"
     * are returned unchanged. Non-numeric input throws NumberFormatException.
     */
    public static String padTwoDigits(String str) {
        if (Integer.parseInt(str) < 10) {
            if (str.length() == 1) {
                str = "0" + str;
            }
        }
        return str;
    }

    /**
     * A value with no decimal point is treated as scaled by 10000, so "514800" gives 51.48. A
     * value with a point is used as parsed.
     */
    public double parseLongitude(String longitude) {
        double value = Double.parseDouble(longitude);
        if (!longitude.contains(".")) {
            value = value / 10000.0;
        } else {
            value = Double.parseDouble(longitude);
        }
        return value;
    }

    public double parseLatitude(String latitude) {
        double value = Double.parseDouble(latitude);
        if (!latitude.contains(".")) {
            value = value / 10000.0;
        } else {
            value = Double.parseDouble(latitude);
        }
        return value;
    }

    @Override
    public int getCount() {
        // Fixed at the header plus 30 days, matching the slots loadDays fills.
        return 31;
    }

    @Override
    public Object getItem(int i) {
        // Returns an entry from the list passed to the constructor, not from the computed dates.
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadhmanViewHolder viewHolder;
        View view = convertView;
        // A new row stores its looked-up views in its tag. A recycled row reuses them from the
        // tag.
        if(view == null) {
            viewHolder = new RadhmanViewHolder();
            view = inflater.inflate(R.layout.ramdhan_context, parent, false);
            viewHolder.dayView = view.findViewById(R.id.day);
            viewHolder.dateView = view.findViewById(R.id.date);
            viewHolder.seheriView = view.findViewById(R.id.seheriTime);
            viewHolder.iftariView = view.findViewById(R.id.aftariTime);
            viewHolder.topLineView = view.findViewById(R.id.topLine);
            viewHolder.bottomLineView = view.findViewById(R.id.bottomLine);
            viewHolder.currentLayout = view.findViewById(R.id.currentLayout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RadhmanViewHolder)view.getTag();
        }

        TextView dayView = viewHolder.dayView;
        // Row 0 is the bold header. Its top line is shown only here and hidden on every other row.
        if(position == 0){
            dayView.setText("Day");

            viewHolder.dateView.setText("Date");
            viewHolder.dateView.setTypeface(null, Typeface.BOLD);
            viewHolder.dayView.setTypeface(null, Typeface.BOLD);
            viewHolder.seheriView.setTypeface(null, Typeface.BOLD);
            viewHolder.iftariView.setTypeface(null, Typeface.BOLD);
            viewHolder.topLineView.setVisibility(View.VISIBLE);

            viewHolder.seheriView.setText("Sehri");
            viewHolder.iftariView.setText("Iftari");
        } else {
            dayView.setText(position+"");
            viewHolder.dateView.setText(this.dates[position]);
            // A recycled header row loses its bold.
            viewHolder.dateView.setTypeface(null, Typeface.NORMAL);
            viewHolder.dayView.setTypeface(null, Typeface.NORMAL);
            viewHolder.seheriView.setTypeface(null, Typeface.NORMAL);
            viewHolder.iftariView.setTypeface(null, Typeface.NORMAL);
            viewHolder.topLineView.setVisibility(View.GONE);

            // Splits the "@@" string built in buildDayEntry: the left part goes in the Sehri
            // column and the right part in the Iftari column.
            viewHolder.seheriView.setText(times[position].split("@@")[0]);
            viewHolder.iftariView.setText(times[position].split("@@")[1]);
        }

        // Only the last day row shows the bottom line. Every other row hides it, so recycled views
        // are reset.
        if (position == 30) {
            viewHolder.bottomLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLineView.setVisibility(View.GONE);
        }

        LinearLayout linearLayout = viewHolder.currentLayout;

        String color;

        // Every row's background is set. Rows other than the selected day get transparent, which
        // clears any highlight left on a recycled view.
        if (position == selectedDay) {
            color = "#A454C3";
        } else {
            color = "#00000000";
        }

        linearLayout.setBackgroundColor(Color.parseColor(color));

        // The animation is loaded and attached again each time a row is returned.
        Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.list_view_anim);
        view.setAnimation(animation);

        return view;
    }

    class RadhmanViewHolder {
        TextView dayView;
        TextView dateView;
        TextView seheriView;
        TextView iftariView;
        View topLineView;
        View bottomLineView;
        LinearLayout currentLayout;
    }
}
