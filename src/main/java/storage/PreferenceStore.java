package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored text values: the location record "text", "dn", "audio", and the per-prayer "Ad<i>",
 * "At<i>" and "autoSilent<i>" values. The file is "Silent", where AlarmActivity reads the
 * auto-silent settings.
 */
public class PreferenceStore {
	private final SharedPreferences store;

	public PreferenceStore(Context context) {
		store = context.getSharedPreferences("Silent", Context.MODE_PRIVATE);
	}

	/** Returns "" when nothing is stored. */
	public String getString(String key) {
		return store.getString(key, "");
	}

	public void putString(String key, String value) {
		store.edit().putString(key, value).apply();
	}
}
