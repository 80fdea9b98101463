package adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One row per dua of a Hisnul Muslim section.
 */
public class DuaAdapter extends ArrayAdapter<String> {

	public DuaAdapter(Context context, List<String> duas, Activity activity) {
		super(context, android.R.layout.simple_list_item_1, duas);
	}
}
