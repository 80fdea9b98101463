/*
 * Lists the sections of the asset Hisnul Muslim/hisnulMuslim.txt and opens
 * HisnulMuslimDisplayDuasActivity for the one tapped. The file is stripped of carriage returns and
 * split on %%%, each piece becoming one row of TitleListAdapter. The tapped position is handed
 * over through the static selectedIndex, and an interstitial is requested through AdManager after
 * the new screen starts.
 */
package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvino.muslimapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.ramadan.TitleListAdapter;

import c2.AdManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import prefs.Preferences;

public class HisnulMuslimActivity extends Activity
{
    /**
     * Static hand-off to the next screen: set before startActivity, it keeps its value after this
     * activity is gone until the next tap overwrites it.
     */
    public static int selectedIndex;
    private ListView itemList;
    private Preferences prefs;

    private String readAsset(String filePath, Context context)
    {
        // Any IOException is swallowed, giving an empty string; split then yields a single empty
        // string, so the adapter receives a list of one empty section.
        String res = "";
        try
        {
            InputStream inputStream = context.getAssets().open(filePath);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            res = new String(buffer);
        }
        catch (IOException e)
        {
        }
        return res;
    }

    private void setupList()
    {
        String fileStr = readAsset("Hisnul Muslim/hisnulMuslim.txt", this);
        // Arrays.asList gives a fixed-size list backed by the split array, so adding or removing
        // rows on it throws.
        List<String> sections = Arrays.asList(normalizeText(fileStr).split("%%%"));
        TitleListAdapter titleListAdapter = new TitleListAdapter(this, sections, this);
        itemList.setAdapter(titleListAdapter);
        itemList.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    private void onItemClicked(AdapterView adapterView, View view, int position, long id)
    {
        Intent intent = new Intent(HisnulMuslimActivity.this, HisnulMuslimDisplayDuasActivity.class);
        // Stored before startActivity so the value is in place when the next screen is created.
        selectedIndex = position;
        startActivity(intent);
        AdManager.showInterstitial(HisnulMuslimActivity.this);
    }

    public static String normalizeText(String dataStr)
    {
        return dataStr.replace("\r", "");
    }

    private void bindViews()
    {
        itemList = findViewById(R.id.nameList);
        ImageView backButton = findViewById(R.id.backBtn);
        // Set click listener for back button
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        prefs = new Preferences(this);
    }

    private void loadAd()
    {
        if(!prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false))
        {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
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
        setContentView(R.layout.hisnul_muslim_main);
        bindViews();
        setupList();
        // Must run after bindViews, which creates prefs.
        loadAd();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
