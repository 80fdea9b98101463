/*
 * Lists six kalma names in a two-column grid and opens the display screen for the tapped one,
 * passing its position as the "kalma" extra. A banner ad and an interstitial are set up only when
 * the ads-removed preference is false. The same check guards showing the interstitial after each
 * tap. The back button and the header both finish the screen.
 */
package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.KalmaAdapter;

import helpers.ReminderHelper;

import com.calvino.muslimapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import prefs.Preferences;

public class KalmaActivity extends Activity {
	private Preferences prefs;
	/**
	 * Created only in loadBannerAd when ads are not removed; otherwise it stays null.
	 */
	private ReminderHelper interstitial;


	/**
	 * ********************* Android Life Cycle Methods *********************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.kalma_main_activity);

		this.prefs = new Preferences(this);

		// Closes the kalma activity
		LinearLayout header = findViewById(R.id.rv_header);
		// Taps can only arrive after onCreate returns, so loadBannerAd has already run by the time
		// a click reads the interstitial.
		this.setupKalmaList();
		this.loadBannerAd();
		ImageView backButton = findViewById(R.id.backBtn);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				KalmaActivity.this.finish();
			}
		});
		header.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				KalmaActivity.this.finish();
			}
		});
	}


	private void setupKalmaList() {
		RecyclerView rv = findViewById(R.id.rvKalma);

		// The list order sets the position sent on a tap. "3rd Kalma" is position 2, which the
		// display screen uses as its zero-based index and plays kalma_3.mp3 for.
		List<String> kalmaNames = new ArrayList<>();
		kalmaNames.add("Ist Kalma");
		kalmaNames.add("2nd Kalma");
		kalmaNames.add("3rd Kalma");
		kalmaNames.add("4th Kalma");
		kalmaNames.add("5th Kalma");
		kalmaNames.add("6th Kalma");

		KalmaAdapter adapter = new KalmaAdapter(kalmaNames,
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Send position to Activity
					Intent intent = new Intent(KalmaActivity.this, KalmaDisplayActivity.class);
					intent.putExtra("kalma", position);
					startActivity(intent);
					// Show ad AFTER click
					boolean removeAds = KalmaActivity.this.prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false	);
					if (!removeAds) {
						KalmaActivity.this.interstitial.show();
					}
				}
			}
		);

		// With two columns, the six names fill three rows.
		rv.setLayoutManager(new GridLayoutManager(this, 2));
		rv.setAdapter(adapter);
	}


	/**
	 * ********************* Banner Ad Related Methods *********************
	 */

	// Run banner ads
	private void loadBannerAd() {
		boolean removeAds = prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false);

		if ( ! removeAds) {
			final AdView adView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			// The banner is hidden right after the request, and the listener shows it once an ad
			// arrives.
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
			this.interstitial = new ReminderHelper(this);
		}
	}
	/**
	 * Finishes the screen, as the back button and header listeners do.
	 */
	public void backBtn(View view){
		this.finish();
	}

}
