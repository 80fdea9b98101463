/*
 * Provides the prayer-time settings screen. The user picks a country and city from lists loaded
 * through CountryLoader, plus a juristic school, a calculation method, a daylight-saving minute
 * offset and an adhan tone. Country and city resolve to latitude, longitude, time zone and
 * daylight-saving values, which the save methods join into one comma-separated record under "text"
 * in PreferenceStore; after a country or city picker was opened they also write the Preferences
 * store. Views and stores are static so the static save methods can reach them, and they hold
 * whatever the latest onCreate assigned. restoreSelection reloads the record at start, and saving
 * runs on the back button, on system back and on every key press.
 */
package com.calvino.muslimapp.muslims.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvino.muslimapp.R;
import com.calvino.muslimapp.activities.PrayerTimeActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.ramadan.StringListAdapter;

import app.geo.CountryLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storage.PreferenceStore;
import prefs.Preferences;
import helpers.ReminderHelper;

public class Settings extends Activity {

	/**
	 * Location values of the chosen city, kept as the strings read from CountryLoader rows; the
	 * save methods fill them and restoreSelection reloads them.
	 */
	static String timeZone;
	static String dayLightSaving;
	static String longitude;
	static String latitude;
	/**
	 * Position of the chosen method within calcMethods, as a string; it becomes the eighth record
	 * field.
	 */
	static String calcMethodIndex;
    /**
     * School used by saveCityLocation until a saved record or the juristic picker replaces it.
     */
    static String juristic = "Shafi";

	public static CountryLoader prayerDb;
	/**
	 * Static so the static saveSettings can read the on-screen choices; these point at the views
	 * of the most recently created Settings.
	 */
	static TextView countryTextView;
	static TextView cityTextView;
	TextView customAlarmTextView;
	static TextView juristicTextView;
	static TextView calcMethodTextView;

	public static PreferenceStore prefs;
	private static Preferences settingsStore;
	public static String country;
	public static String city;

	/**
	 * Order matters: the record stores an index into this array and restoreSelection maps it back,
	 * so reordering changes what saved indices mean. Storing the index also keeps the comma in the
	 * first name out of the record.
	 */
	public static String[] calcMethods = { "Umm Al-Qura,Makkah",
			"University Of Islamic Sciences, Karachi",
			"Muslim World League", "Egyptian General Authority of Survey ",
			"Islamic Sociey of North America" };
	public static List<String> calcMethodList = Arrays.asList(calcMethods);

	private static int tick = 0;

	/**
	 * One player shared by every instance and by the static onToneCancel; it has to be reset
	 * before each new data source.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Set when a country or city picker opens, even if it is then closed without a pick; it gates
	 * the extra write to settingsStore and is cleared after that write.
	 */
	private static boolean pendingSave = false;

	EditText dayNightEditText;
	CheckBox dayNightCheckBox;
	private ReminderHelper reminderHelper;
	TextView dayNightTextView;
	TextView saveButton;
	TextView cancelButton;
	RelativeLayout countryLayout;
	RelativeLayout cityLayout;
	RelativeLayout alarmLayout;
	RelativeLayout calcMethodLayout;
	RelativeLayout imamLayout;
	RelativeLayout dayNightLayout;
	private ImageView backButton;

    /**
     * List the selection dialog currently shows; the search listener replaces it with the filtered
     * list, so click positions index the filtered entries.
     */
    public String[] currentList=null;

	boolean adhanEnabled = false;
	/**
	 * showSelectionDialog sorts this array in place the first time the juristic picker opens, so
	 * afterwards its order is alphabetical.
	 */
	String[] juristicOptions = { "Hanfi", "Shafi", "Maliki", "Hanbali" };
	Dialog dialog;
	Dialog dayNightDialog = null;

	private void onDayLightSavingClick(View v) {
		showDayNightDialog(R.layout.day_light_saving);
	}

    private void onCountryClick(View v) {

        // Converts the shared country list to a new array so the picker can sort and filter it
        // without changing the list.
        showSelectionDialog("Select Country", PrayerTimeActivity.countryList.toArray(new String[PrayerTimeActivity.countryList.size()]), countryTextView);
        pendingSave = true;
    }

    private void onAdhanClick(View v) {
        showAdhanDialog();
    }

    private void onCityClick(View v) {
        // Lists the cities last stored in primaryTimes, which a country pick or restoreSelection
        // replaces.
        showSelectionDialog("Select City", PrayerTimeActivity.primaryTimes.toArray(new String[PrayerTimeActivity.primaryTimes.size()]), cityTextView);

        pendingSave = true;

    }

    /**
     * Click handler for showCalcMethodPicker; position indexes items directly because that picker
     * neither sorts nor filters.
     */
    private static void onItemPicked(String[] items, TextView targetView, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        targetView.setText(items[position]);
        // Picking a country loads its cities, shows the first one and makes that list the source
        // of the next city picker, so the shown city belongs to the shown country.
        if (targetView.getTag() != null && targetView.getTag().toString().equals("country")) {
            ArrayList<String> cityList = prayerDb.loadCityNames(items[position]);
            cityTextView.setText(cityList.get(0));
            PrayerTimeActivity.primaryTimes = cityList;
        }

        dialog.cancel();
        dialog.dismiss();
    }

    private void onSaveDayNight(View v) {

			// An empty field saves nothing and leaves the dialog open.
			if (dayNightEditText.getText().toString().equals("")) {
				return;
			}

			String data = "";
			if (dayNightCheckBox.isChecked()) {
				String minute = dayNightEditText.getText().toString();
				// The text is parsed only when the box is checked; a value above 120 is rejected,
				// the field cleared and the dialog kept open.
				int inIntMinute = Integer.parseInt(minute);
				if (inIntMinute > 120) {
					dayNightEditText.setText("");
					Toast.makeText(this, "Maximum Value show be 120",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// Stored as "checked,minutes", for example a checked box with 45 gives
					// "true,45"; an unchecked box stores "false,0" whatever the field holds.
					data = dayNightCheckBox.isChecked() + "," + minute;
				}

			} else {
				data = dayNightCheckBox.isChecked() + "," + "0";
			}

			// showDayNightDialog splits this value on the comma to restore the checkbox and the
			// minutes.
			prefs.putString("dn", data);
			dayNightDialog.dismiss();
			dayNightDialog.cancel();


	}

    private void onCancelDayNight(View v) {
        dayNightDialog.dismiss();
        dayNightDialog.cancel();

    }

    private void onClearDayNight(View v) {
        dayNightEditText.setText("");
    }


    int selectedAdhan = 0;

    /**
     * Expects mediaPlayer idle, which onToneSelected ensures by resetting first; any failure is
     * printed and the preview is skipped.
     */
    private void playAdhanPreview(int which) {

        try {
            AssetFileDescriptor afd = getAssets().openFd(adhanFileName(which));
            try {
                // Offset and length are passed because an asset descriptor can address a slice of
                // a larger file; the finally closes it even if setDataSource throws.
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            // prepare() blocks until the clip is ready, then it plays once without looping.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the on-screen choices, looks up the city's values and writes the full record;
     * findViews and the CountryLoader must already be set up.
     */
    public static void saveSettings() {

        try {
            country = countryTextView.getText().toString();
            city = cityTextView.getText().toString();

            // Rows are parallel lists indexed by city position: names in row 0, then latitude,
            // longitude, time zone and daylight saving in rows 1 to 4, as read below.
            ArrayList<ArrayList<String>> cities = prayerDb.loadCountryRows(country);
            int countryCode = prayerDb.codeList.indexOf(country);
            if (cities.size() > 0) {
                // A city missing from row 0 gives -1, so the next get throws and the catch leaves
                // the stored record unchanged.
                int cityIndex = cities.get(0).indexOf(city);
                latitude = cities.get(1).get(cityIndex);
                longitude = cities.get(2).get(cityIndex);
                dayLightSaving = cities.get(4).get(cityIndex);
                timeZone = cities.get(3).get(cityIndex);
                // Maps the shown method name back to its position, for example "Muslim World
                // League" gives "2".
                calcMethodIndex = calcMethodList.indexOf(calcMethodTextView
                        .getText())
                        + "";
                juristic = juristicTextView.getText().toString();

                // Field order is country, city, latitude, longitude, time zone, juristic, daylight
                // saving, method index; restoreSelection reads fields 0 to 5 and 7 by this order.
                String data = country + "," + city + "," + latitude + ","
                        + longitude + "," + timeZone + "," + juristic
                        + "," + dayLightSaving + ","
                        + calcMethodIndex;

                prefs.putString("text", data);
// save city coordinates to preferences
                if (pendingSave) {
                    // Repeated saves skip this block because the flag is cleared at its end.
                    settingsStore.putString(Preferences.KEY_LATITUDE, cities.get(1).get(cityIndex));
                    settingsStore.putString(Preferences.KEY_LONGITUDE, cities.get(2).get(cityIndex));
                    settingsStore.putString(Preferences.KEY_TIME_ZONE, cities.get(4).get(cityIndex));
                    settingsStore.putString(Preferences.KEY_COUNTRY, country);
                    settingsStore.putString(Preferences.KEY_CITY, city);

                    pendingSave = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a given country and city without reading the screen, using the "Muslim World League"
     * method and the juristic value now in the static field; the row lookup and failure handling
     * match saveSettings.
     */
    public static void saveCityLocation(String country, String city) {
        try {

            ArrayList<ArrayList<String>> cities = prayerDb.loadCountryRows(country);
            int countryCode = prayerDb.codeList.indexOf(country);
            if (cities.size() > 0) {
                int cityIndex = cities.get(0).indexOf(city);
                latitude = cities.get(1).get(cityIndex);
                longitude = cities.get(2).get(cityIndex);
                dayLightSaving = cities.get(4).get(cityIndex);
                timeZone = cities.get(3).get(cityIndex);
                // With the current calcMethods order this is "2".
                String methodIndex = calcMethodList.indexOf("Muslim World League") + "";

                String data = country + "," + city + "," + latitude + ","
                        + longitude + "," + timeZone + "," + juristic
                        + "," + dayLightSaving + ","
                        + methodIndex;

                prefs.putString("text", data);
// save city coordinates to preferences
                if (pendingSave) {
                    settingsStore.putString(Preferences.KEY_LATITUDE, cities.get(1).get(cityIndex));
                    settingsStore.putString(Preferences.KEY_LONGITUDE, cities.get(2).get(cityIndex));
                    settingsStore.putString(Preferences.KEY_TIME_ZONE, cities.get(4).get(cityIndex));
                    settingsStore.putString(Preferences.KEY_COUNTRY, country);
                    settingsStore.putString(Preferences.KEY_CITY, city);
                    pendingSave = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void putPref(String key, int value) {
		// Same file and mode that getSavedTone reads.
		SharedPreferences.Editor editor = getSharedPreferences("sharePref", MODE_PRIVATE)
				.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	/**
	 * With the removed-ads flag set no ad is requested; otherwise the view stays hidden until an
	 * ad loads, so no empty slot shows.
	 */
	private void loadAd() {
		boolean isNoAds=settingsStore.getBoolean(Preferences.ADS_REMOVED_KEY, false);
		if(!isNoAds){
			AdView adView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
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



    // load countries from the database
    public void loadCountries() {
        // Publishes the country names for the country picker and loads the cities of whatever
        // country the text view shows now, which restoreSelection may then replace.
        prayerDb.loadCodes();
        PrayerTimeActivity.countryList = prayerDb.codeList;
        String country=countryTextView.getText().toString();
        int countryCode = prayerDb.codeList.indexOf(country);
        PrayerTimeActivity.primaryTimes = prayerDb.loadCityNames(country);


    }

    /**
     * Case-insensitive bubble sort in place: passes repeat until one makes no swap. For example
     * {"b","A","c"} becomes {"A","b","c"} after one swapping pass and one clean pass.
     */
    public static void sortStrings(String[] arr) {
        boolean sorted = false;
        String temp;
        while (sorted == false) {
            sorted = true;
            for (int i = 0; i < arr.length - 1; i++) {
                if (arr[i].compareToIgnoreCase(arr[i + 1]) > 0) {
                    temp = arr[i];
                    arr[i] = arr[i + 1];
                    arr[i + 1] = temp;
                    sorted = false;
                }
            }
        }
    }

    /**
     * Tone index n selects asset "adhan" + n + ".mp3", for example 3 gives "adhan3.mp3", so the
     * dialog's item order must match the asset numbering.
     */
    private String adhanFileName(int which) {
        return "adhan" + which + ".mp3";
    }

    /**
     * Gives 0, the first item, when no tone was saved.
     */
    private int getSavedTone() {
        return getSharedPreferences("sharePref", MODE_PRIVATE)
                .getInt("Tone", 0);
    }

    /**
     * reset() returns the shared player to idle so the next setDataSource is allowed, also after
     * a preview has played to its end.
     */
    private void onToneSelected(DialogInterface dialogs, int which) {
        selectedAdhan = which;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        playAdhanPreview(which);
    }

    /**
     * Stops the preview and saves the last tapped index under "Tone" in the file getSavedTone
     * reads.
     */
    private void onToneSaved(DialogInterface dialogs, int which) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        dialogs.dismiss();
        putPref("Tone", selectedAdhan);
    }

    private static void onToneCancel(DialogInterface dialogs, int which) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        dialogs.dismiss();
    }

    private void onBackClick(View v) {

			// Saves before finishing so the on-screen back button also writes the choices.
			saveSettings();
			finish();
	}

    private void onJuristicClick(View v) {
        showSelectionDialog("Select Juristic", juristicOptions, juristicTextView);
    }

    private void onCalcMethodClick(View v) {
        showCalcMethodPicker("Calculation Methods", calcMethods,
                calcMethodTextView);
    }

    /**
     * Must run after findViews, which finds these layouts.
     */
    public void bindClicks() {
        countryLayout.setOnClickListener((v) -> onCountryClick(v));
        alarmLayout.setOnClickListener((v)-> onAdhanClick(v));
        cityLayout.setOnClickListener((v) -> onCityClick(v));
        imamLayout.setOnClickListener((v) -> onJuristicClick(v));
        calcMethodLayout.setOnClickListener((v) -> onCalcMethodClick(v));
        dayNightLayout.setOnClickListener((v) -> onDayLightSavingClick(v));
    }

    /**
     * Uses the same countylist layout as the selection dialog but with search hidden and no
     * sorting, so a picked position matches calcMethods order.
     */
    public void showCalcMethodPicker(String title, final String[] listItems, final TextView targetView) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.countylist);
        TextView titleBox = dialog.findViewById(R.id.titleText);
        titleBox.setText(title);
        final ListView listView = dialog.findViewById(R.id.myCountrylist);
        StringListAdapter adapter = new StringListAdapter(this, listItems);
        listView.setAdapter(adapter);
        //the search box is added, but hidden
        final EditText searchBox = dialog.findViewById(R.id.searchEt);

        searchBox.setVisibility(View.GONE);

        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                onItemPicked(listItems, targetView, dialog, parent, view, position, id));

        //set dialog gravity to center the position of the pop up dialog
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.show();

    }

    /**
     * Builds a new dialog on each call and repoints the fields at its views, so onSaveDayNight
     * reads the dialog shown last.
     */
    public void showDayNightDialog(int layout) {
        dayNightDialog = new Dialog(this);
        dayNightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dayNightDialog.setContentView(layout);

        saveButton = dayNightDialog.findViewById(R.id.savebt);
        saveButton.setOnClickListener((v) -> onSaveDayNight(v));

        cancelButton = dayNightDialog.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener((v) -> onCancelDayNight(v));

        dayNightEditText = dayNightDialog
                .findViewById(R.id.dnEditView);
        // Starts at "0"; a stored "dn" value, if any, overrides it below.
        dayNightEditText.setText("0");
        // Tapping the field clears it for new input.
        dayNightEditText.setOnClickListener((v) -> onClearDayNight(v));

        dayNightCheckBox = dayNightDialog
                .findViewById(R.id.dnCheckBox);


        Window window=dayNightDialog.getWindow();
        WindowManager.LayoutParams lp= window.getAttributes();
        lp.gravity=Gravity.CENTER;
        // Clears the dim flag so the screen behind the dialog stays undimmed.
        lp.flags&=~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        if(!dayNightDialog.isShowing())
            dayNightDialog.show();

        // A value written by onSaveDayNight has two fields, so dn[1] exists.
        if (!prefs.getString("dn").equals("")) {
            String[] dn = prefs.getString("dn").split(",");
            if (dn[0].equals("true")) {
                dayNightCheckBox.setChecked(true);
            } else {
                dayNightCheckBox.setChecked(false);
            }
            dayNightEditText.setText(dn[1]);
        }

    }

    /**
     * Shows a sorted list with prefix search; a pick writes the entry into targetView and, for the
     * view tagged "country", refreshes the city list.
     */
    public void showSelectionDialog(String title, final String[] listItems, final TextView targetView) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.countylist);
        final ListView listView = dialog.findViewById(R.id.myCountrylist);
        final TextView titleTextView = dialog.findViewById(R.id.titleText);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.BLACK);
        String[] displayedList = new String[listItems.length];

        // currentList and listItems are the same array here, so the sort below reorders the
        // caller's array.
        currentList=listItems;
        final EditText searchBox = dialog.findViewById(R.id.searchEt);

        searchBox.setVisibility(View.VISIBLE);
        searchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each keystroke filters the full listItems, not the last result, so deleting
                // characters widens the list again.
                String text = searchBox.getText().toString();
                currentList = filterCountries(listItems, text);
                sortStrings(currentList);
                StringListAdapter adapter = new StringListAdapter(Settings.this, currentList);
                listView.setAdapter(adapter);
            }
        });

        // A view with no tag is treated as the city view; a tagged view other than "country" keeps
        // the layout's hint.
        if (targetView.getTag() != null) {
            if (targetView.getTag().toString().equals("country")) {
                searchBox.setHint("Country...");
            }
        } else {
            searchBox.setHint("Cities...");
        }
        // Only the country and city pickers keep the search box.
        if (!title.equals("Select City") && !title.equals("Select Country")) {
            searchBox.setVisibility(View.GONE);
        }

        sortStrings(currentList);

        StringListAdapter adapter = new StringListAdapter(this, currentList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ignores taps on the placeholder that filterCountries returns when nothing
                // matches.
                if (currentList.length == 1 && currentList[0].equals("No Country Found")) {
                    return;
                }

                if (currentList.length > 0) {
                    targetView.setText(currentList[position]);
                }

                // Same country handling as onItemPicked, but reading currentList so the position
                // matches the filtered entry tapped.
                if (targetView.getTag() != null && targetView.getTag().toString().equals("country")) {
                    ArrayList<String> cityList = prayerDb.loadCityNames(currentList[position]);
                    cityTextView.setText(cityList.get(0));
                    PrayerTimeActivity.primaryTimes = cityList;
                }


                dialog.cancel();
                dialog.dismiss();
            }

        });


        //set dialog gravity to center the position of the pop up dialog
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * Case-insensitive prefix match that keeps input order; an empty term matches every entry. For
     * ["Saudi Arabia","Sudan","Egypt"] and "s" it returns ["Saudi Arabia","Sudan"], while "x"
     * gives ["No Country Found"].
     */
    public String[] filterCountries(String[] listOfCountries,
                                    String matchTerm) {
        List<String> matches = new ArrayList<String>();

        matchTerm = matchTerm.toLowerCase();

        for (String country : listOfCountries) {
            // Entries shorter than the term are skipped so substring cannot run past their end.
            if (matchTerm.length() <= country.toLowerCase().length()) {

                if (matchTerm.equals(country.toLowerCase().substring(0,
                        matchTerm.length()))) {
                    matches.add(country);
                }
            }

        }

        if (matches.size() == 0) {
            matches.add("No Country Found");
        }
        return matches.toArray(new String[matches.size()]);
    }

    @Override
    public void onBackPressed() {

        // Saves before the default back handling closes the screen.
        saveSettings();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        prefs = new PreferenceStore(this);

        prayerDb = new CountryLoader(this);

        findViews();


        reminderHelper = new ReminderHelper(Settings.this);

        // Order matters: findViews creates settingsStore, which loadAd reads, loadCountries fills
        // the lists restoreSelection reads, and clicks are bound last.
        loadAd();
        loadCountries();
        restoreSelection();
        bindClicks();


    } // onCreate

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Runs on every key press, not only back, so the record is rewritten each time.
        saveSettings();
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        // Dismissing here keeps the dialog's window from staying attached while the activity is
        // paused.
        if (dayNightDialog != null) {
            dayNightDialog.dismiss();
        }
        super.onPause();
    }

    // restore the previously selected items
    public void restoreSelection() {
        try {
            String data = prefs.getString("text");
            // An empty "text" means no record was saved yet.
            if (data.equals("")) {
                // default to Saudi Arabia and its first city
                countryTextView.setText(prayerDb.codeList.get(prayerDb.codeList.indexOf("Saudi Arabia")));
                int cityIndex = 0;
                // The first city comes from primaryTimes as loadCountries just filled it.
                cityTextView.setText(PrayerTimeActivity.primaryTimes.get(cityIndex));
                calcMethodTextView.setText(calcMethods[2]);
            } else {
                String savedData[] = data.split(",");
                country = savedData[0];
                city = savedData[1];
                latitude = savedData[2];
                longitude = savedData[3];
                timeZone = savedData[4];
                countryTextView.setText(country);
                // the city picker lists the restored country's cities
                PrayerTimeActivity.primaryTimes = prayerDb.loadCityNames(country);
                cityTextView.setText(city);

                juristicTextView.setText(savedData[5]);

                // Field 7 is the method index and field 6 is not read; a parse or index failure is
                // caught, leaving the remaining views as they were.
                calcMethodTextView.setText(calcMethods[Integer.parseInt(savedData[7])]);
                // Writes the record back and, if pendingSave is set, the Preferences store too.
                saveSettings();
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // showAdhanDialog
    public void showAdhanDialog() {

        AlertDialog.Builder alarmBuilder = new AlertDialog.Builder(this);

        // Positions double as tone indices, so entry n plays asset adhan n.
        final String[] items = { "Default Adhan", "Madina Adhan",
                "Makkah Adhan", "Hafiz Mustafa Adhan",
                "Sheikh Sunbal Adhan", "Muhammad al Hafiz Adhan",
                "Bangladesh Adhan Adhan", "Masjid-al-haram Adhan",
                "Malaysian Kid Adhan", "Mishary Rashid Alfasi Adhan", "prayer Adhan" };
        alarmBuilder.setTitle("Adhan Alarm");
        // Not cancelable, so it closes only through SAVE or CANCEL, and both stop the preview.
        alarmBuilder.setCancelable(false);
        // Preselects the saved tone; tapping an item previews it without saving it.
        alarmBuilder.setSingleChoiceItems(items, getSavedTone(), (di, i) ->
                onToneSelected(di, i));
        alarmBuilder.setPositiveButton("SAVE", (di, i) ->
                onToneSaved(di, i));
        alarmBuilder.setNegativeButton("CANCEL", (di, i) ->
                onToneCancel(di, i));
        alarmBuilder.show();
    }

    // findViews
    public void findViews() {
        // Created here, before loadAd reads the removed-ads flag from it.
        settingsStore = new Preferences(this);
        customAlarmTextView = findViewById(R.id.customAlarmView);
        countryTextView = findViewById(R.id.countryTextView);
        countryTextView.setSelected(true);
        cityTextView = findViewById(R.id.cityTextView);
        cityTextView.setSelected(true);
        juristicTextView = findViewById(R.id.shafitextView);
        calcMethodTextView = findViewById(R.id.calMethod);
        calcMethodTextView.setSelected(true);
        dayNightTextView = findViewById(R.id.daynighttextView);
        countryLayout = findViewById(R.id.selectCountryLayout);
        cityLayout = findViewById(R.id.selectCityLayout);
        imamLayout = findViewById(R.id.selectImamLayout);
        calcMethodLayout = findViewById(R.id.selectCalMethodLayout);
        dayNightLayout = findViewById(R.id.dayNightLayout);
        alarmLayout = findViewById(R.id.alarmLayout);
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener((v)-> onBackClick(v));
    }
}
