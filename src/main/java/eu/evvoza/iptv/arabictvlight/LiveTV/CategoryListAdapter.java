/*
 * Binds rows from a category cursor into list items inflated from livecat_listview, showing each
 * row's category_id and category_name. A selection mark is shown only on the row whose id matches
 * the stored global value "tv_category_id". The CursorAdapter base calls newView only when no row
 * view can be reused and bindView for every row shown, so all per-row state is set in bindView.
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
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

public class CategoryListAdapter extends CursorAdapter {

    SingletonFetchAPI fetchAPI = SingletonFetchAPI.getInstance();

    public CategoryListAdapter(Context context, Cursor cursor) {
        // Flags 0 turns off auto-requery and content observing, so the list changes only when the
        // caller swaps or changes the cursor.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.livecat_listview, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);

        TextView tvCategoryID = (TextView) view.findViewById(R.id.tvCategoryID);
        TextView tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);
        ImageView imageViewSelection = (ImageView) view.findViewById(R.id.imageViewSelection);

        // getColumnIndexOrThrow throws IllegalArgumentException when the query did not select the
        // column, so the cursor must carry both columns.
        String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name"));
        String categoryID = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));

        // Mark the currently selected category
        if (db.getGlobalValue("tv_category_id").equalsIgnoreCase(categoryID)) {
            imageViewSelection.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space so names stay aligned. Both branches must set
            // visibility because a reused row may still show the previous row's mark.
            imageViewSelection.setVisibility(View.INVISIBLE);
        }

        tvCategoryID.setText(categoryID);
        tvCategoryName.setText(String.valueOf(categoryName));

    }

}
