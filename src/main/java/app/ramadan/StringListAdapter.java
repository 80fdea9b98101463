package app.ramadan;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One text row per string: countries, cities and the Settings pickers.
 */
public class StringListAdapter extends ArrayAdapter<String> {

	public StringListAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
