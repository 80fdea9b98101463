package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvino.muslimapp.R;

import java.util.List;

/**
 * Rows of Allah's names. Each name is a "###"-separated record: meaning, English word, Arabic
 * script, romanisation; a row shows its number, the Arabic script in the given font and the word.
 */
public class NameListAdapter extends ArrayAdapter<String> {
	private final Typeface font;

	public NameListAdapter(Context context, List<String> names, Activity activity, Typeface font) {
		super(context, R.layout.name_list_row, names);
		this.font = font;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.name_list_row, parent, false);
		String[] fields = getItem(position).trim().split("###");
		((TextView) view.findViewById(R.id.kalmaNo)).setText(String.valueOf(position + 1));
		TextView arabic = view.findViewById(R.id.arabicScript);
		arabic.setTypeface(font);
		arabic.setText(fields[2]);
		((TextView) view.findViewById(R.id.engWord)).setText(fields[1]);
		return view;
	}
}
