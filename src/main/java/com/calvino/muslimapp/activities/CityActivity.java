/*
 * Lists the cities of the country passed in the Country extra and saves the one the user taps as
 * the prayer-time location. City names and full records come from the asset
 * countries/<country>.txt, one comma-separated line per city, read once for the list and again on
 * each click. The search field swaps in a filtered copy of the names and stores it in
 * filteredCities, which onCityClicked maps back to a line index by reference. A click builds a
 * comma-joined record from that line, stores it under the key text, calls
 * Settings.saveCityLocation, then opens StartActivity and finishes.
 */
package com.calvino.muslimapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvino.muslimapp.R;
import com.calvino.muslimapp.muslims.activities.StartActivity;
import com.calvino.muslimapp.muslims.settings.Settings;

import app.ramadan.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

import prefs.Preferences;

import settings.CorrectionStore;
import storage.PreferenceStore;

public class CityActivity extends Activity {
	private EditText searchInput;
	private RelativeLayout normalHeader;
	private RelativeLayout searchHeader;
	ListView cityList;
	public String[] cities;
	String[] filteredCities = null;

	/**
	 * Keeps field 1 of each line, so a line a,b,c gives b, in file line order, which onCityClicked
	 * relies on. A line with no comma throws ArrayIndexOutOfBoundsException.
	 */
	private String[] loadCityNames(final String countryName) {
		List<String> cityNames = new ArrayList<>();
		final String assetContent = NameDisplayActivity.readAsset("countries/" + countryName + ".txt", this);
		for (final String line : assetContent.split("\n")) {
			final String[] parts = line.split(",");
			cityNames.add(parts[1]);
		}
		return cityNames.toArray(new String[0]);
	}

	/**
	 * Splits the same asset the same way as loadCityNames, so index i here is the line whose name
	 * is cities[i].
	 */
	private String[] loadCityLines(final String countryName) {

		final String cityContent = NameDisplayActivity.readAsset("countries/" + countryName + ".txt", this);
		return cityContent.split("\n");
	}

	/**
	 * Switches between the normal and the search header and toggles the keyboard.
	 */
	private void toggleSearchHeader(final View view) {
		if (this.normalHeader.getVisibility() == View.VISIBLE) {
			this.normalHeader.setVisibility( View.GONE);
			this.searchHeader.setVisibility( View.VISIBLE);
		} else if (this.searchHeader.getVisibility() == View.GONE) {
			this.normalHeader.setVisibility(View.VISIBLE);
			this.searchHeader.setVisibility(View.GONE);
		}
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(this.searchHeader.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	private void onCityClicked(ProgressDialog progressDialog, final AdapterView parent, final View view,
							   final int position, final long id) {
		progressDialog.show();
		Bundle extras = getIntent().getExtras();
		// The country is read again from the intent, so this needs the same Country extra as
		// loadCountryCities.
		final String countryName = extras.getString("Country");
		int cityLineIndex = position;
		// When cities is null, position is used as the line index directly.
		if (this.cities != null) {

			// for search, cities list changes so get city index from original cities list
			// Before any search filteredCities is the same array as cities, so this gives back the
			// position. After a search it maps the filtered row to its line in the asset. The
			// filter copies the very strings of cities, so the row is found by identity, which
			// also tells apart two cities of the same name.
			cityLineIndex = 0;
			while (CityActivity.this.cities[cityLineIndex] != CityActivity.this.filteredCities[position]) {
				cityLineIndex++;
			}
		}

		String[] cityLines = loadCityLines(countryName);
		String selectedCityLine = cityLines[cityLineIndex];
		String[] selectedCity = selectedCityLine.split(",");
		String city = selectedCity[1];
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// The method number is the position of that name in Settings.calcMethodList, turned into
		// text by appending an empty string.
		String calcMethodNumber = (Settings.calcMethodList.indexOf("Muslim World League")) + "";
		PreferenceStore store = new PreferenceStore(this);

		// construct an str to save in preferences
		String data = countryName + "," + city + "," + selectedCity[2] + "," + selectedCity[3] + "," + selectedCity[5] + ",Shafi," + selectedCity[4].replace("GMT", "") + "," + calcMethodNumber;
		Log.d("myTag", "getData: " + data);
		// The saved value joins the country, fields 1, 2, 3 and 5 of the line, the literal Shafi,
		// field 4 without GMT and the method number: a line a,b,c,d,GMT+5,e under country P gives
		// P,b,c,d,e,Shafi,+5 followed by the number. A line with fewer than six fields throws
		// before anything is stored.
		store.putString("text", data);

		Settings.saveCityLocation(countryName, city);

		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
		// Finishing keeps this picker off the back stack once a city is saved; the dialog goes
		// with it.
		progressDialog.dismiss();
		finish();
	}

	private void setupCityList() {
		final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
		progressDialog.setTitle("Kindly wait...");
		progressDialog.setMessage("Setting Prayer Times...");

		// The listener captures this one dialog, so every click shows the same instance; it is
		// attached before cities is loaded in onCreate.
		this.cityList.setOnItemClickListener((parent, view, position, id)
						-> onCityClicked(progressDialog, parent, view, position, id));
		progressDialog.dismiss();
	}

	/**
	 * Precondition: the starting intent carries extras with a Country string, as CountryActivity
	 * supplies; with no extras getExtras returns null and this throws.
	 */
	public String[] loadCountryCities() {
		Bundle extras = getIntent().getExtras();
		final String countryName = extras.getString("Country");

		return loadCityNames(countryName);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	//button for moving to back activity
	public void onClickBack(final View view) {
		onBackPressed();
	}

	//called when search back button click
	public void onClickSearchBack(View view) {

		if (this.normalHeader.getVisibility() == View.GONE) {
			this.normalHeader.setVisibility(View.VISIBLE);
			this.searchHeader.setVisibility(View.GONE);
		}
	}

	//called when search button click
	public void onClickSearchButton(final View view) {
		if (this.normalHeader.getVisibility() == View.VISIBLE) {
			this.normalHeader.setVisibility(View.GONE);
			this.searchHeader.setVisibility(View.VISIBLE);
		} else if (this.searchHeader.getVisibility() == View.GONE) {
			this.normalHeader.setVisibility(View.VISIBLE);
			this.searchHeader.setVisibility(View.GONE);
		}
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(this.searchHeader.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,
						0);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_city_dialog);

		new CorrectionStore(this);
		final Preferences preferences = new Preferences(this);
		// add triggers to list (city name)
		this.cityList = findViewById(R.id.myCityList);
		setupCityList();
		this.cities = loadCountryCities();
		// If no cities come back, the headers, the search field and its watcher are never set up.
		if (this.cities == null)
			return;

		this.filteredCities = this.cities;

		this.cityList.setAdapter(new StringListAdapter(CityActivity.this, this.cities));
		this.normalHeader = findViewById(R.id.header_normal_layout);
		this.searchHeader = findViewById(R.id.header_search_layout);
		this.searchInput = findViewById(R.id.search_input);
		this.normalHeader.setOnClickListener(CityActivity.this::toggleSearchHeader);
		this.searchInput.addTextChangedListener(new TextWatcher() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters in two passes: the first counts matches to size the array, the second
				// fills it in the order of cities. With cities Alpha, Beta, Delta and query TA,
				// the lowered query ta matches Beta and Delta, giving a 2-element array; an empty
				// query matches every city.
				String cityQuery = CityActivity.this.searchInput.getText().toString().toLowerCase();
				int matchCount = 0;
				for (String city : CityActivity.this.cities) {
					if (city.toLowerCase().contains(cityQuery)) {
						matchCount = matchCount + 1;
					}
				}
				String[] matchingCities = new String[matchCount];
				int index = 0;
				for (String city : CityActivity.this.cities) {
					if (city.toLowerCase().contains(cityQuery)) {
						matchingCities[index] = city;
						index = index + 1;
					}
				}
				// Field and adapter are replaced together so a click position keeps pointing at
				// the shown row.
				CityActivity.this.filteredCities = matchingCities;
				CityActivity.this.cityList.setAdapter(
						new StringListAdapter(
								CityActivity.this.getApplicationContext(),
								matchingCities
						)
				);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
}
