package com.calvino.muslimapp.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import app.ramadan.NameAdapter;

import com.calvino.muslimapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import prefs.Preferences;

/**
 * Shows Allah's names in a ViewPager2 with per-page audio. The player and its icon are static, so
 * every instance shares them and the static helpers can reach them.
 */
public class NameDisplayActivity extends Activity {

	public static MediaPlayer mediaPlayer;
	private static ImageView playingImage;
	private NameAdapter namesAdapter;
	private ViewPager2 namesPager;
	private Preferences prefs;
	private int nameIndex;
	private String[] nameFields;
	private Bundle intentExtras;
	TextView engWordView;
	TextView kalmaMeanView;
	TextView arabicView;
	TextView romanView;
	TextView numberView;
	ImageView nextButton;
	ImageView backButton;
	ImageView closeButton;
	String[] nameEntries;

	/**
	 * ********************* Android Life Cycle Methods *********************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.name_display);

		// Reset before bindViews, which then replaces nameIndex with the "name" extra when one is
		// present.
		this.nameEntries = null;
		this.nameFields = null;
		this.nameIndex = 0;

		// bindViews sets prefs, the pager and nameIndex, which loadAds, loadName and setupPager
		// read in that order.
		bindViews();
		loadAds();
		loadName();
		setupPager();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the static player and icon would outlive the activity.
		releasePlayer();
		playingImage = null;
	}



	/**
	 * ********************* Name files fetching Methods *********************
	 */


	// Loading names from allah name file
	private void loadName() {
		String nameContent = cleanText(readAsset("Allah_Name_Data.txt", this).trim());

		// Each name is separated by @@@
		this.nameEntries = nameContent.split("@@@");
		String nameData = this.nameEntries[this.nameIndex];

		// Each name has fields separated by ###
		this.nameFields = nameData.split("###");
		this.validateIndex();

	}

	// Only reads the entry count; has no other effect
	private void validateIndex() {
		if (this.nameIndex != 0) {
			int length = this.nameEntries.length;
		}
	}


	// Scroll selected name to visible pos
	private void scrollToSelected() {
		// Reads the "name" extra directly, or the first name without extras, as bindViews does.
		int selected = this.intentExtras == null ? 0 : this.intentExtras.getInt("name");
		this.namesPager.setCurrentItem(selected, true);
	}


	// Playing the current name audio
	private void startAudio(final int position) {
		try {
			// The asset is chosen by adapter position, not nameIndex, and numbered from 1:
			// position 0 plays Allah_Name/1.mp3.
			this.mediaPlayer = new MediaPlayer();

			// Filename based on position
			AssetFileDescriptor descriptor = getAssets().openFd("Allah_Name/" + (position + 1) + ".mp3");

			this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			this.mediaPlayer.prepare();
			this.mediaPlayer.start();

			// Audio complete
			this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					if (NameDisplayActivity.playingImage != null) {
						NameDisplayActivity.playingImage.setImageResource(R.drawable.ic_play);
					}
					// Releasing on completion nulls the shared player, so the next tap starts the
					// name over.
					NameDisplayActivity.releasePlayer();
				}

			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	// Toggle playback of the name at the given position
	public void togglePlay(View view, int position) {
		// Three cases. No player starts the tapped position, a playing player is stopped and
		// released, and an existing idle player resumes. The icon of an earlier tap goes back to
		// play first, as it may sit on another page.
		clearPlayingIcon();
		this.playingImage = (ImageView) view;

		if (this.mediaPlayer == null) {
			// First click → start from beginning
			this.startAudio(position);
			if (this.playingImage != null) {
				this.playingImage.setImageResource(R.drawable.ic_pause_o);
			}
			return;
		}

		if (this.mediaPlayer.isPlaying()) {
			// PAUSE
			this.mediaPlayer.pause();

			// Pausing also releases the player, so a later tap restarts from the beginning instead
			// of resuming.
			releasePlayer();
			// Reset icon
			if (this.playingImage != null) {
				this.playingImage.setImageResource(R.drawable.ic_play);
			}
			return;

		}

		// RESUME
		this.mediaPlayer.start();
		if (this.playingImage != null) {
			this.playingImage.setImageResource(R.drawable.ic_pause_o);
		}

	}


	/**
	 * ********************* Adapter Related Methods *********************
	 */

	private void setupPager() {
		int totalNames = 99;

		// Load names content again
		for (int i = 0; i < totalNames; i++) {
			String nameContent = cleanText(readAsset("Allah_Name_Data.txt", this).trim());
			this.nameEntries = nameContent.split("@@@");
		}

		// Create adapter with item click callbacks
		this.namesAdapter = new NameAdapter(this.nameEntries, this,
			new AdapterView.OnItemClickListener() {
				// The first callback does nothing. The second toggles audio for the tapped page,
				// and the third stops it.
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			},
			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					NameDisplayActivity.this.togglePlay(itemView, position);
				}
			},
			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					NameDisplayActivity.this.stopBtn(itemView);
				}
			}
		);


		// With clipping off, neighbouring pages show at the edges. Three offscreen pages on each
		// side stay laid out.
		this.namesPager.setClipToPadding(false);
		this.namesPager.setClipChildren(false);
		this.namesPager.setOffscreenPageLimit(3);

		Handler handler = new Handler(Looper.getMainLooper());
		// Posted to the main looper, so it runs only after onCreate returns. By then setAdapter
		// below has been called and setCurrentItem has items to move to.
		handler.postDelayed(new Runnable() {
								public void run() {
									NameDisplayActivity.this.scrollToSelected();
								}
							}, 5L);

		this.namesPager.setAdapter(this.namesAdapter);

		// Create transformer to handle size of items
		CompositePageTransformer transformer = new CompositePageTransformer();
		// An 8 px gap between pages.
		transformer.addTransformer(new MarginPageTransformer(8));
		transformer.addTransformer(new ViewPager2.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// The centred page (position 0) gets 1.0, a full neighbour (position ±1) gets 0.8,
				// and a page halfway gets 0.9. Only the height is scaled.
				float scale = 0.8f + (1 - Math.abs(position)) * 0.2f;
				page.setScaleY(scale);
			}
		});

		// Give transformer to pager
		this.namesPager.setPageTransformer(transformer);
	}


	/**
	 * ********************* Related Methods *********************
	 */


	// Read asset TXT content
	public static String readAsset(String path, Context context) {
		String namesData = "";
		try {
			InputStream stream = context.getAssets().open(path);
			// The buffer is sized from available() and filled by a single read. On IOException the
			// trace is logged and an empty string is returned.
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			namesData = new String(bytes);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return namesData;
	}

	// Getting all the views from the screen
	private void bindViews() {
		this.engWordView = findViewById(R.id.engWord);
		this.kalmaMeanView = findViewById(R.id.kalmaMean);
		this.romanView = findViewById(R.id.kalmaRoman);
		this.arabicView = findViewById(R.id.arabicScript);
		this.namesPager = findViewById(R.id.namesViewPager);
		this.numberView = findViewById(R.id.kalmaNo);
		this.nextButton = findViewById(R.id.nextBtn);
		this.backButton = findViewById(R.id.backBtn);
		this.closeButton = findViewById(R.id.back);

		this.closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NameDisplayActivity.this.finish();
			}
		});

		// Reading name index passed from extras
		this.intentExtras = getIntent().getExtras();

		if (this.intentExtras == null) {
			this.nameIndex = 0;
		} else {
			this.nameIndex = this.intentExtras.getInt("name");
		}
		this.prefs = new Preferences(this);
	}


	// Stopping audio stuff
	public void stopBtn(View view) {
		// Does nothing when no player exists. Otherwise the icon goes back to play and the shared
		// player is dropped.
		if (this.mediaPlayer == null) {
			return;
		}

		// If audio playing → reset play icon
		if (this.mediaPlayer.isPlaying()) {
			if (this.playingImage != null) {
				this.playingImage.setImageResource(R.drawable.ic_play);
			}
		}
		clearPlayingIcon();
		releasePlayer();
	}

	public static void clearPlayingIcon() {
		if (playingImage != null) {
			playingImage.setImageResource(R.drawable.ic_play);
		}
	}


	// Reset play icon
	private void resetPlayIcon(ImageView nextButton, ImageView backButton) {
		if (this.playingImage != null) {
			this.playingImage.setImageResource(R.drawable.ic_play);
		}
	}

	// Cleaning ASSET file content
	public static String cleanText(String output) {
		return output.replace("\r", "");
	}

	// Related to MediaPlayer stuff. RELEASE RESOURCES
	public static void releasePlayer() {
		// Stops, resets and releases before nulling. With a null player this does nothing, so
		// repeated calls are harmless.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}


	/**
	 * ********************* Button Click Methods *********************
	 */

	// Back button click handling (previous name), from the name in view
	public void backBtnClick(View v) {
		this.nameIndex = this.namesPager.getCurrentItem();
		if (this.nameIndex > 0) {
			this.nameIndex--;
			this.loadName();
			this.releasePlayer();
			this.namesPager.setCurrentItem(this.nameIndex);
		}
		this.resetPlayIcon(this.nextButton, this.backButton);
	}

	// Next button click handling (next name), from the name in view
	@TargetApi(16)
	public void nextBtnClick(View v) {
		// The bound is the entry count parsed from the asset.
		this.nameIndex = this.namesPager.getCurrentItem();
		if (this.nameIndex < this.nameEntries.length - 1) {
			this.nameIndex++;
			this.loadName();
			// Released after the switch so the next play tap does not resume the previous name.
			this.releasePlayer();
			this.namesPager.setCurrentItem(this.nameIndex);
		}
		this.resetPlayIcon(this.nextButton, this.backButton);
	}

	// Running banner ads
	private void loadAds() {
		boolean removeAds = this.prefs.getBoolean(Preferences.ADS_REMOVED_KEY, false);

		if ( ! removeAds) {
			final AdView adView = findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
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

	public void kalmaBackBtn(View view) {
		this.finish();
	}

}
