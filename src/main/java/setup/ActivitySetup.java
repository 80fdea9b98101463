package setup;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Sets up a screen that plays sounds: its volume keys control the media stream.
 */
public class ActivitySetup {

	public ActivitySetup(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
