/*
 * Shows a dialog with two lists, TV categories and the channels of the chosen category, each read
 * from SQLite through a Cursor bound to an adapter. The chosen category id is saved as the global
 * value "tv_category_id", and loadChannels reads it back to pick its query. The chosen category
 * and channel positions are kept in SingletonFetchAPI, so reopening the dialog highlights the same
 * rows. A channel click stores the channel id and position in that singleton and then calls the
 * host's Listener with "channel_select". onCreateView binds both lists, onStart sizes the window,
 * and onDestroyView closes both cursors.
 */
package eu.evvoza.iptv.arabictvlight.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.LiveTV.CategoryListAdapter;
import eu.evvoza.iptv.arabictvlight.LiveTV.ChannelListAdapter;
import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

public class ChannelListFragment extends DialogFragment
{
    /**
     * Shared singleton that holds the selected channel id and the channel and category positions
     * between this dialog and the host, plus the screen metrics used for sizing.
     */
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    private String logTag = "MenuFragment";

    private final DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());

    /**
     * Host activity, set in onAttach and cleared in onDetach; channel clicks are reported through
     * it.
     */
    private Listener listener;

    private ListView channelsList;
    private ListView categoriesList;
    private int selectedIndex = 0;

    private CategoryListAdapter categoryAdapter;
    /**
     * Owned by this fragment: replaced and closed on each loadCategories call, and closed in
     * onDestroyView; the adapter reads rows from it, so it must stay open while the list is shown.
     */
    private Cursor categoryCursor;

    private ChannelListAdapter channelAdapter;
    /**
     * Same ownership as categoryCursor, managed by loadChannels and onDestroyView.
     */
    private Cursor channelCursor;

    private String channelQuery;

    private boolean channelsLoaded = false;
    private boolean categoriesLoaded = false;

    private int dialogHeight;
    private int dialogWidth;

    public interface Listener
    {
        void onChannelSelected(String action);
    }

    public ChannelListFragment()
    {
    }

    private LinearLayout channelListLayout;

    /**
     * Runs the channel query for the stored category and rebinds the list to it. For example, a
     * stored id of "12" selects the tv_category_id = ? query with arguments {"12"}, "9998" selects
     * rows with favorite_status '1', and "9999" selects every row ordered by _id.
     */
    private void loadChannels()
    {
        String tvCategoryId = dbHelper.getGlobalValue("tv_category_id");
        String[] queryArgs = null;
        // Category 9999 lists all channels, 9998 only the favorites
        if (tvCategoryId.equalsIgnoreCase("9999"))
        {
            channelQuery = "SELECT  * FROM channels order by _id";
        }
        else
        {
            if (tvCategoryId.equalsIgnoreCase("9998")) {
                channelQuery = "SELECT  * FROM channels where favorite_status = '1' order by _id";
            } else {
                channelQuery = "SELECT  * FROM channels where tv_category_id = ? order by _id";
                queryArgs = new String[]{tvCategoryId};
            }
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Closes the previous cursor before replacing it, so repeated reloads do not leave old
        // cursors open.
        if (channelCursor != null) {
            channelCursor.close();
        }
        // queryArgs stays null for the two queries that have no placeholder.
        channelCursor = db.rawQuery(channelQuery, queryArgs);
        channelAdapter = new ChannelListAdapter(getContext(), channelCursor);
        channelsList.setAdapter(channelAdapter);

        channelsList.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The channel id comes from the text of the row's tvChannelID view, so the adapter
                // must fill that view for every row.
                TextView tvChannelId = (TextView) view.findViewById(R.id.tvChannelID);
                String channelID = tvChannelId.getText().toString();
                // The id and position are stored before the host is notified, so a host that reads
                // the singleton in onChannelSelected sees the new values.
                api.setSelectedChannelId(channelID);
                api.setSelectedChannelPosition(position);
                listener.onChannelSelected("channel_select");
            }
        });

        // Restores the highlight and scroll to the remembered position. After a category change
        // that position is 0, so the first channel is highlighted.
        channelsList.setItemChecked(api.getSelectedChannelPosition(), true);
        channelsList.setSelection(api.getSelectedChannelPosition());
    }

    /**
     * Lists every row of tv_category and restores the remembered category highlight, in the same
     * way loadChannels does for channels.
     */
    private void loadCategories()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String query = "SELECT * FROM tv_category";
        if (categoryCursor != null) {
            categoryCursor.close();
        }
        categoryCursor = db.rawQuery(query, null);
        categoryAdapter = new CategoryListAdapter(getContext(), categoryCursor);
        categoriesList.setAdapter(categoryAdapter);
        // Single-choice mode is needed for setItemChecked to highlight a row.
        categoriesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        categoriesList.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                TextView tvCategoryId = (TextView) view.findViewById(R.id.tvCategoryID);
                TextView tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);
                String categoryID = tvCategoryId.getText().toString();
                String categoryName = tvCategoryName.getText().toString();

                System.out.println("DEBUG -> Clicked: " + categoryID + " | " + categoryName);

                // Persisting the id is what steers the next loadChannels call, which reads
                // "tv_category_id" back from the database.
                dbHelper.updateGlobalValue("tv_category_id", categoryID);
                dbHelper.updateGlobalValue("tv_category_name", categoryName);

                String savedCategoryId = dbHelper.getGlobalValue("tv_category_id");

                if (savedCategoryId.equalsIgnoreCase("9999"))
                {
                    channelQuery = "SELECT  * FROM channels order by _id";
                }
                else
                {
                    if (savedCategoryId.equalsIgnoreCase("9998"))
                    {
                        channelQuery = "SELECT  * FROM channels where favorite_status = '1' order by _id";
                    }
                    else
                    {
                        channelQuery = "SELECT  * FROM channels where tv_category_id = '" + savedCategoryId + "' order by _id";
                    }
                }

                // The category position is saved and the channel position reset to 0 before both
                // lists reload. loadChannels then highlights the first channel of the new
                // category, and loadCategories re-checks the clicked row on a fresh cursor.
                api.setSelectedCategoryPosition(position);
                api.setSelectedChannelPosition(0);
                loadChannels();
                loadCategories();

            }
        });

        categoriesList.setItemChecked(api.getSelectedCategoryPosition(), true);
        categoriesList.setSelection(api.getSelectedCategoryPosition());
    }

    /**
     * Puts the two strings into the argument bundle under "param1" and "param2".
     */
    public static ChannelListFragment newInstance(String param1, String param2)
    {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both views must be bound before loadChannels and loadCategories run, because those
        // methods set adapters and listeners on them.
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        channelListLayout = (LinearLayout) view.findViewById(R.id.custom_view_channel_list);
        channelsList = (ListView) view.findViewById(R.id.lvItems);
        categoriesList = (ListView) view.findViewById(R.id.lvItemsCat);
        loadChannels();
        loadCategories();
        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Log.i(this.logTag, "onAttach: ");
        // The host must implement Listener or attaching fails, so listener is non-null from attach
        // until detach.
        if (context instanceof Listener)
        {
            this.listener = (Listener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(this.logTag, "onCreate: ");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Closes the cursors opened by the two load methods once the lists that read them are
        // gone.
        channelCursor.close();
        categoryCursor.close();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog; sizing
        // is then skipped.
        if (getDialog() != null)
        {

            // When the reported density is "320" or "480", the window fills the screen minus 50 px
            // of height and 100 px of width. A 1920x1080 screen gives a width of 1820 and a height
            // of 1030.
            if(api.getScreenDensity().equalsIgnoreCase("320"))
            {
                dialogHeight = api.getScreenHeight() - 50;
                dialogWidth = api.getScreenWidth() - 100;
                System.out.println("320 Dpi -> dialogHeight: " + dialogHeight + " dialogWidth: " + dialogWidth);
            }
            else if(api.getScreenDensity().equalsIgnoreCase("480"))
            {
                dialogHeight = api.getScreenHeight() - 50;
                dialogWidth = api.getScreenWidth() - 100;
                System.out.println("480 Dpi -> dialogHeight: " + dialogHeight + " dialogWidth: " + dialogWidth);
            }
            else
            {
                // Any other density gets a fixed 800x700 pixel window.
                dialogWidth = 800;
                dialogHeight = 700;
            }

            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }
}
