/*
 * StartActivity is the home screen: it shows today's date, the Hijri date, a countdown to the next
 * prayer, and the Sehri and Iftar times, and its tiles open the app's other screens. onCreate sets
 * up the helpers and views, starts the consent request, then reads the comma-separated "text" and
 * "dn" settings from PreferenceStore to compute prayer times. Those times go into the shared
 * prayerTimes list. updatePrayerTimes fills the list, applyDayNightAdjustment shifts it in place,
 * and getTimeUntilNext and the 12-hour formatters read it. onRestart runs the date and prayer
 * updates again, and the back button opens an exit dialog instead of closing at once.
 */
package com.calvino.muslimapp.muslims.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calvino.muslimapp.R;
import com.calvino.muslimapp.activities.AllahNamesActivity;
import com.calvino.muslimapp.activities.FourQulActivity;
import com.calvino.muslimapp.activities.HisnulMuslimActivity;
import com.calvino.muslimapp.activities.KalmaActivity;
import com.calvino.muslimapp.activities.PrayerTimeActivity;
import com.calvino.muslimapp.activities.RamadanCalenderActivity;
import com.calvino.muslimapp.activities.TasbiPageActivity;
import com.calvino.muslimapp.muslims.settings.Settings;
import com.calvino.muslimapp.qiblacompass.QiblaCompassFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.geo.PrayerCalculator;

import helpers.PurchaseHelper;
import helpers.ReminderHelper;

import prefs.Preferences;

import storage.PreferenceStore;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class StartActivity extends AppCompatActivity {
	/**
	 * Overwritten from field 5 of the "text" setting; any value other than "Shafi" selects the
	 * Hanafi settings.
	 */
	String madhab = "Shafi";// default
	/**
	 * Null until updatePrayerTimes runs; afterwards holds "H:M" strings whose hours are read as
	 * 24-hour values.
	 */
	public ArrayList<String> prayerTimes = null;
	Dialog exitDialog;
	String[] islamicMonths = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Akhir", "Jamadi al-Awwal",
			"Jamadi al-Akhir", "Rajab", "Sha'ban", "Ramadhan", "Shawwal", "Zilqad", "Zilhajj"};
	/**
	 * Indexed by the third field of the getTimeUntilNext result, through showNextPrayer.
	 */
	String[] prayerNames = {"Fajr", "Sun Rise", "Dhuhr", "Asr", "Maghrib", "Isha" };
	/**
	 * Shifts "H:M" by a number of minutes, carrying into the hour. "10:50" plus 20 gives "11:10".
	 * "10:05" minus 15 gives minutes -10, hour 10 - 1 = 9 and minute 50, so "9:50"; "10:00" minus
	 * 60 gives "9:0".
	 * Hours are not wrapped into 0-23, and minutes are not zero-padded.
	 */
	public static String adjustTime(int minsToadjust, String currentTime) {
		String adjustedTime;
		String[] parsedTime = currentTime.split(":");
		int hours = Integer.parseInt(parsedTime[0]);
		int mins = Integer.parseInt(parsedTime[1]) + minsToadjust;
		if (mins >= 60) {
			hours = hours + mins / 60;
			mins = mins % 60;

		}
		if (mins < 0) {

			hours = hours + Math.floorDiv(mins, 60);
			mins = Math.floorMod(mins, 60);

		}

		adjustedTime = hours + ":" + mins;
		return adjustedTime;

	}// ADJUST TIME ENDS

	/**
	 * Created with the activity but not read or scheduled anywhere in this class.
	 */
	@SuppressLint("StaticFieldLeak")
	Timer timer = new Timer();
	/**
	 * Set by checkGpsEnabled; it stays false if the provider lookup throws.
	 */
	boolean gpsEnabled = false;

	private TextView dateView, islamicTimeView, diffView, sehriView, iftariView,nextPrayerView;
	/**
	 * Replaced by field 7 of the "text" setting; the codes "0" to "4" are mapped in
	 * applyCalcMethod.
	 */
	public String calcMethod = ("2");
	/**
	 * Listed in the same order as the codes 0 to 4 that applyCalcMethod maps to calculator
	 * methods.
	 */
	String[] calcMethodNames = {"Umm Al-Qura,Makkah",
			"University Of Islamic Sciences, Karachi", "Muslim World League",
			"Egyptian General Authority of Survey ",
			"Islamic Sociey of North America" };

/**
 * Created in onCreate; onRemoveAdsClick reads the ads-removed flag from it.
 */
Preferences subscriptionPrefs;
	private Preferences adPrefs;
	/**
	 * Built and loaded in onCreate before initViews, so every tile click can call show on it.
	 */
	private ReminderHelper adManager;
	private ConsentInformation consentInformation;
	private ConsentForm consentForm;
	private PreferenceStore appSettings;
	ImageView removeAdsView;
	private void checkGpsEnabled() {
		LocationManager manager = (LocationManager) getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			gpsEnabled = manager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a new dialog on each back press and stores it in exitDialog, which the three button
	 * handlers close.
	 */
	private void showExitDialog() {
		exitDialog = new Dialog(this);
		exitDialog.setCancelable(true);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exitdialog);
		exitDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		TextView okBtn, cancelBtn, rateBtn;
		okBtn = exitDialog.findViewById(R.id.ok);
		cancelBtn = exitDialog.findViewById(R.id.Cancel);
		rateBtn = exitDialog.findViewById(R.id.Rate);

		okBtn.setOnClickListener(this::onExitClick);

		cancelBtn.setOnClickListener(this::onCancelClick);

		rateBtn.setOnClickListener(this::onRateClick);
		exitDialog.show();
	}

	private void onExitClick(View view) {
		// The activity is finished first, and the dialog is then closed so it does not outlive the
		// activity's window.
		finish();
		exitDialog.cancel();
		exitDialog.dismiss();

	}

	private void onCancelClick(View view) {
		exitDialog.cancel();
		exitDialog.dismiss();
	}

	private void onRateClick(View view) {
		// Tries the store app's market scheme first; if starting that intent throws, it opens the
		// web store page for the same package.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		// Opens the store page as a separate document and task, kept out of the history.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(i);
		} catch (Exception e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ this.getPackageName())));
		}
		exitDialog.cancel();
		exitDialog.dismiss();



	}

	/**
	 * Runs as the success callback of the consent-info request in initConsent, and loads the form
	 * only when one is available.
	 */
	private void loadAdsIfAllowed() {
		if (consentInformation.isConsentFormAvailable()) {
			loadConsentForm();
		}
	}
	/**
	 * Used as the failure callback of the consent-info request; it only logs the code and message.
	 */
	private static void logFormError(FormError formError) {
		String message = String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
		Log.w("myTag", message);
	}

	private void onRemoveAdsClick(View view) {
		// Already-subscribed users only get a toast; everyone else starts a purchase of the
		// product id from resources.
		if (subscriptionPrefs.getBoolean(Preferences.ADS_REMOVED_KEY, false)) {
			Toast.makeText(this, "Already subscribed", Toast.LENGTH_SHORT).show();
		}
		else
		{
			new PurchaseHelper(this, getResources().
					getString(R.string.in_app_product_id)).startPurchase();
		}

	}

	@SuppressLint("SetTextI18n")
	private void showNextPrayer(int index, String text) {
		nextPrayerView.setText(prayerNames[index] + " : " + text);
	}

	private void loadBannerAd() {
		// Reads the same ads-removed key as onRemoveAdsClick, but through adPrefs, which initViews
		// creates.
		if (!adPrefs.getBoolean(Preferences.ADS_REMOVED_KEY, false)) {
			AdView mAdView = findViewById(R.id.adView);
			mAdView.loadAd(new AdRequest.Builder().build());
			// Hidden, taking no layout space, until the listener's onAdLoaded callback makes it visible.
			mAdView.setVisibility(View.GONE);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					mAdView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	// Values without a decimal point are stored scaled by 10000
	public double parseLatitude(String originalValue) {
		double dParsedText = Double.parseDouble(originalValue);
		if (!originalValue.contains(".")) {
			// For example "245000" becomes 24.5, while "24.5" or "-73.9" is returned as parsed.
			return dParsedText / 10000.0;

		} else {

			return Double.parseDouble(originalValue);

		}

	}

	/**
	 * Applies the same rule as parseLatitude: a value without a decimal point is divided by 10000.
	 */
	public double parseLongitude(String originalValue) {
		double dParsedText = Double.parseDouble(originalValue);
		if (!originalValue.contains(".")) {
			return dParsedText / 10000.0;

		} else {
			return Double.parseDouble(originalValue);

		}

	}

	/**
	 * The "dn" setting has the form "flag,minutes". Empty means no change, and the times are
	 * shifted only when the flag is "true". For example, "true,60" moves "4:50" to "5:50". Runs
	 * after updatePrayerTimes has filled prayerTimes.
	 */
	public void applyDayNightAdjustment() {
		String dnAdjustment = appSettings.getString("dn");
		if (dnAdjustment.equals("")) {
			return;

		}
		String[] dnArr = dnAdjustment.split(",");
		int minToAdjust = Integer.parseInt(dnArr[1]);
		if (dnArr[0].equals("true")) {
			for (int i = 0; i < prayerTimes.size(); i++) {
				// The times stay 24-hour, only moved by the minutes.
				prayerTimes.add(i, adjustTime(minToAdjust, prayerTimes.get(i)));

				// The insert at i pushed the old value to i + 1, so removing it keeps the list
				// size fixed and the loop ends after one pass.
				prayerTimes.remove(i + 1);

			}

		}
	}

	/**
	 * Each code sets one calculator method; any other string leaves the calculator's method
	 * unchanged.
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
 * Writes a line such as "Fri, 07 Mar": the day name cut to three letters, the zero-padded day from
 * "dd", and the short month. Any failure is logged, and the previous text stays.
 */
@SuppressLint("SetTextI18n")
public void updateDateText() {
	// TIME TEXT START
	PrayerCalculator pc = new PrayerCalculator();
	Calendar cal = Calendar.getInstance();
	DateFormat df = new SimpleDateFormat("yyyy/MM/dd/hh/mm/ss/a");
	String date = df.format(cal.getTime());
	Date timeDate = new Date();
	int h = timeDate.getHours();
	int m = timeDate.getMinutes();
	String[] dateArr = date.split("/");
	try {
		// dateArr holds year, month and day in its first three fields, as laid out by the
		// "yyyy/MM/dd" pattern.
		String day = getDayName(Integer.parseInt(dateArr[0]), Integer
				.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));
		String month = getMonthName(Integer.parseInt(dateArr[0]), Integer
				.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));
		dateView.setText(day.substring(0, 3) + ", " + dateArr[2] + " "
				+ month);

	} catch (Exception ex) {
		ex.printStackTrace();

	}
	// TIME TEXT ENDS
}


	/**
	 * The request runs asynchronously. On success it goes through loadAdsIfAllowed to the consent
	 * form, and on failure only the error is logged.
	 */
	public void initConsent() {
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(this, params, this::loadAdsIfAllowed, StartActivity::logFormError);
	}

	/**
	 * Rebuilds the date as "yyyy-M-d", parses it in the default locale, and returns the full
	 * English day name, such as "Friday".
	 */
	public String getDayName(int year, int month, int day)
			throws ParseException {
		String dateInString = String.format("%d-%d-%d", year, month, day);
		Date date = new SimpleDateFormat("yyyy-M-d").parse(dateInString);
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		String day_name = sdf.format(date);
		SimpleDateFormat Month = new SimpleDateFormat("MMM");
		Month.format(date);
		return day_name;
	}



	/**
	 * Converts a Gregorian date to a Julian day number and then to a Hijri day, month and year,
	 * returned as "day month-name year".
	 */
	public String getIslamicDate(int y, int m, int d) {

		int jdn, wjdn, n, j;
		// Julian day number of the Gregorian (or, before the reform, Julian) date
		if ((y > 1582)
				|| ((y == 1582) && (m > 10))
				|| ((y == 1582) && (m == 10) && (d > 14))) {
			jdn = d
					+ (1461 * (y + 4800 + (m - 14) / 12)) / 4
					+ (367 * (m - 2 - 12 * ((m - 14) / 12))) / 12
					- (3 * ((y + 4900 + (m - 14) / 12) / 100)) / 4 - 32075;

		} else {
			// All divisions in these formulas are Java integer divisions, which truncate toward
			// zero.
			jdn = 367 * y - (7 * (y + 5001 + (m - 9) / 7)) / 4 + (275 * m)
					/ 9 + d + 1729777;

		}
		// Convert the Julian day number to the Hijri calendar
		wjdn = (int) (jdn - 1948440.0f + 10632.0f);
		n = (wjdn - 1) / 10631;
		wjdn = wjdn - 10631 * n + 354;
		j = ((10985 - wjdn) / 5316) * ((50 * wjdn) / 17719)
				+ (wjdn / 5670) * ((43 * wjdn) / 15238);
		wjdn = wjdn - (((30 - j) / 15) * ((17719 * j) / 50)) - ((j / 16) * ((15238 * j) / 43))
				+ 29;
		// The month is derived from the days left in the year; it is used as a 1-based index into
		// islamicMonths.
		m = (24 * wjdn) / 709;
		d = wjdn - ((709 * m) / 24);
		y = 30 * n + j - 30;
		return d + " " + islamicMonths[m - 1] + " " + y;


	}



	/**
	 * Unlike getDayName, the short month name is formatted in the device's default locale.
	 */
	public String getMonthName(int year, int month, int day)
			throws ParseException {
		String dateInString = String.format("%d-%d-%d", year, month, day);
		Date date = new SimpleDateFormat("yyyy-M-d").parse(dateInString);
		SimpleDateFormat Month = new SimpleDateFormat("MMM");
		String month_name = Month.format(date);

		return month_name;
	}


    /**
     * Returns "hours:minutes:index", where index points into prayerTimes; on any exception it
     * returns "0:0:0". The current time is read from the clock in 24-hour form. The scan keeps
     * entries in list order and returns the first one whose hour is at or after the current hour.
     * For example, at 13:40 with "15:30" at index 3 and earlier hours before it, the result is
     * "1:50:3".
     */
    @SuppressLint("SimpleDateFormat")
    public String getTimeUntilNext(ArrayList<String> prayerTimes, int h, int m, String am) {
        int sh;
		ArrayList<String> timeArr = new ArrayList<>();
		String[] nearestPrayerTime = null;
		try {
			String[] currentTimeArr = prayerTimes.get(1).split(" ");

            Date currentTime = new Date();
            final String currentHour = new SimpleDateFormat("HH").format(currentTime);
            final String currentMin = new SimpleDateFormat("mm").format(currentTime);
            sh = Integer.parseInt(currentHour);
            for (int i = 0; i < prayerTimes.size(); i++) {
                nearestPrayerTime = prayerTimes.get(i).split(":");
                // Only the hour is checked here; a time later in the same hour is settled by the
                // minute test below.
                if (Integer.parseInt(nearestPrayerTime[0]) >= sh) {
                    String hDifference = "" + (Integer.parseInt(nearestPrayerTime[0])
                            - Integer.parseInt(currentHour));
                    String mDifference;
                    if (Integer.parseInt(nearestPrayerTime[1]) < Integer.parseInt(currentMin)) {
                        // Same hour and the minute has already passed: this prayer is over
                        if (Integer.parseInt(hDifference) <= 0) {
                            continue;
                        }
                        // Borrows an hour. For example, from 13:40 to 15:30 the hours give 2, the
                        // minutes 60 - 40 + 30 = 50, and the hour drops to 1.
                        mDifference = 60 - Integer.parseInt(currentMin) + Integer.parseInt(nearestPrayerTime[1]) + "";
                        hDifference = Integer.parseInt(hDifference) - 1 + "";
                    } else {
                        // An equal hour and minute gives "0:0:i", which updatePrayerTimes shows as
                        // "It's ... time".
                        mDifference = "" + (Integer.parseInt(nearestPrayerTime[1]) - Integer.parseInt(currentMin));
                    }

                    timeArr.add(hDifference + ":" + mDifference + ":" + i);
                }
            }
			// No prayer is left today, so this counts forward to index 0 on the next day. At 22:30
			// with Fajr at 4:50 it gives 24 - 22 + 4 = 6 hours and 50 - 30 = 20 minutes, so "6:20:0".
			if (timeArr.size() < 1) {// after Isha
				String h1Difference;
				String[] firstPrayerTime = prayerTimes.get(0).split(":");
				h1Difference = 24 - Integer.parseInt(currentHour) + Integer.parseInt(firstPrayerTime[0]) + "";
				String m1Difference;
				if (Integer.parseInt(firstPrayerTime[1]) < Integer.parseInt(currentMin)) {
					m1Difference = 60 - Integer.parseInt(currentMin) + Integer.parseInt(firstPrayerTime[1]) + "";
					h1Difference = Integer.parseInt(h1Difference) - 1 + "";
				} else {
					m1Difference = Integer.parseInt(firstPrayerTime[1]) - Integer.parseInt(currentMin) + "";
				}
				h1Difference = h1Difference + ":" + m1Difference + ":0";
				timeArr.add(h1Difference);
			}

			// The first match in list order is the answer.
			return timeArr.get(0);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "0:0:0";
		}




	}

	/**
	 * Must run after adManager is built, because every tile click calls show on it after starting
	 * its screen. It also creates adPrefs, which loadBannerAd reads later.
	 */
	public void initViews() {
		adPrefs = new Preferences(this);
		dateView = findViewById(R.id.dateText);
		islamicTimeView = findViewById(R.id.islmaicTime);
		diffView = findViewById(R.id.diffText);
		nextPrayerView = findViewById(R.id.nextNamaz);
		sehriView = findViewById(R.id.sehriTime);
		iftariView = findViewById(R.id.iftariText);
		removeAdsView = findViewById(R.id.ivRemoveAds);

		findViewById(R.id.prayer_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, PrayerTimeActivity.class));
				adManager.show();
			}
		});
		findViewById(R.id.allah_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, AllahNamesActivity.class));
				adManager.show();

			}
		});
		findViewById(R.id.compass_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, QiblaCompassFragment.class));
				adManager.show();

			}
		});
		findViewById(R.id.quran_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, FourQulActivity.class));
				adManager.show();

			}
		});
		findViewById(R.id.kalma_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, KalmaActivity.class));
				adManager.show();

			}
		});
		findViewById(R.id.dua_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, HisnulMuslimActivity.class));
				adManager.show();

			}
		});
		findViewById(R.id.calemder_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, RamadanCalenderActivity.class));
				adManager.show();

			}
		});
		findViewById(R.id.taseebi_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, TasbiPageActivity.class));
				adManager.show();

			}
		});
		findViewById(R.id.setting_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(StartActivity.this, Settings.class));
				adManager.show();
			}
		});
		// Tapping the remove-ads image leads to either the toast or the purchase flow in
		// onRemoveAdsClick.
		removeAdsView.setOnClickListener(this::onRemoveAdsClick);

	}

	public void loadConsentForm() {
		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						StartActivity.this.consentForm = consentForm;
						// Shows the form only when consent is required. After the form's callback
						// the form is loaded again, which repeats while consent is still required.
						if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
							consentForm.show(StartActivity.this,
									new ConsentForm.OnConsentFormDismissedListener() {
										@Override
										public void onConsentFormDismissed(FormError formError) {

											consentInformation.getConsentStatus();
											loadConsentForm();
										}
									});
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(FormError formError) {
					}
				});
	}

	/**
	 * Gives one entry per time: "PM" for hours of 12 or more, so "12:15" is PM and "0:30" is AM. A
	 * parse failure returns the list built so far, which can be shorter than the input.
	 */
	public ArrayList<String> getAmPmList(ArrayList<String> prayerTimes) {
		ArrayList<String> ampm = new ArrayList<>();

		try {
			for (int i = 0; i < prayerTimes.size(); i++) {
				String[] timeArr = prayerTimes.get(i).split(":");
				int h = Integer.parseInt(timeArr[0]);
				if (h >= 12) {
					ampm.add("PM");
				} else {
					ampm.add("AM");
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ampm;
	}

	@SuppressLint("SetTextI18n")
	public void showIslamicDate() {
		int day, month, year;
		Date date = new Date();
		day = date.getDate();
		month = date.getMonth() + 1;
		year = 1900 + date.getYear();
String text=""+getIslamicDate(year,month,day);
		islamicTimeView.setText(text);

	}



	/**
	 * Reads the settings, computes the times for today, applies the day/night shift, and then
	 * fills the countdown, next-prayer, Sehri and Iftar views.
	 */
	@SuppressLint("SetTextI18n")
	public void updatePrayerTimes() {

try {
	// The "text" setting is comma separated. Fields 2 and 3 are latitude and longitude, field 5
	// the madhab, field 6 the calculator's last argument and field 7 the method. Any failure in
	// this block leaves the views as they were.
	String settings = appSettings.getString("text");
	String[] settingsArr = settings.split(",");
	madhab = settingsArr[5];
	// Parsing and re-stringing turns a value such as "02" into "2", so it matches the codes in
	// applyCalcMethod.
	calcMethod = "" + Integer.parseInt(settingsArr[7]);

	PrayerCalculator pc = new PrayerCalculator();
	Calendar cal = Calendar.getInstance();
	DateFormat df = new SimpleDateFormat("yyyy/MM/dd/hh/mm/a");
	String date = df.format(cal.getTime());
	Date timeDate = new Date();
	int h = timeDate.getHours();
	int m = timeDate.getMinutes();

	String[] dateArr = date.split("/");
	// Only the exact string "Shafi" selects Shafi; every other madhab value falls to Hanafi.
	if (madhab.equals("Shafi")) {
		pc.setMadhab(pc.shafi);
		pc.useShafiSettings();

	} else {
		pc.setMadhab(pc.hanafi);
		pc.useHanafiSettings();

	}
	applyCalcMethod(pc);

	pc.setHighLatitudeRule(pc.highLatitudeRule);
	// All seven offsets are zero, so the calculator applies no per-prayer minute offset.
	int[] offsets = {0, 0, 0, 0, 0, 0, 0};
	pc.setOffsets(offsets);
	prayerTimes = pc
			.getPrayerTimes(
					Integer.parseInt(dateArr[0]),
					Integer.parseInt(dateArr[1]),
					Integer.parseInt(dateArr[2]),
					parseLatitude(settingsArr[2])
					, parseLongitude(settingsArr[3]),
					Double.parseDouble(settingsArr[6]));
	// Removes the entry before last. Indexes 0 and 4 used below, and the index from
	// getTimeUntilNext, refer to this shortened list.
	prayerTimes.remove(prayerTimes.size() - 2);
	// DAY NIGHT
	applyDayNightAdjustment();
	// DAY NIGHT
	String untilNext = getTimeUntilNext(prayerTimes, Integer.parseInt(dateArr[3]), Integer.parseInt(dateArr[4]),
			dateArr[5]);
String[] untilNextArr=untilNext.split(":");

	// "0:25:3" shows "<name> After 25 mins", "0:0:3" shows "It's <name> time", and "1:50:3" shows
	// "<name> After 1 hour & 50 mins".
	if(Integer.parseInt(untilNextArr[0])==0)
	{
		if(Integer.parseInt(untilNextArr[1])!=0)// If more than 0, Show as prayer after x mins
		diffView.setText(PrayerCalculator.timeNames.get(Integer.parseInt(untilNextArr[2]))+" After "+untilNextArr[1]+" mins");
		else
			diffView.setText("It's "+PrayerCalculator.timeNames.get(Integer.parseInt(untilNextArr[2]))+" time");
	}
	else {
		diffView.setText(PrayerCalculator.timeNames.get(Integer.parseInt(untilNextArr[2]))+" After "+untilNextArr[0]+" hour & "+untilNextArr[1]+" mins");

	}
	pc.setTimeFormat(pc.timeFormat);
	ArrayList<String> ampm = getAmPmList(prayerTimes);
// The next-prayer line uses prayerNames through showNextPrayer, while the countdown above uses
// PrayerCalculator.timeNames.
showNextPrayer(Integer.parseInt(untilNextArr[2]),formatTime12( prayerTimes.get(Integer.parseInt(untilNextArr[2])))+" "+ampm.get(Integer.parseInt(untilNextArr[2])));
	Typeface digitalFont = Typeface.createFromAsset(getAssets(),
			"fonts/DS-DIGIT.TTF");
	// Sehri is shown from entry 0 and Iftar from entry 4 of the shortened list, each with its
	// AM/PM marker.
	sehriView.setText(formatTime12(prayerTimes.get(0)) + " " + ampm.get(0));
	iftariView.setText(formatTime12(prayerTimes.get(4)) + " " + ampm.get(4));
	sehriView.setTypeface(digitalFont);
	iftariView.setTypeface(digitalFont);

}
catch (Exception ex)
{
	ex.printStackTrace();
}


	}
	/**
	 * Maps hours onto 1 to 12 and pads both parts: "13:5" gives "01:05", and "0:30" gives "12:30".
	 */
	public String formatTime12(String timeParam) {

		String[] timeArr = timeParam.split(":");
		int h = Integer.parseInt(timeArr[0]);
		h = h % 12;
		if (h == 0) {
			h = 12;

		}
		String hString = h + "";
		String mString = timeArr[1];
		return padTwoDigits(hString) + ":" + padTwoDigits(mString);

	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so the activity closes only through the dialog's
		// exit button.
		showExitDialog();


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);

			// Window features have to be requested before setContentView adds the content.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.start_main);
			// Each step sits in one try block, so an exception logs its message and skips every
			// step after it.
			adManager= new ReminderHelper(StartActivity.this);
			adManager.load();
			initViews();
			initConsent();
			// appSettings has to exist before updateDateText and updatePrayerTimes, which read it.
			appSettings = new PreferenceStore(this);
			subscriptionPrefs = new Preferences(this);

			String settingTxt = appSettings.getString("text");

			checkGpsEnabled();
			updateDateText();
			updatePrayerTimes();
			showIslamicDate();
			loadBannerAd();



		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("MainActivityerror", ex.getMessage() + "");

		}


	}



	@Override
	protected void onRestart() {
		// The stored times and countdown can be stale after the activity was stopped, so they are
		// computed again.
		super.onRestart();
		updateDateText();
		updatePrayerTimes();
		showIslamicDate();

	}
	/**
	 * Prefixes a zero only to a single character whose value is below 10: "5" becomes "05", while
	 * "05" and "12" are unchanged.
	 */
	public String padTwoDigits(String timeParam)
	{
		String result=timeParam;
		if(Integer.parseInt(timeParam)<10&&timeParam.length()==1)

			result= "0"+timeParam;
		return result;
	}

}
