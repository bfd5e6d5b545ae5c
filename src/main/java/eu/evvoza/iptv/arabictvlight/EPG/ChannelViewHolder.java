/*
 * Holds the views of one channel row in the programme guide. Each view is looked up once by
 * resource ID when the holder is built, so EPGChannelAdapter can fill them on every bind without
 * searching the layout again.
 */
package eu.evvoza.iptv.arabictvlight.EPG;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.R;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

    public TextView positionText;
    public ImageView channelIcon;
    public ImageButton actionButton;
    public ImageView cartImage;
    /**
     * Nested horizontal list. EPGChannelAdapter gives it a new layout manager and a new
     * ProgrammeAdapter each time this row is bound.
     */
    public RecyclerView programmeList;
    public TextView programmeText1;
    public TextView programmeText2;
    public TextView programmeText3;
    public TextView programmeText4;
    public TextView programmeText5;
    public TextView programmeText6;
    public TextView programmeText7;
    public TextView programmeText8;

    /**
     * findViewById returns null when the inflated layout has no view with that ID. A cast throws
     * ClassCastException when the view found has a different type.
     */
    public ChannelViewHolder(View view) {
        super(view);

        positionText = (TextView) view.findViewById(R.id.epg_dynamic_textViewPosition);
        channelIcon = (ImageView) view.findViewById(R.id.epg_dynamic_list_channel_photo);
        actionButton = (ImageButton) view.findViewById(R.id.epg_dynamic_list_imageButton);
        cartImage = (ImageView) view.findViewById(R.id.epg_cart_imageview);
        programmeList = (RecyclerView) view.findViewById(R.id.epg_recycler_view_horizontal_container);
        programmeText1 = (TextView) view.findViewById(R.id.epgText1);
        programmeText2 = (TextView) view.findViewById(R.id.epgText2);
        programmeText3 = (TextView) view.findViewById(R.id.epgText3);
        programmeText4 = (TextView) view.findViewById(R.id.epgText4);
        programmeText5 = (TextView) view.findViewById(R.id.epgText5);
        programmeText6 = (TextView) view.findViewById(R.id.epgText6);
        programmeText7 = (TextView) view.findViewById(R.id.epgText7);
        programmeText8 = (TextView) view.findViewById(R.id.epgText8);

    }
}
