/*
 * Lists names read from a bundled text asset in an Urdu font; tapping an entry opens
 * NameDisplayActivity with that entry's position. A banner ad loads unless the preferences record
 * that ads were removed, and it stays hidden until an ad has loaded.
 */
package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvino.muslimapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import adapters.NameListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import prefs.Preferences;

public class AllahNamesActivity extends Activity {
    private ListView nameList;
    private Preferences prefs;

    /**
     * The asset loses its carriage returns and is split on "@@@", one list item per piece. The int
     * extra "name" is the index into this same order.
     */
    private void setupNameList() {
        String[] nameArray = stripCarriageReturns(readAssetFile("Allah_Name_Data.txt", this)).split("@@@");
        Typeface font = getResources().getFont(R.font.urdu_font);
        NameListAdapter nameAdapter = new NameListAdapter(this, Arrays.asList(nameArray), this, font);
        nameList.setAdapter(nameAdapter);
        nameList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(AllahNamesActivity.this, NameDisplayActivity.class);
            intent.putExtra("name", position);
            startActivity(intent);
        });
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * Returns "" on an IOException, and splitting "" yields one empty item, so the list then shows
     * a single blank row.
     */
    private String readAssetFile(String filename, Context context) {
        String content = "";
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            content = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Turns CRLF line endings into LF so the pieces carry no stray "\r".
     */
    public static String stripCarriageReturns(String text) {
        return text.replace("\r", "");
    }

    /**
     * prefs is created here because loadAdBanner, which onCreate calls afterwards, reads it.
     */
    private void bindViews() {
        nameList = findViewById(R.id.nameList);
        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(v -> onBackClick(v));
        prefs = new Preferences(this);
    }


    /**
     * The banner starts hidden and shows only from onAdLoaded, so a failed load leaves it hidden.
     */
    private void loadAdBanner() {
        if (prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false)) {
            return;
        }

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

    /**
     * Does the same as the back arrow's listener: it closes the screen.
     */
    public void backBtn(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allah_name_main);

        bindViews();
        setupNameList();
        loadAdBanner();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
