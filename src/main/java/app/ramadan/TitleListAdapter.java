package app.ramadan;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists Hisnul Muslim sections by title. A section's parts are split on "@@@###@@@"; part 0 is the
 * title "<n>_<Title>", shown from after its first "_".
 */
public class TitleListAdapter extends ArrayAdapter<String> {

	public TitleListAdapter(Context context, List<String> sections, Activity activity) {
		super(context, android.R.layout.simple_list_item_1, sections);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		String title = getItem(position).split("@@@###@@@")[0].trim();
		view.setText(title.substring(title.indexOf('_') + 1));
		return view;
	}
}
