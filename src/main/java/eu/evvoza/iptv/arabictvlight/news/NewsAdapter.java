/*
 * Adapts a list of ModelNews items to ListView rows, using a view holder so each row's TextViews
 * are looked up once and reused when the row is recycled. getView inflates a row only when no view
 * is offered for reuse, caches its four TextViews in the row's tag, and then fills them from the
 * item at that position, rendering the content through Html.fromHtml.
 */
package eu.evvoza.iptv.arabictvlight.news;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.models.ModelNews;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<ModelNews> {

    public NewsAdapter(Context context, ArrayList<ModelNews> aNewsItems) {
        // The list is handed to ArrayAdapter, which backs getItem(position) and the row count.
        super(context, R.layout.row_listview_news, aNewsItems);


    }

    /**
     * Stored in each inflated row's tag; the cast in the else branch relies on every recycled view
     * having been created by this method.
     */
    private static class ViewHolder {

        TextView newsIdView;
        TextView dateView;
        TextView subjectView;
        TextView contentView;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        ModelNews mModelNews = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the
        // view
        ViewHolder viewHolder; // view lookup cache stored in tag


        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false so the parent's layout parameters apply while ListView
            // attaches the row itself.
            convertView = inflater.inflate(R.layout.row_listview_news,
                    parent, false);

            viewHolder.newsIdView = (TextView) convertView.findViewById(R.id.tv_news_id);
            viewHolder.subjectView = (TextView) convertView
                    .findViewById(R.id.tv_news_subject);
            viewHolder.dateView = (TextView) convertView
                    .findViewById(R.id.tv_news_date);
            viewHolder.contentView = (TextView) convertView
                    .findViewById(R.id.tv_news_content);


            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // A null item skips every setText call, so a recycled row keeps the text it last showed.
        if (mModelNews != null) {

            viewHolder.newsIdView.setText(mModelNews.getNews_id());
            viewHolder.dateView.setText(mModelNews.getNews_date());
            // Html.fromHtml turns markup in the content into styled text; NewsActivity later reads
            // this rendered text back when a row is tapped.
            viewHolder.contentView.setText(Html.fromHtml(mModelNews.getNews_content()));
            viewHolder.subjectView.setText(mModelNews.getNews_subject());

        }

        // Return the completed view to render on screen
        return convertView;
    }

}
