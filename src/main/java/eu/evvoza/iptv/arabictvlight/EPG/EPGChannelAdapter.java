/*
 * Feeds the vertical list of channels in the programme guide. Each row shows the channel's
 * position, name and icon, and holds a horizontal list of its own. On every bind the adapter reads
 * the full channel list from DatabaseHelper and wraps it in a fresh ProgrammeAdapter laid out in a
 * single horizontal row. Item IDs come from each channel's numeric ID.
 */
package eu.evvoza.iptv.arabictvlight.EPG;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.models.ModelLiveTV;

import java.util.List;

public class EPGChannelAdapter extends RecyclerView.Adapter {
    private List<ModelLiveTV> channels;
    /**
     * Overwritten by each loadProgrammes call, so it holds the result of the most recent bind's
     * query.
     */
    private List<ModelLiveTV> programmes;
    private Context context;
    /**
     * Reassigned on every bind, like programmeAdapter, so both refer only to the objects made for
     * the row bound last.
     */
    private GridLayoutManager layoutManager;
    private ProgrammeAdapter programmeAdapter;

    public EPGChannelAdapter(Context context, List<ModelLiveTV> channels) {
        this.channels = channels;
        this.context = context;
        // Stable IDs depend on getItemId giving each channel its own value.
        setHasStableIds(true);
    }

    private List<ModelLiveTV> loadProgrammes() {

        programmes = DatabaseHelper.getInstance(this.context).getAllChannels();

        return programmes;
    }

    public int getItemCount() {
        return this.channels.size();
    }
    
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannel((ChannelViewHolder) holder, position);
    }

    public void bindChannel(ChannelViewHolder channelViewHolder, int position) {
        // A channel whose position is 3 and whose name is "News" shows "3 - News".
        String channelTitle = channels.get(position).getChannel_position() + " - " + channels.get(position).getChannel_name();
        channelViewHolder.positionText.setText(channelTitle);
        Glide.with(this.context)
                .load(channels.get(position).getChannel_icon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(channelViewHolder.channelIcon);
        List<ModelLiveTV> programmes = loadProgrammes();
        // A span count of 1 with horizontal orientation puts all programmes on one row that
        // scrolls sideways.
        layoutManager = new GridLayoutManager(this.context, 1);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        channelViewHolder.programmeList.setHasFixedSize(true);
        channelViewHolder.programmeList.setLayoutManager(layoutManager);
        programmeAdapter = new ProgrammeAdapter(this.context, programmes);
        channelViewHolder.programmeList.setAdapter(programmeAdapter);
    }

    public long getItemId(int position) {
        // channel_id must hold integer text, or Long.parseLong throws NumberFormatException.
        return Long.parseLong(channels.get(position).getChannel_id());
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        // Because the parent passed is null, the root view gets default layout parameters, not
        // ones generated by the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_horizontal_container, null);
        ChannelViewHolder holder = new ChannelViewHolder(v);
        return holder;
    }
}
