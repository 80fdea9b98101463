/*
 * Shows one of four surahs at a time and plays its recitation. The start index comes from the
 * surah extra; showKalma reads that line of the text asset and fills seven views, while the
 * previous and next buttons move surahIndex between 0 and 3, reload the text, stop any audio and
 * refresh the arrow icons. The play button drives a single MediaPlayer field: created on first
 * press, paused and resumed after, and released by stopAudio on navigation or in onDestroy.
 */
package com.calvino.muslimapp.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvino.muslimapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import prefs.Preferences;

public class FourQulDisplayActivity extends Activity
{
    /**
     * Only its length is read here: it fixes the last valid surahIndex at 3.
     */
    String[] surahNames = {
            "Surah AL-KĀFIRŪN",
            "Surah AL-IKHLĀṢ",
            "Surah AL-FALAQ",
            "Surah AL-NĀS"
    };
    @SuppressLint("SetTextI18n")
    private void showKalma()
    {
        // The whole file is read again on every call. After removing carriage returns and
        // trimming, line surahIndex is split on @@@ and needs at least seven fields: a line
        // A@@@B@@@C@@@D@@@E@@@F@@@G puts A in engWord, B in kalmaMean, C in tvBismillah, D in
        // arabicScript, E in kalmaRoman, F in engMean and G in urduMean.
        String fileName = "Assets(4-Qul).txt";
        final String fourQulData = normalizeText(readAsset(fileName, this).trim());
        final String[] allFourandSurah = fourQulData.split("\n");
        final String[] data = allFourandSurah[this.surahIndex].split("@@@");
        this.engWordView.setText(data[0]);
        this.kalmaMeanView.setText(data[1]);
        this.bismillahView.setText(data[2]);
        this.arabicScriptView.setText(data[3]);
        this.kalmaRomanView.setText(data[4]);
        this.engMeanView.setText(data[5]);
        this.urduMeanView.setText(data[6]);
    }

    public static String readAsset(final String filePath, final Context context) {
        String res = "";
        try {
            InputStream iStream = context.getAssets().open(filePath);
            // Sizes the buffer from available() and reads once, decoding with the platform default
            // charset; any IOException is printed and an empty string returned.
            int size = iStream.available();
            byte[] buffer = new byte[size];
            iStream.read(buffer);
            iStream.close();
            res = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    TextView kalmaNoView;
    TextView engWordView;
    TextView kalmaMeanView;
    TextView arabicScriptView;
    TextView kalmaRomanView;
    TextView urduMeanView;
    TextView engMeanView;
    private ScrollView kalmaScroll;
    private ImageView backButton;
    private ImageView nextButton;
    private ImageView playButton;
    private int surahIndex = 0;
    private Preferences prefs;
    private MediaPlayer mediaPlayer = null;
    TextView bismillahView;

    private void setupBackButton()
    {
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view)
    {
        finish();
    }

    public static String normalizeText(final String dataStr) {
        // Drops carriage returns so CRLF text splits on \n without leaving \r at each line end.
        return dataStr.replace("\r", "");
    }

    // Resets the play button icon once playback has finished
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        if (this.playButton != null) {
            this.playButton.setImageResource(R.drawable.ic_play);
        }
    }

    // Starts playing the audio of the current surah
    private void startAudio() {
        try {
            this.mediaPlayer = new MediaPlayer();
            // each surah has its own audio file: Qul_1.mp3 to Qul_4.mp3
            final String audioFileName = "Qul_" + (this.surahIndex + 1) + ".mp3";
            // openFd reads the asset in place, so the mp3 must be stored uncompressed in the
            // package; a missing file lands in the catch below.
            AssetFileDescriptor afd = getAssets().openFd(audioFileName);
            this.mediaPlayer.setDataSource(
                afd.getFileDescriptor(),
                afd.getStartOffset(),
                afd.getLength()
            );
            // setDataSource has already taken the descriptor, so it can be closed before prepare.
            afd.close();
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            
            this.mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    // Stops and releases the current audio playback
    private void stopAudio() {
        // Order matters: stop, reset, release, then null the field; the null is what makes the
        // next play press build a new player and lets updateNavigation reset the icon.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    private void bindViews() {
        this.engWordView = findViewById(R.id.engWord);
        this.kalmaMeanView = findViewById(R.id.kalmaMean);
        this.arabicScriptView = findViewById(R.id.arabicScript);
        this.kalmaRomanView = findViewById(R.id.kalmaRoman);
        this.urduMeanView = findViewById(R.id.urduMean);
        this.engMeanView = findViewById(R.id.engMean);
        this.bismillahView = findViewById(R.id.tvBismillah);
        this.kalmaNoView = findViewById(R.id.kalmaNo);
        this.kalmaScroll = findViewById(R.id.scrollViewKalmas);

        this.nextButton = findViewById(R.id.nextBtn);
        this.backButton = findViewById(R.id.backBtn);
        Intent intent = getIntent();
        final Bundle intentExtras = intent.getExtras();
        // Bundle.getInt returns 0 when the key is missing, so a bundle without surah also starts
        // at the first surah.
        this.surahIndex = intentExtras == null ? 0 : intentExtras.getInt("surah");
        updateNavButtons();
        this.prefs = new Preferences(this);
    }

    private void updateNavButtons()
    {
        // Only greys out an arrow: index 0 disables previous, index 3 disables next, and 1 or 2
        // leave both icons as they are.
        if(this.surahIndex == 0)
        {
            this.backButton.setImageResource(R.drawable.ic_prev_disabled);
        }else if(this.surahIndex == this.surahNames.length-1)
        {
            this.nextButton.setImageResource(R.drawable.ic_next_disabled);
        }
    }

    /**
     * The play icon is reset once stopAudio has dropped the player; at either end a playing surah
     * keeps its icon. The scroll jumps to the top when the button is not at an end.
     */
    private void updateNavigation(ImageView nextButton, ImageView backButton) {
        // Example: pressing previous at index 1 moves to 0, so previous gets ic_prev_disabled with
        // no scroll, next gets ic_next and the view scrolls up, and since stopAudio ran first the
        // play icon returns to ic_play.
        if (backButton != null) {
            if (this.surahIndex == 0) {
                backButton.setImageResource(R.drawable.ic_prev_disabled);
            } else {
                backButton.setImageResource(R.drawable.ic_prev);
                kalmaScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        }

        if (nextButton != null) {
            if (this.surahIndex == this.surahNames.length - 1) {
                nextButton.setImageResource(R.drawable.ic_next_disabled);
            } else {
                nextButton.setImageResource(R.drawable.ic_next);
                kalmaScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        }
        if (this.playButton != null && this.mediaPlayer == null) {
            this.playButton.setImageResource(R.drawable.ic_play);
        }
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

    public void backBtnClick(View view) {
        // At index 0 nothing moves and the icons are only refreshed. Otherwise the text is loaded
        // before the audio is stopped and the icons updated, so updateNavigation sees the new
        // index and a null player.
        if (this.surahIndex > 0) {
            this.surahIndex--;
            showKalma();
            stopAudio(); // Stop the current audio when moving to the previous surah
            updateNavigation(nextButton, backButton);
            return;
        }

        updateNavigation(nextButton, backButton);
    }

    @TargetApi(16)
    public void nextBtnClick(View view) {
        // The upper bound is surahNames.length - 1, which is 3, matching the four text lines and
        // Qul_1 to Qul_4.
        if (this.surahIndex < this.surahNames.length-1) {
            this.surahIndex++;
            showKalma();
            stopAudio(); // Stop the current audio when moving to the next surah
            updateNavigation(nextButton, backButton);
            return;
        }

        updateNavigation(nextButton, backButton);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_four_qul_display);
        bindViews();
        showKalma();
        // Must run after bindViews, which creates prefs.
        loadAd();
        setupBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so playback does not continue after the screen is gone.
        stopAudio();
    }

    // Starts, pauses or resumes the audio when the play button is clicked
    public void playAudio(View view) {
        // The clicked view is kept so onPlaybackCompleted and updateNavigation can change its icon
        // later.
        this.playButton = (ImageView) view;

        if (mediaPlayer == null) {
            startAudio();
            if (this.playButton != null) {
                this.playButton.setImageResource(R.drawable.ic_pause_o);
            }
            return;
        }

        // After playback completes the player is kept but not playing, so the next press takes the
        // start branch and MediaPlayer plays again from the beginning.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (this.playButton != null) {
                this.playButton.setImageResource(R.drawable.ic_play);
            }
        } else {
            mediaPlayer.start();
            if (this.playButton != null) {
                this.playButton.setImageResource(R.drawable.ic_pause_o);
            }
        }
    }
}
