/*
 * Reads values from the "corrections" preferences file, with a default when a key is absent: "0"
 * for the correction getters, 0 for ints and "" for strings.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PrayerTimes' manual corrections in minutes ("0" when unset), the "DayLight" hour shift, the
 * "HighLatitude" setting and the "JuristicMethod".
 */
public class CorrectionStore {
	private final SharedPreferences store;

	public CorrectionStore(Context context) {
		store = context.getSharedPreferences("corrections", Context.MODE_PRIVATE);
	}

	/**
	 * All six named getters pass their key straight through, so the key alone picks the stored
	 * value, not the method name.
	 */
	private String getCorrection(String key) {
		return store.getString(key, "0");
	}

	public String getFajrCorrection(String key) {
		return getCorrection(key);
	}

	public String getSunriseCorrection(String key) {
		return getCorrection(key);
	}

	public String getDuhrCorrection(String key) {
		return getCorrection(key);
	}

	public String getAsrCorrection(String key) {
		return getCorrection(key);
	}

	public String getMaghribCorrection(String key) {
		return getCorrection(key);
	}

	public String getIshaCorrection(String key) {
		return getCorrection(key);
	}

	public int getInt(String key) {
		return store.getInt(key, 0);
	}

	public String getString(String key) {
		return store.getString(key, "");
	}
}
