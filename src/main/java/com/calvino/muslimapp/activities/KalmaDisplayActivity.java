package com.calvino.muslimapp.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvino.muslimapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import prefs.Preferences;

/**
 * Shows one kalma's text fields with optional audio. Prev/next step through six entries read from
 * one asset file.
 */
public class KalmaDisplayActivity extends Activity {
	private ImageView playButton;
	private Preferences prefs;
	private MediaPlayer player;
	private ScrollView scrollView;
	private int kalmaIndex;
	TextView engWordView;
	TextView kalmaMeanView;
	TextView arabicView;
	TextView romanView;
	TextView engMeanView;
	TextView urduView;
	ImageView nextButton;
	ImageView backButton;


	public KalmaDisplayActivity() {
		this.player = null;
		this.kalmaIndex = 0;
	}

	/**
	 * Only its length (6) is used, as the upper bound for kalmaIndex.
	 */
	String[] kalmaNames = {"1st Kalma", "2nd Kalma", "3rd Kalma", "4th Kalma", "5th Kalma", "6th Kalma"};


	/**
	 * ********************* Android Lifecyle Methods *********************
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.kalma_display);
		// bindViews goes first because it sets the views, kalmaIndex and prefs that loadKalma and
		// loadAds depend on.
		bindViews();
		loadKalma();
		loadAds();
		this.setupClicks();
	}

	private void setupClicks() {
		// Back Button clicks
		ImageView backButton = findViewById(R.id.back);
		backButton.setOnClickListener(view -> finishFromBack(view));

		// Header clicks
		LinearLayout header = findViewById(R.id.rv_header);
		header.setOnClickListener(view -> finishFromHeader(view));
	}

	@SuppressLint("SetTextI18n")
	private void loadKalma() {
		// Kalma data comes from one .txt file, so we parse by kalma index
		String kalmaContent = cleanText(readAsset("06_kalmas_data.txt", this).trim());
		// One line per kalma. Splitting on "\n" works for CRLF files because cleanText removed the
		// CR, and trim dropped the trailing break so no empty last line appears.
		String[] kalmaDetails = kalmaContent.split("\n");
		String currentKalma = kalmaDetails[this.kalmaIndex];
		// Six fields per line, in this order: English word, meaning, Arabic, Roman, English
		// meaning, Urdu.
		String[] kalmaFields = currentKalma.split("@@@");

		// Update UI views with kalma data
		this.engWordView.setText(kalmaFields[0]);
		this.kalmaMeanView.setText(kalmaFields[1]);
		this.arabicView.setText(kalmaFields[2]);
		this.romanView.setText(kalmaFields[3]);
		this.engMeanView.setText(kalmaFields[4]);
		this.urduView.setText(kalmaFields[5]);
	}

	// Cleaning ASSET file content
	public static String cleanText(String output) {
		output = output.replace("\r", "");
		return output;
	}

	// Getting all the views from the screen
	private void bindViews() {
		this.engWordView = findViewById(R.id.engWord);
		this.kalmaMeanView = findViewById(R.id.kalmaMean);
		this.arabicView = findViewById(R.id.arabicScript);
		this.romanView = findViewById(R.id.kalmaRoman);
		this.urduView = findViewById(R.id.urduMean);
		this.engMeanView = findViewById(R.id.engMean);
		this.scrollView = findViewById(R.id.scrollViewKalmas);
		this.nextButton = findViewById(R.id.nextBtn);
		this.backButton = findViewById(R.id.backBtn);

		// Receiving kalma index clicked from first screen from extras
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			kalmaIndex = 0;
		} else {
			// The index matches the grid position sent by KalmaActivity. It is 0 when the activity
			// starts without extras.
			kalmaIndex = extras.getInt("kalma");
		}
		// Editing next & back button images according to the index
		this.updateEdgeState();
		this.prefs = new Preferences(this);
	}


	protected void onDestroy() {
		super.onDestroy();
		this.releasePlayer();
	}


	// Release MediaPlayer Resources
	private void releasePlayer() {
		// Nulling the field is what makes the next playAudio tap build a fresh player for the
		// current kalma.
		if (this.player != null) {
			this.player.stop();
			this.player.reset();
			this.player.release();
			this.player = null;
		}
	}

	/**
	 * ********************* Related Methods *********************
	 */

	private void finishFromBack(View v) {
		this.finish();
	}

	private void finishFromHeader(View v) {
		this.finish();
	}

	// Update previous & next button images
	private void updateNavButtons(ImageView nextButton, ImageView backButton) {
		if (backButton != null) {
			if (this.kalmaIndex == 0) {
				backButton.setImageResource(R.drawable.ic_prev_disabled);
			} else {
				backButton.setImageResource(R.drawable.ic_prev);
				// The text scrolls back to the top after a move.
				this.scrollView.fullScroll(View.FOCUS_UP);
			}
		}

		if (nextButton != null) {
			if (this.kalmaIndex == this.kalmaNames.length - 1) {
				nextButton.setImageResource(R.drawable.ic_next_disabled);
			} else {
				nextButton.setImageResource(R.drawable.ic_next);
				this.scrollView.fullScroll(View.FOCUS_UP);
			}
		}

		// A kalma change leaves the player released, so the button goes back to the play icon. At
		// either end nothing changes and a playing kalma keeps its icon.
		if (this.playButton != null && this.player == null) {
			this.playButton.setImageResource(R.drawable.ic_play);
		}
	}

	// Updating edge button states (side disabled icons)
	private void updateEdgeState() {
		// Sets only the edge icon that should be disabled. The other button keeps its layout
		// image.
		if (this.kalmaIndex == 0) {
			this.backButton.setImageResource(R.drawable.ic_prev_disabled);
		} else if (this.kalmaIndex == this.kalmaNames.length - 1) {
			this.nextButton.setImageResource(R.drawable.ic_next_disabled);
		}
	}


	// Running banner ads
	private void loadAds() {
		boolean removeAds = this.prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false);

		if ( ! removeAds) {
			final AdView adView = findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			// The banner stays hidden until the listener's onAdLoaded() callback shows it.
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdListener() {
				 public void onAdLoaded() {
					 super.onAdLoaded();
					 adView.setVisibility(View.VISIBLE);
				 }
			 }
			);
		}
	}

	// Back button click handling (previous kalma)
	public void backBtnClick(View v) {
		if (this.kalmaIndex > 0) {
			this.kalmaIndex--;
			this.loadKalma();
			// Released after loading so the next play tap opens the new kalma's audio instead of
			// resuming the old one.
			this.releasePlayer();
		}
		this.updateNavButtons(this.nextButton, this.backButton);
	}

	// Next button click handling (next kalma)
	@TargetApi(16)
	public void nextBtnClick(View v) {
		if (this.kalmaIndex < this.kalmaNames.length - 1) {
			this.kalmaIndex++;
			this.loadKalma();
			this.releasePlayer();
		}
		this.updateNavButtons(this.nextButton, this.backButton);
	}


	// Playing audio for current kalma
	private void startAudio() {
		try {
			this.player = new MediaPlayer();
			// Audio files are numbered from 1, so index 0 plays kalma_1.mp3 and index 5 plays
			// kalma_6.mp3.
			int audioIndex = this.kalmaIndex + 1;
			AssetFileDescriptor afd = getAssets().openFd("kalma_" + audioIndex + ".mp3");
			this.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			this.player.prepare();
			this.player.start();
			// When song ends → reset play button to play icon
			this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					if (KalmaDisplayActivity.this.playButton != null) {
						KalmaDisplayActivity.this.playButton.setImageResource(R.drawable.ic_play);
					}
				}
			});
		} catch (Exception e) {
			// Any failure here is only logged.
			e.printStackTrace();
		}
	}


	// Read asset TXT content
	public static String readAsset(String path, Context context) {
		String kalmasData = "";
		try {
			InputStream stream = context.getAssets().open(path);
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			kalmasData = new String(bytes);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return kalmasData;
	}


	/**
	 * Three states. No player starts the current kalma, a playing player pauses, and a paused one
	 * resumes. After completion the player is kept, so a tap plays it again.
	 */
	public void playAudio(View v) {
		this.playButton = (ImageView) v;
		if (this.player == null) {
			// FIRST CLICK → start audio from beginning
			this.startAudio();
			if (this.playButton != null) {
				this.playButton.setImageResource(R.drawable.ic_pause_o);
			}
			return;
		}

		if (this.player.isPlaying()) {
			// PAUSE
			this.player.pause();
			if (this.playButton != null) {
				this.playButton.setImageResource(R.drawable.ic_play);
			}
		} else {
			// RESUME / START
			this.player.start();
			if (this.playButton != null) {
				this.playButton.setImageResource(R.drawable.ic_pause_o);
			}
		}
	}

}
