/*
 * Shows one supplication section at a time from a single bundled text file, with previous and next
 * arrows stepping through the sections and an optional banner ad. onCreate runs bindViews first
 * because it sets the starting index and the preferences that loadAds and loadDua read. loadDua
 * must run before updateEdgeState, which needs the section array. Each move rereads and resplits
 * the whole asset, then rebuilds the title and the list adapter for the new index. The click
 * listeners and the icon methods share the section array and the index.
 */
package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapters.DuaAdapter;

import com.calvino.muslimapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import navigation.ExitHelper;

import prefs.Preferences;

public class HisnulMuslimDisplayDuasActivity extends Activity {
    private Preferences prefs;
    private TextView duaTitle;
    private ListView duaList;
    /**
     * Rebuilt on every loadDua and holds the lines of the current section that lie between its
     * title and its last part.
     */
    private List<String> duaLines;
    /**
     * Holds all sections of the asset and is reassigned on each loadDua. Its length bounds the
     * next arrow and decides when the next icon is disabled.
     */
    private String[] duaSections;
    /**
     * Zero-based index into duaSections. It starts from the list screen's selection and changes
     * only one step at a time, within range.
     */
    private int currentIndex = 0;
    private ImageView backButton;
    private ImageView nextButton;
    private ImageView prevButton;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hisnul_dua_display);

        bindViews();
        loadAds();
        loadDua();
        setupListeners();
        updateEdgeState();

    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HisnulMuslimDisplayDuasActivity.this.finish();
                ExitHelper.onExit(HisnulMuslimDisplayDuasActivity.this);
            }
        });
        // Steps back only while the index is above 0. The icons are refreshed on every tap, so a
        // tap on the first section just keeps prev disabled.
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentIndex > 0) {
                    currentIndex--;
                    loadDua();
                }
                refreshNavImages(nextButton, prevButton);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops at the last section, index length - 1. With 10 sections the highest index
                // reached is 9.
                if (currentIndex < duaSections.length - 1) {
                    currentIndex++;
                    loadDua();
                }
                refreshNavImages(nextButton, prevButton);
            }
        });
    }

    private void loadDua() {
        // The whole file is read and split again on each move; nothing is cached between loads.
        String duaText = readAsset("Hisnul Muslim/hisnulMuslim.txt");
        // Line breaks and double quotes are stripped first, so only the markers separate sections
        // and parts, never line ends.
        duaText = cleanText(duaText);

        duaSections = duaText.split("%%%");
        String section = duaSections[currentIndex];
        section = cleanText(section);

        // parts[0] is the title and the remaining parts hold the lines.
        String[] parts = section.split("@@@###@@@");
        String title = parts[0];
        title = cleanText(title);

        // The title must contain an underscore. The text after the first one, up to any second
        // one, is shown, so "12_Morning" shows "Morning".
        String[] titleParts = title.split("_");
        duaTitle.setText(titleParts[1]);

        duaLines = new ArrayList<>();
        // Starts at 1 to skip the title and stops before the last part. For example, parts ["1_T",
        // "a", "b", "c"] give the lines "a" and "b".
        for (int i = 1; i < parts.length - 1; i++) {
            duaLines.add(parts[i]);
        }
        // A new adapter is built on each load, replacing the previous section's lines in the list.
        DuaAdapter adapter = new DuaAdapter(this, duaLines, this);
        duaList.setAdapter(adapter);
    }

    private void bindViews() {
        backButton = findViewById(R.id.back);
        prevButton = findViewById(R.id.backBtn);
        nextButton = findViewById(R.id.nextBtn);
        duaList = findViewById(R.id.nameList);
        duaTitle = findViewById(R.id.duaTitle);
        duaList.setSelection(0);

        // Index selected in HisnulMuslimActivity
        this.currentIndex = HisnulMuslimActivity.selectedIndex;
        this.prefs = new Preferences(this);
    }

    /**
     * Removes carriage returns, line feeds and double quotes. Applying it a second time gives the
     * same result.
     */
    private String cleanText(String text) {
        text = text.replace("\r", "");
        text = text.replace("\n", "");
        text = text.replace("\"", "");
        return text;
    }

    public void onBackPressed() {
        super.onBackPressed();
        ExitHelper.onExit(this);
    }

    // Update prev/next images
    private void refreshNavImages(ImageView nextBtn, ImageView prevBtn) {
        // Sets both arrows from the current index. With 3 sections at index 2, prev shows enabled
        // and next disabled.
        if (prevBtn != null) {
            prevBtn.setImageResource((currentIndex == 0) ? R.drawable.ic_prev_disabled : R.drawable.ic_prev);
        }

        if (nextBtn != null) {
            nextBtn.setImageResource(((currentIndex == duaSections.length - 1) ? R.drawable.ic_next_disabled
                                          : R.drawable.ic_next));
        }
    }

    // Update side disabled icons
    private void updateEdgeState() {
        // Only sets a disabled icon at an edge, and the other arrow keeps its layout image. With a
        // single section, only prev is changed.
        if (currentIndex == 0) {
            prevButton.setImageResource(R.drawable.ic_prev_disabled);
        } else if (currentIndex == duaSections.length - 1) {
            nextButton.setImageResource(R.drawable.ic_next_disabled);
        }
    }

    // Run banner ads
    private void loadAds() {
        // Needs prefs, which bindViews creates before onCreate calls this.
        boolean removeAds = prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false);

        if ( ! removeAds) {
            final AdView adView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            // The banner stays GONE until the listener's onAdLoaded() callback makes it visible.
            adView.setVisibility(View.GONE);
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // Read asset TXT content
    public String readAsset(String path) {
        // Sizes the buffer from available() and fills it with a single read(). The bytes are
        // decoded with the platform default charset. On IOException the empty string is returned.
        String content = "";
        try {
            InputStream is = getAssets().open(path);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            content = new String(buffer);
        } catch (IOException ioe) {}

        return content;
    }
}
