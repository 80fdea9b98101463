/*
 * Binds a list of strings into RecyclerView cells inflated from kalma_item, showing each string in
 * the cell's kalmaName view. Taps go to an AdapterView-style click listener, so the host can use a
 * ListView-type handler.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvino.muslimapp.R;

import java.util.List;

/**
 * Grid cells of the kalma names; a tap reports the cell's position to the listener.
 */
public class KalmaAdapter extends RecyclerView.Adapter<KalmaAdapter.KalmaViewHolder> {
	private final List<String> names;
	private final AdapterView.OnItemClickListener clickListener;

	public KalmaAdapter(List<String> names, AdapterView.OnItemClickListener clickListener) {
		this.names = names;
		this.clickListener = clickListener;
	}

	@Override
	public KalmaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the cell to its parent itself.
		return new KalmaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kalma_item, parent, false));
	}

	@Override
	public void onBindViewHolder(KalmaViewHolder holder, int position) {
		holder.nameView.setText(names.get(position));
		// The position is read at tap time, not captured at bind time, so it follows later moves.
		// The parent is passed as null and the id as 0.
		holder.itemView.setOnClickListener(view ->
				clickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), 0));
	}

	@Override
	public int getItemCount() {
		return names.size();
	}

	static class KalmaViewHolder extends RecyclerView.ViewHolder {
		final TextView nameView;

		KalmaViewHolder(View view) {
			super(view);
			nameView = view.findViewById(R.id.kalmaName);
		}
	}
}
