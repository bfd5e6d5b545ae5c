/*
 * Fills rows inflated from livetv_listview from a channel cursor: name, position and id as text, a
 * filled or empty star from favorite_status, and a selection mark on the row whose channel_id
 * equals the stored global "channel_id". Row views are reused by the CursorAdapter base, so
 * bindView sets the star image and mark visibility on every call instead of relying on layout
 * defaults.
 */
package eu.evvoza.iptv.arabictvlight.LiveTV;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

public class ChannelListAdapter extends CursorAdapter {
    public ChannelListAdapter(Context context, Cursor cursor) {
        // Flags 0 means no auto-requery or observer; the list refreshes only when a new cursor is
        // supplied.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.livetv_listview, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);

        TextView tvBody = (TextView) view.findViewById(R.id.tvBody);
        TextView tvPriority = (TextView) view.findViewById(R.id.tvPriority);
        TextView tvChannelID = (TextView) view.findViewById(R.id.tvChannelID);
        ImageView imageViewFavoriteVerticalList = (ImageView) view.findViewById(R.id.imageViewFavoriteVerticalList);
        ImageView imageViewSelectionChannel = (ImageView) view.findViewById(R.id.imageViewSelectionChannel);

        String channel_name = cursor.getString(cursor.getColumnIndexOrThrow("channel_name"));
        // The position is read as an int and shown through String.valueOf, so 7 becomes "7". Each
        // of these getColumnIndexOrThrow calls throws if the query omitted that column.
        int channel_position = cursor.getInt(cursor.getColumnIndexOrThrow("channel_position"));
        String channel_id = cursor.getString(cursor.getColumnIndexOrThrow("channel_id"));
        String favorite_status = cursor.getString(cursor.getColumnIndexOrThrow("favorite_status"));

        // Only the string "1", compared case-insensitively, counts as a favorite. Any other value,
        // such as "0", shows the empty star.
        if (favorite_status.equalsIgnoreCase("1")) {
            imageViewFavoriteVerticalList.setImageResource(R.drawable.favorite_star_active);
        } else {
            imageViewFavoriteVerticalList.setImageResource(R.drawable.favorite_star);
        }

        // Mark the currently selected channel
        if (db.getGlobalValue("channel_id").equalsIgnoreCase(channel_id)) {
            imageViewSelectionChannel.setVisibility(View.VISIBLE);
        } else {
            imageViewSelectionChannel.setVisibility(View.INVISIBLE);
        }

        tvBody.setText(channel_name);
        tvPriority.setText(String.valueOf(channel_position));
        tvChannelID.setText(channel_id);
    }


}
