package helpers;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import c2.AdManager;

/**
 * Interstitial ads between screens (handed to the ad stand-in) and the click sound of taps.
 */
public class ReminderHelper {
	private final Activity activity;

	public ReminderHelper(Activity activity) {
		this.activity = activity;
	}

	public void load() {
		AdManager.loadInterstitial(activity);
	}

	public void show() {
		AdManager.showInterstitial(activity);
	}

	public void playClick() {
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
	}
}
