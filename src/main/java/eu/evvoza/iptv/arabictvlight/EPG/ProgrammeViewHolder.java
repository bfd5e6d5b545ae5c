/*
 * Keeps the title view of one programme cell, looked up once by ID, so ProgrammeAdapter can set
 * its text on every bind.
 */
package eu.evvoza.iptv.arabictvlight.EPG;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.R;

public class ProgrammeViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;

    public ProgrammeViewHolder(View view) {
        super(view);

        titleText = (TextView) view.findViewById(R.id.myTextID);

    }
}
