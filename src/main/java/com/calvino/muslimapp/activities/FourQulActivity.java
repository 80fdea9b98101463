/*
 * Menu of four surahs: each public handler opens FourQulDisplayActivity with a surah index 0 to 3
 * and, unless the ads-removed preference is set, shows the helper's ad after starting it. onCreate
 * creates prefs before loadAd, which reads it and, when ads are allowed, loads the banner and
 * creates adHelper.
 */
package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.calvino.muslimapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import helpers.ReminderHelper;

import prefs.Preferences;

public class FourQulActivity extends Activity
{
	private Preferences prefs;
	private ReminderHelper adHelper;

	private void closeScreen(View view)
	{
		finish();
	}

	private void loadAd()
	{
		// adHelper is created only in this branch, so every adHelper.show() call must sit behind
		// the same check.
		if(!prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false))
		{
			AdView mAdView = findViewById(R.id.adView);
			mAdView.loadAd(new AdRequest.Builder().build());
			// The banner stays hidden until onAdLoaded reveals it, so no empty ad space shows
			// while the request is pending or if it never loads.
			mAdView.setVisibility(View.GONE);
			mAdView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					mAdView.setVisibility(View.VISIBLE);
				}
			});
			adHelper = new ReminderHelper(this);

		}
	}

	public void backBtn(View view)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_four_qul);

		prefs = new Preferences(this);
		loadAd();
		findViewById(R.id.backBtn).setOnClickListener(this::closeScreen);
	}

	public void surah_1st(View v){
		Intent intent = new Intent(this, FourQulDisplayActivity.class);
		// The index selects the line of the surah text and the audio Qul_1 to Qul_4 in
		// FourQulDisplayActivity; 0 is the first.
		intent.putExtra("surah", 0);
		startActivity(intent);
		// Checks the same preference as loadAd, so adHelper is non-null whenever show is reached,
		// provided the preference has not changed since onCreate.
		if(!prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false))
		{
			adHelper.show();
		}
	}
	public void surah_2nd(View v){
		Intent intent = new Intent(this, FourQulDisplayActivity.class);
		intent.putExtra("surah", 1);
		startActivity(intent);
		if(!prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false))
		{
			adHelper.show();
		}
	}
	public void surah_3rd(View v){
		Intent intent = new Intent(this, FourQulDisplayActivity.class);
		intent.putExtra("surah", 2);
		startActivity(intent);
		if(!prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false))
		{
			adHelper.show();
		}
	}
	public void surah_4th(View v){
		Intent intent = new Intent(this, FourQulDisplayActivity.class);
		intent.putExtra("surah", 3);
		startActivity(intent);
		if(!prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false))
		{
			adHelper.show();
		}
	}
}
