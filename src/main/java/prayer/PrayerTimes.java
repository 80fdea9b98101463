/*
 * Computes one day's six prayer times as "h:m" strings from stored location, time zone and method
 * preferences, then shifts them and finds the next prayer. The constructor loads the juristic
 * method and calls computeTimes. computeTimes feeds a PrayerCalculator, trims each result list,
 * applies the daylight shift and then the per-prayer manual corrections, and finally stores the
 * next prayer index and the AM/PM markers. getFormattedTimes turns the stored lists into
 * twelve-hour display strings and works only after computeTimes has succeeded.
 */
package prayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import app.geo.CountryLoader;
import app.geo.PrayerCalculator;

import com.calvino.muslimapp.R;

import prefs.Preferences;
import settings.CorrectionStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PrayerTimes implements LocationListener {
	public static ArrayList<String> labels = new ArrayList<String>();
	private String dateLabel = "";
	/**
	 * Default until the constructor replaces it with the stored "JuristicMethod"; computeTimes
	 * treats exactly "Shafi" as Shafi and any other value as Hanafi.
	 */
	private String juristicMethod = "Shafi";

	private String[] manualCorrKeys = { "ManualCorrFajr", "ManualCorrSunrise",
			"ManualCorrDuhr", "ManualCorrAsr", "ManualCorrMaghrib",
			"ManualCorrIsha" };

	private int currentPrayerIndex = 0;
	private ArrayList<String> prayerTimes = null;
	/**
	 * Second result list from the same calculation; it gets the daylight shift but not the manual
	 * corrections.
	 */
	private ArrayList<String> adjustedTimes = null;
	private Context context;

	private CorrectionStore correctionStore;
	private Preferences preferences;

	private ArrayList<String> ampmMarkers;
	/**
	 * Index of the next prayer, taken from the third field of findNextPrayer's result.
	 */
	int nextPrayerIndex;
	/**
	 * Static, so every instance shares it and the latest computeTimes call sets it.
	 */
	private static String timeLabel;

	public PrayerTimes(Context context, Date d1) {
		this.context = context;
		CountryLoader loader = new CountryLoader(context);
		correctionStore = new CorrectionStore(context);
		preferences = new Preferences(context);
		loadJuristicMethod();
		// loadJuristicMethod must run first, because computeTimes picks the madhab from
		// juristicMethod.
		computeTimes(d1);
		String[] hmonths = context.getResources().getStringArray(
				R.array.hijri_months);

	}

	/**
	 * Works on "hour:minute" strings and returns them unpadded and without wrapping at 24, so
	 * "23:50" plus 20 gives "24:10".
	 */
	private static String addMinutes(int noOfMins, String time)
	{
		String parts[];
		int hh;
		int mm;
		parts = time.split(":");

		hh = Integer.parseInt(parts[0]);
		mm = Integer.parseInt(parts[1]);
		mm += noOfMins;

		// Carries whole hours: "5:50" plus 25 gives mm 75, then hour 6 and mm 15.
		if (mm>=60)
		{
			int plusHours = mm/60;
			hh += plusHours;
			mm = mm % 60;
		}

		// Borrows hours for a negative result: "5:10" minus 20 gives mm -10, hour 4 and mm 50,
		// so "4:50"; "5:00" minus 60 gives "4:0".
		if (mm<0)
		{
			int minusHours = Math.floorDiv(mm, 60);
			hh += minusHours;
			mm = Math.floorMod(mm, 60);
		}

		return hh + ":" + mm;
	}

	/**
	 * Values without a decimal point are read as ten-thousandths of a degree, so "515000" becomes
	 * 51.5, while "51.5" is taken as is; non-numeric text throws NumberFormatException, which
	 * computeTimes catches.
	 */
	private double parseLatitude(String fromPref)
	{
		double parsed = Double.parseDouble(fromPref);
		return !fromPref.contains(".") ? parsed / 10000 : Double.parseDouble(fromPref);
	}

	/**
	 * Same scaling as parseLatitude.
	 */
	private double parseLongitude(String fromPref)
	{
		double parsed = Double.parseDouble(fromPref);
		return !fromPref.contains(".") ? parsed / 10000 : Double.parseDouble(fromPref);
	}

	/**
	 * Each stored correction is a whole number of minutes and must parse as an int; the list needs
	 * at least six entries, indexed Fajr, Sunrise, Duhr, Asr, Maghrib, Isha.
	 */
	private void applyManualCorrections()
	{
		int ManualCorrFajr = Integer.parseInt(correctionStore.getFajrCorrection("ManualCorrFajr"));
		int ManualCorrSunrise = Integer.parseInt(correctionStore.getSunriseCorrection("ManualCorrSunrise"));
		int ManualCorrDuhr = Integer.parseInt(correctionStore.getDuhrCorrection("ManualCorrDuhr"));
		int ManualCorrAsr = Integer.parseInt(correctionStore.getAsrCorrection("ManualCorrAsr"));
		int ManualCorrMaghrib = Integer.parseInt(correctionStore.getMaghribCorrection("ManualCorrMaghrib"));
		int ManualCorrIsha = Integer.parseInt(correctionStore.getIshaCorrection("ManualCorrIsha"));

		// Inserting the corrected value at an index pushes the old one to the next index, which
		// the remove then drops, so each step replaces one entry in place.
		this.prayerTimes.add(0, addMinutes(ManualCorrFajr, this.prayerTimes.get(0)));
		this.prayerTimes.remove(1);

		this.prayerTimes.add(1, addMinutes(ManualCorrSunrise, this.prayerTimes.get(1)));
		this.prayerTimes.remove(2);

		this.prayerTimes.add(2, addMinutes(ManualCorrDuhr, this.prayerTimes.get(2)));
		this.prayerTimes.remove(3);

		this.prayerTimes.add(3, addMinutes(ManualCorrAsr, this.prayerTimes.get(3)));
		this.prayerTimes.remove(4);

		this.prayerTimes.add(4, addMinutes(ManualCorrMaghrib, this.prayerTimes.get(4)));
		this.prayerTimes.remove(5);

		this.prayerTimes.add(5, addMinutes(ManualCorrIsha, this.prayerTimes.get(5)));
		this.prayerTimes.remove(6);
	}

	/**
	 * Shifts every entry of both lists by the stored DayLight value in whole hours, so 1 adds 60
	 * minutes; both lists must have the same size.
	 */
	private void applyDaylight() {
		int currentDayLight = correctionStore.getInt("DayLight");
		for (int i = 0; i < this.prayerTimes.size(); i++) {

			int minutes = currentDayLight * 60;
			this.prayerTimes.add(i, addMinutes(minutes, this.prayerTimes.get(i)));
			this.prayerTimes.remove(i + 1);
			
			
			this.adjustedTimes.add(i, addMinutes(minutes, this.adjustedTimes.get(i)));
			this.adjustedTimes.remove(i + 1);

		}
	}

	
   private void loadJuristicMethod()
   {
	   this.juristicMethod = correctionStore.getString("JuristicMethod");
   }
	
	
	/**
	 * Only the first comma-separated field of the stored value counts: "1" Makkah, "2" Karachi,
	 * "3" MWL, "4" Egypt, "5" ISNA; any other value leaves the calculator's method unchanged.
	 */
	private void applyCalcMethod(PrayerCalculator calculator) {
		String pref = this.preferences.get(Preferences.KEY_CALC_METHOD);
		String[] arr = pref.split(",");
		String prefVal = arr[0];
		if (prefVal.equals("4")) {
			calculator.setCalcMethod(calculator.egypt);
		}

		if (prefVal.equals("1")) {
			calculator.setCalcMethod(calculator.makkah);
		}

		if (prefVal.equals("3")) {
			calculator.setCalcMethod(calculator.mwl);
		}

		if (prefVal.equals("5")) {
			calculator.setCalcMethod(calculator.isna);
		}

		if (prefVal.equals("2")) {
			calculator.setCalcMethod(calculator.karachi);
		}
	}

	
	

	/**
	 * Returns the English full weekday name for the given date, read back through a "yyyy-M-d"
	 * string.
	 */
	private String dayOfWeek(int year, int month, int day)
			throws ParseException {

		String dateStr = String.format("%d-%d-%d", year, month, day);
		Date d1 = new SimpleDateFormat("yyyy-M-d").parse(dateStr);
		SimpleDateFormat DayFormat = new SimpleDateFormat("EEEE",
				Locale.ENGLISH);
		SimpleDateFormat MonthFormat = new SimpleDateFormat("MMM");
		String DayName = DayFormat.format(d1);
		String MonthName = MonthFormat.format(d1);
		return DayName;
	}

	/**
	 * The month abbreviation uses the default locale, unlike the English weekday in dayOfWeek.
	 */
	private String monthName(int year, int month, int day)
			throws ParseException {
		String dateStr = String.format("%d-%d-%d", year, month, day);
		Date d1 = new SimpleDateFormat("yyyy-M-d").parse(dateStr);
		SimpleDateFormat MonthFormat = new SimpleDateFormat("MMM");
		String MonthName = MonthFormat.format(d1);
		return MonthName;
	}

	// Returns "hours:minutes:index" until the next prayer after the given time
	@SuppressLint("SimpleDateFormat")
	private static String findNextPrayer(ArrayList<String> prayerTimes,
			int hour, int minute) {
		String[] splOut = prayerTimes.get(1).split(" ");
		ArrayList<String> diffs = new ArrayList<String>();

		String[] times = null;
		int th = 0;
		int tm = 0;
		// The Date round trip yields two-digit 24-hour hour and minute strings for the comparisons
		// below.
		Date d = new Date("12/12/11 " + hour + ":" + minute + ":00 ");
		String _24HourTime = new SimpleDateFormat("HH").format(d);
		String _24HourMinuteTime = new SimpleDateFormat("mm").format(d);

		// Scans entries in list order and records a difference for each one whose hour is not
		// earlier than now; the first one recorded is returned. For now 13:40 and Asr "15:20" at
		// index 3, the hours differ by 2 and 20 is below 40, so one hour is borrowed: 60 - 40 + 20
		// = 40 minutes, giving "1:40:3".
		for (int i = 0; i < prayerTimes.size(); i++) {
			times = prayerTimes.get(i).split(":");
		

			th = Integer.parseInt(times[0]);
			tm = Integer.parseInt(_24HourTime);
			if (th >= tm) {
				String hDiff = "" + (Integer.parseInt(times[0]) - Integer.parseInt(_24HourTime));

				String mDiff;
				if (Integer.parseInt(times[1]) < Integer.parseInt(_24HourMinuteTime)) {
					int thisDiff = 60 - Integer.parseInt(_24HourMinuteTime);
					int localHourDif = Integer.parseInt(hDiff);
					if (localHourDif > 0) {
						localHourDif -= 1;
						int localMinsDif = thisDiff
								+ Integer.parseInt(times[1]);
						hDiff = "" + localHourDif;
						mDiff = "" + localMinsDif;
					} else {
						// Same hour but its minute has already passed, so this entry is over.
						continue;
					}
				} else {
					mDiff = ""
							+ (Integer.parseInt(times[1]) - Integer
									.parseInt(_24HourMinuteTime));
				}
				diffs.add(hDiff + ":" + mDiff + ":" + i);
			}
		}

		if (diffs.size() < 1) {

			// After 18:00 the first entry is counted as tomorrow's: now 21:30 and Fajr "4:50" give
			// 24 + 4 - 21 = 7 hours and 50 - 30 = 20 minutes, so "7:20:0".
			if (tm > 18) {
				String[] nwTimes = prayerTimes.get(0).split(":");

				int seh = Integer.parseInt(nwTimes[0]);
				String hDiff = ""
						+ (24 + seh - Integer.parseInt(_24HourTime));
				String mDiff;

				if (Integer.parseInt(nwTimes[1]) < Integer
						.parseInt(_24HourMinuteTime)) {
					int thisDiff = 60 - Integer.parseInt(_24HourMinuteTime);
					int localHourDif = Integer.parseInt(hDiff);
					localHourDif -= 1;

					int localMinsDif = thisDiff
							+ Integer.parseInt(nwTimes[1]);
					hDiff = "" + localHourDif;
					mDiff = "" + localMinsDif;
				} else {

					mDiff = ""
							+ (Integer.parseInt(nwTimes[1]) - Integer
									.parseInt(_24HourMinuteTime));
				}

				diffs.add(hDiff + ":" + mDiff + ":" + 0);
			} else {
				// Here th and times still hold the last entry from the loop, and the hours are
				// counted from it to now, still reported with index 0.
				String hDiff = "" + (tm - th);

				String mDiff;
				if (Integer.parseInt(times[1]) < Integer
						.parseInt(_24HourMinuteTime)) {
					int thisDiff = 60 - Integer.parseInt(_24HourMinuteTime);
					int localHourDif = Integer.parseInt(hDiff);
					localHourDif -= 1;
					int localMinsDif = thisDiff
							+ Integer.parseInt(times[1]);
					hDiff = "" + localHourDif;
					mDiff = "" + localMinsDif;
				} else {
					mDiff = ""
							+ (Integer.parseInt(times[1]) - Integer
									.parseInt(_24HourMinuteTime));
				}
				diffs.add(hDiff + ":" + mDiff + ":" + 0);
			}
		}

		// Minutes in the result are not zero-padded.
		return diffs.get(0);
	}

	/**
	 * Labels each entry PM from hour 12 on and AM before it.
	 */
	private static ArrayList<String> amPmMarkers(ArrayList<String> prayerTimes) {
		ArrayList<String> ampm = new ArrayList<String>();

		// A parse error ends the loop silently and returns only the markers gathered so far.
		try {
			for (int i = 0; i < prayerTimes.size(); i++) {
				String[] thisTime = prayerTimes.get(i).split(":");
				int hr = Integer.parseInt(thisTime[0]);
				if (hr >= 12) {
					ampm.add("PM");
				} else {
					ampm.add("AM");

				}
			}
		} catch (Exception x) {
		}

		return ampm;
	}

	
	private void applyHighLatitude(PrayerCalculator calculator)
	{
		// The rule is set only when the stored HighLatitude value is 0, using the calculator's own
		// highLatitudeRule field.
		if (correctionStore.getInt("HighLatitude") == 0) {
			calculator.setHighLatitudeRule(calculator.highLatitudeRule);
		}
	}
	
	/**
	 * Converts "13:5" to "01:05" and "0:30" to "12:30"; the AM/PM marker is added separately.
	 */
	private String to12Hour(String time) {
		String newTime = "";
		String[] hrs = time.split(":");
		int thisHour = Integer.parseInt(hrs[0]);
		thisHour %= 12;

		newTime = "" + thisHour;
		if (thisHour == 0) {
			newTime = "12";
		}

		newTime = padTwoDigits(newTime) + ":" + padTwoDigits(hrs[1]);

		return newTime;
	}

	/**
	 * Pads only a single-digit string: "7" becomes "07", while "07" and "12" are returned
	 * unchanged.
	 */
	private static String padTwoDigits(String n) {
		int num = Integer.parseInt(n);
		String numStr = n;
		if (num < 10 && n.length() == 1) {
			numStr = "0" + n;

		}

		return numStr;
	}

	/**
	 * Needs a successful computeTimes; otherwise the lists are null and this throws.
	 */
	public String[] getFormattedTimes() {
		// Each entry pairs a time with its marker, so "13:5" with "PM" gives "01:05 PM".
		String[] times = new String[6];
		for (int i = 0; i < 6; i++) {
			times[i] = to12Hour(this.prayerTimes.get(i)) + " "
					+ this.ampmMarkers.get(i);
		}
		return times;
	}

	public void computeTimes(Date curDate) {
		try {
			PrayerCalculator calculator = new PrayerCalculator();
			Calendar calendar = Calendar.getInstance();
			// Pattern kk gives hours 1 to 24, so midnight arrives as 24 and becomes "12" after the
			// modulo below.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/kk/mm");
			String currentDate = format.format(curDate);
			String[] dateItems = currentDate.split("/");

			try {
				String dayNow = this.dayOfWeek(
						Integer.parseInt(dateItems[0]),
						Integer.parseInt(dateItems[1]),
						Integer.parseInt(dateItems[2]));
				String mName = this.monthName(
						Integer.parseInt(dateItems[0]),
						Integer.parseInt(dateItems[1]),
						Integer.parseInt(dateItems[2]));
				// Gives labels like "Fri, 05 Jan": three letters of the weekday, the zero-padded
				// day and the month abbreviation.
				this.dateLabel = dayNow.substring(0, 3) + ", "
						+ dateItems[2] + " " + mName;
				int thisHour = Integer.parseInt(dateItems[3]);
				thisHour %= 12;
				String newTime = "" + thisHour;
				if (thisHour == 0) {
					newTime = "12";
				}
				// Minutes are already two digits from mm; the label ends with a space.
				timeLabel = padTwoDigits(newTime) + ":"
						+ dateItems[4] + " ";
			} catch (NumberFormatException e) {
				
				// A label failure is only logged and leaves the previous labels; the times are
				// still computed.
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (this.juristicMethod
					.equals("Shafi")) {
				calculator.setMadhab(calculator.shafi);
				calculator.useShafiSettings();
			} else {
				calculator.setMadhab(calculator.hanafi);
				calculator.useHanafiSettings();
			}

			applyCalcMethod(calculator);
			applyHighLatitude(calculator);
			// All offsets are zero; shifting is done afterwards by applyDaylight and
			// applyManualCorrections.
			calculator.setOffsets(new int[] { 0, 0, 0, 0, 0, 0, 0 });
			// Missing values default to latitude and longitude "0" and a time-zone offset of "5"
			// hours.
			String latitude = this.preferences.getOrDefault(Preferences.KEY_LATITUDE, "0");
			String longitude = this.preferences.getOrDefault(Preferences.KEY_LONGITUDE, "0");
			String timeZoneOffset = this.preferences.getOrDefault(Preferences.KEY_TIME_ZONE, "5");
			this.prayerTimes = calculator.getPrayerTimes(Integer.parseInt(dateItems[0]),
					Integer.parseInt(dateItems[1]),
					Integer.parseInt(dateItems[2]), parseLatitude(latitude),
					parseLongitude(longitude),
					Double.parseDouble(timeZoneOffset));

			// Same arguments as above; this list later gets the daylight shift only.
			this.adjustedTimes = calculator.getPrayerTimes(Integer.parseInt(dateItems[0]),
					Integer.parseInt(dateItems[1]),
					Integer.parseInt(dateItems[2]), parseLatitude(latitude),
					parseLongitude(longitude),
					Double.parseDouble(timeZoneOffset));

			Log.d("Prayer Data", "" + this.prayerTimes);

			// Drops the second-to-last entry from both lists; afterwards indices 0 to 5 are read
			// as Fajr through Isha by applyManualCorrections and getFormattedTimes.
			this.prayerTimes.remove(this.prayerTimes.size() - 2);
			this.adjustedTimes.remove(this.adjustedTimes.size() - 2);
			// The daylight shift comes before the manual corrections, and findNextPrayer below
			// sees the fully corrected times.
			applyDaylight();
			applyManualCorrections();
			
			String next = findNextPrayer(this.prayerTimes, Integer.parseInt(dateItems[3]), Integer.parseInt(dateItems[4]));
			
			String[] nextItem = next.split(":");
			
			// The third field of "hours:minutes:index" is the next prayer's list index.
			this.nextPrayerIndex = (Integer.parseInt(nextItem[2]));
			currentPrayerIndex = (Integer.parseInt(nextItem[2]));

			ampmMarkers = amPmMarkers(prayerTimes);
		} catch (Exception x) {
			// No half-adjusted times are kept: getFormattedTimes then throws instead of showing them.
			x.printStackTrace();
			this.prayerTimes = null;
			this.ampmMarkers = null;
		}

	}

	/**
	 * The LocationListener callbacks are empty; location comes only from the stored preferences
	 * read in computeTimes.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
