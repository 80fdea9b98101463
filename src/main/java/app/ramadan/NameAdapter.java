/*
 * Binds an array of "###"-separated name entries to RecyclerView rows. Each row shows the entry's
 * fields, its 1-based number, and play and stop buttons. Row taps and button taps are forwarded to
 * three OnItemClickListeners supplied by the caller, which receive the adapter position. Each bind
 * also calls NameDisplayActivity's static releasePlayer and clearPlayingIcon, so both run whenever
 * any row is bound or rebound.
 */
package app.ramadan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvino.muslimapp.R;
import com.calvino.muslimapp.activities.NameDisplayActivity;

public class NameAdapter extends RecyclerView.Adapter<NameAdapter.NameViewHolder> {
    private Context context;
    private String[] names;
    private AdapterView.OnItemClickListener playClickListener;
    private AdapterView.OnItemClickListener stopClickListener;
    private AdapterView.OnItemClickListener rowClickListener;
    /**
     * All three listeners are called without a null check on click, so each must be non-null.
     */
    public NameAdapter(String[] names, Context context, AdapterView.OnItemClickListener rowClickListener, AdapterView.OnItemClickListener playClickListener, AdapterView.OnItemClickListener stopClickListener) {
        this.names = names;
        this.context = context;
        this.rowClickListener = rowClickListener;
        this.playClickListener = playClickListener;
        this.stopClickListener = stopClickListener;

    }

    @Override
    public int getItemCount() {
        // One row per array entry; an empty array shows no rows.
        return this.names.length;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(NameViewHolder holder, int position) {
        NameDisplayActivity.releasePlayer();
        NameDisplayActivity.clearPlayingIcon();
        // The entry needs at least four "###" fields. Field 0 goes to the meaning view, 1 to the
        // English word, 2 to the Arabic script and 3 to the romanised view. With fewer fields, the
        // indexing below throws ArrayIndexOutOfBoundsException.
        String[] nameData = this.names[position].split("###");
        // Only position 84, the 85th name, gets these sizes. Other rows get the layout's 16 sp
        // and 20 sp back, as their holder may have shown it.
        if (position == 84) {
            // getDimension returns a pixel value, which is then passed as an sp size here.
            holder.kalmaMeaningView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context.getResources().getDimension(R.dimen.result_font));
            holder.englishWordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.context.getResources().getDimension(R.dimen.special_font));
        } else {
            holder.kalmaMeaningView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.englishWordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        // Only the meaning field is trimmed and passed through NameDisplayActivity.cleanText. The
        // other fields are shown as split.
        holder.kalmaMeaningView.setText(NameDisplayActivity.cleanText(nameData[0].trim()));
        // The font is loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/kufi.ttf");
        holder.kalmaMeaningView.setTypeface(typeface);
        holder.englishWordView.setText(nameData[1]);
        holder.kalmaRomanView.setText(nameData[3]);
        holder.arabicScriptView.setText(nameData[2]);
        // Positions are 0-based, so position 0 shows "1" and position 84 shows "85".
        holder.kalmaNumberView.setText(position + 1 + "");
        // Listeners are reattached on each bind. They read holder.getAdapterPosition() at click
        // time, not the bound position, so the index follows the row if items move. The
        // AdapterView argument is null and the id is 0, so listeners must not rely on either.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), 0);
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playClickListener.onItemClick(null, holder.playButton, holder.getAdapterPosition(), 0);
            }
        });
        holder.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopClickListener.onItemClick(null, holder.stopButton, holder.getAdapterPosition(), 0);
            }
        });
    }

    @Override
    public NameAdapter.NameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but with attachToRoot false, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_allah_name, viewGroup, false);
        return new NameAdapter.NameViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated layout, so binds only set text and listeners.
     */
    static class NameViewHolder extends RecyclerView.ViewHolder {
        TextView englishWordView;
        ImageView playButton;
        TextView kalmaMeaningView;
        ImageView stopButton;
        TextView arabicScriptView;
        TextView kalmaRomanView;
        TextView kalmaNumberView;

        NameViewHolder(View view) {
            super(view);
            englishWordView = view.findViewById(R.id.engWord);
            kalmaMeaningView = view.findViewById(R.id.kalmaMean);
            arabicScriptView = view.findViewById(R.id.arabicScript);
            kalmaRomanView = view.findViewById(R.id.kalmaRoman);
            kalmaNumberView = view.findViewById(R.id.kalmaNo);
            playButton = view.findViewById(R.id.playBtn);
            stopButton = view.findViewById(R.id.stopBtn);
        }
    }
}
