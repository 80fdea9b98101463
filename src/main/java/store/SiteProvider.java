package store;

import android.content.Context;

import java.util.ArrayList;

import app.geo.CountryLoader;
import app.geo.SiteConditions;
import storage.PreferenceStore;

/**
 * Gives the site of the saved city from the location record "text"
 * (country,city,lat,lon,zone,juristic,gmtOffset,method), or of the default city, the first row of
 * Saudi Arabia, when nothing is saved.
 */
public class SiteProvider {

	public static SiteProvider create(Context context) {
		return new SiteProvider();
	}

	public SiteConditions locate(Context context) {
		String text = new PreferenceStore(context).getString("text");
		if (!text.equals("")) {
			String[] fields = text.split(",");
			return new SiteConditions(Double.parseDouble(fields[2]), Double.parseDouble(fields[3]), 0,
					(int) Double.parseDouble(fields[6]));
		}
		ArrayList<ArrayList<String>> rows = new CountryLoader(context).loadCountryRows("Saudi Arabia");
		return new SiteConditions(Double.parseDouble(rows.get(1).get(0)), Double.parseDouble(rows.get(2).get(0)), 0,
				(int) Double.parseDouble(rows.get(4).get(0)));
	}
}
