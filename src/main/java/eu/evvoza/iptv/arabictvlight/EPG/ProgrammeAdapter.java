/*
 * Supplies the cells of one channel's horizontal list, showing each ModelLiveTV item's toString()
 * as a title. It receives the full list that EPGChannelAdapter loads from the database, takes item
 * IDs from numeric channel IDs, and wraps each inflated cell in a ProgrammeViewHolder.
 */
package eu.evvoza.iptv.arabictvlight.EPG;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.models.ModelLiveTV;

import java.util.List;

public class ProgrammeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ModelLiveTV> items;


    public ProgrammeAdapter(Context context, List<ModelLiveTV> items) {
        this.items = items;
        this.context = context;
        // Two items with the same channel ID would give two cells the same stable ID.
        setHasStableIds(true);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProgrammeViewHolder(parent, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProgramme((ProgrammeViewHolder) holder, position);
    }

    public void bindProgramme(ProgrammeViewHolder programmeViewHolder, int position) {
        programmeViewHolder.titleText.setText(items.get(position).toString());
    }

    public long getItemId(int position) {
        // Throws NumberFormatException when channel_id is not integer text.
        return Long.parseLong(items.get(position).getChannel_id());
    }

    public ProgrammeViewHolder createProgrammeViewHolder(ViewGroup parent, int viewType) {
        // Because the parent passed is null, the root view gets default layout parameters, not
        // ones generated by the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_horizontal_container, null);
        ProgrammeViewHolder holder = new ProgrammeViewHolder(v);
        return holder;
    }

}
