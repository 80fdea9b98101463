/*
 * Lists the countries found as files in the asset folder countries and opens CityActivity for the
 * one tapped. Names are the file names cut at the first dot, so Chile.txt shows as Chile and is
 * passed on as the Country extra that CityActivity turns back into countries/<name>.txt. Typing in
 * the search field swaps the adapter for a case-insensitive substring match and keeps that array
 * in filteredCountries, which the click handler indexes by position.
 */
package com.calvino.muslimapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvino.muslimapp.R;

import app.ramadan.StringListAdapter;

import java.io.IOException;

public class CountryActivity extends Activity {

	private EditText searchInput;
	private RelativeLayout normalHeader;
	private RelativeLayout searchHeader;
	private ListView countryList;
	public String[] countries;
	public String[] filteredCountries = null;

	/** Listener for the list. After country click load the cities activity */
	private void onCountryClicked(final AdapterView parent, final View view, final int position, final long id) {
		// finish only marks this screen to close; the code below still runs, so the picked country
		// is sent on and this picker drops off the back stack.
		finish();
		// Indexes filteredCountries, not countries, because after a search the row positions come
		// from the filtered adapter.
		final String countryName = this.filteredCountries[position];
		final Intent showCitiesView = new Intent(this, CityActivity.class);
		showCitiesView.putExtra("Country", countryName);
		startActivity(showCitiesView);
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Switches between the normal and the search header and toggles the keyboard.
	 */
	private void toggleSearchHeader(final View view) {
		if (this.normalHeader.getVisibility() == View.VISIBLE) {
			this.normalHeader.setVisibility( View.GONE);
			this.searchHeader.setVisibility( View.VISIBLE);
		} else if (this.searchHeader.getVisibility() == View.GONE) {
			this.normalHeader.setVisibility( View.VISIBLE);
			this.searchHeader.setVisibility( View.GONE);
		}
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInputFromWindow(this.searchHeader.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	/** Sets click listener of the country list. */
	private void setupClickListener() {
		this.countryList.setOnItemClickListener((parent, view, position, id)
						-> onCountryClicked(parent, view, position, id));
	}

	public String[] loadCountries() {
		try {
			// On IOException the method returns the field as it was, null on the first call. A
			// file name without a dot makes indexOf return -1 and substring throw.
			String[] assetsList = getAssets().list("countries");
			this.countries = new String[assetsList.length];
			for (int i = 0; i < assetsList.length; i++) {
				int indexOfDot = assetsList[i].indexOf(".");
				this.countries[i] = assetsList[i].substring(0, indexOfDot);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return this.countries;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// called when search back button click
	public void onClickSearchBack(View view) {

		if (this.normalHeader.getVisibility() == View.GONE) {
			this.normalHeader.setVisibility(View.VISIBLE);
			this.searchHeader.setVisibility(View.GONE);
		}
	}

	//called when search button click
	public void onClickSearchButton(final View view) {
		// Unlike toggleSearchHeader, the second branch tests normalHeader, so each press flips the
		// headers whenever normalHeader is VISIBLE or GONE; the keyboard is toggled in either
		// case.
		if (this.normalHeader.getVisibility() == View.VISIBLE) {
			this.normalHeader.setVisibility(View.GONE);
			this.searchHeader.setVisibility(View.VISIBLE);
		} else if (this.normalHeader.getVisibility() == View.GONE) {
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
		setContentView(R.layout.activity_country_dialog);

		// add triggers to list (country name)
		this.countryList = findViewById(R.id.myCountrylist);
		// The listener reads filteredCountries only on a tap, so it can be attached before that
		// field is set below.
		setupClickListener();
		this.countries = loadCountries();
		// Starts as the same array as countries so unfiltered positions map straight to names.
		this.filteredCountries = this.countries;
		this.countryList.setAdapter(new StringListAdapter(CountryActivity.this, this.countries));

		this.normalHeader = findViewById(R.id.header_normal_layout);
		this.searchHeader = findViewById(R.id.header_search_layout);
		this.searchInput = findViewById(R.id.search_input);
		this.normalHeader.setOnClickListener(CountryActivity.this::toggleSearchHeader);
		this.searchInput.addTextChangedListener(new TextWatcher() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Two passes as in CityActivity: count matches, then fill an array of exactly that
				// size. With countries Chile, China, Peru and query CH the result is Chile, China;
				// an empty query keeps every country.
				String countryQuery = CountryActivity.this.searchInput.getText().toString().toLowerCase();
				int matchCount = 0;
				for (String country : CountryActivity.this.countries) {
					if (country.toLowerCase().contains(countryQuery)) {
						matchCount = matchCount + 1;
					}
				}
				// This local array shadows the field of the same name until it is stored below.
				String[] filteredCountries = new String[matchCount];


				int index = 0;
				for (String country : CountryActivity.this.countries) {
					if (country.toLowerCase().contains(countryQuery)) {
						filteredCountries[index] = country;
						index = index + 1;
					}
				}

				CountryActivity.this.filteredCountries = filteredCountries;
				CountryActivity.this.countryList.setAdapter(
						new StringListAdapter(
								CountryActivity.this.getApplicationContext(),
								filteredCountries));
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
