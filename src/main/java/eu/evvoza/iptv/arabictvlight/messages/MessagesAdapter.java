/*
 * Binds ModelMessages into rows of row_listview_messages for MessagesActivity's list. Each newly
 * inflated row caches its four TextViews in a ViewHolder stored as the view's tag. Recycled rows
 * reuse those cached views instead of calling findViewById again.
 */
package eu.evvoza.iptv.arabictvlight.messages;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.models.ModelMessages;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<ModelMessages> {

    public MessagesAdapter(Context context, ArrayList<ModelMessages> messages) {
        super(context, R.layout.row_listview_messages, messages);

    }

    /**
     * Holds the row's views, so lookups happen once per inflated row rather than once per bind.
     */
    private static class ViewHolder {
        TextView idView;
        TextView subjectView;
        TextView dateView;
        TextView contentView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ModelMessages message = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passing false with the parent applies the parent's layout params without attaching
            // the row, since ListView attaches it itself.
            convertView = inflater.inflate(R.layout.row_listview_messages, parent, false);
            viewHolder.idView = (TextView) convertView.findViewById(R.id.tv_message_id);
            viewHolder.subjectView = (TextView) convertView.findViewById(R.id.tv_message_subject);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_message_date);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_message_content);
            // Storing the holder in the tag is what lets the else branch recover it for a recycled
            // row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A null item leaves a recycled row showing the values it last held.
        if (message != null) {
            viewHolder.idView.setText(message.getMessage_id());
            viewHolder.dateView.setText(message.getMessage_date());
            // The content is parsed as HTML into styled text; the other fields are set verbatim.
            viewHolder.contentView.setText(Html.fromHtml(message.getMessage_content()));
            viewHolder.subjectView.setText(message.getMessage_subject());
        }

        return convertView;

    }


}
