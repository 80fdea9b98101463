package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the chosen city's coordinates and GMT offset, calculation options and
 * the "no ads" flag.
 */
public class Preferences {
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	/** The city's GMT offset in hours, e.g. "+3". */
	public static final String KEY_TIME_ZONE = "gmtOffset";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_CITY = "city";
	public static final String KEY_CALC_METHOD = "calcMethod";
	public static final String KEY_OFFSET = "hijriOffset";
	public static final String ADS_REMOVED_KEY = "adsRemoved";

	private final SharedPreferences store;

	public Preferences(Context context) {
		store = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** Returns "" when nothing is stored. */
	public String get(String key) {
		return getOrDefault(key, "");
	}

	public String getOrDefault(String key, String defaultValue) {
		return store.getString(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return store.getBoolean(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return store.getInt(key, defaultValue);
	}

	public void putString(String key, String value) {
		store.edit().putString(key, value).apply();
	}
}
