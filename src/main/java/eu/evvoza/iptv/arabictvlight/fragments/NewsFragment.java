/*
 * Shows a news item's date, subject and content in a dialog, read from the fragment's argument
 * bundle when the view is created. onAttach requires the host to implement the empty Listener
 * interface. onStart sizes the window from the screen density kept in SingletonFetchAPI, using the
 * same rule as the other dialogs.
 */
package eu.evvoza.iptv.arabictvlight.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;

public class NewsFragment extends DialogFragment
{
    /**
     * Singleton used here only for the screen density and size in onStart.
     */
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    private int dialogWidth;
    private int dialogHeight;

    private Listener listener;

    private String firstArg;
    private String secondArg;

    /**
     * Declares no methods; implementing it is only the condition onAttach checks on the host.
     */
    public interface Listener
    {

    }

    public NewsFragment()
    {

    }

    /**
     * Stores the two strings under "param1" and "param2"; onCreate copies them into firstArg and
     * secondArg.
     */
    public static NewsFragment newInstance(String param1, String param2)
    {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getArguments() is dereferenced without a null check, so the fragment must be created
        // with an argument bundle; the three text views take the values under "date", "subject"
        // and "content".
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        ((TextView) rootView.findViewById(R.id.tv_news_date_fragment)).setText(getArguments().getString("date"));
        ((TextView) rootView.findViewById(R.id.tv_news_subject_fragment)).setText(getArguments().getString("subject"));
        ((TextView) rootView.findViewById(R.id.tv_news_content_fragment)).setText(getArguments().getString("content"));
        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // A host that does not implement Listener makes attaching throw.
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
        // Copies "param1" and "param2" only when an argument bundle exists; otherwise both stay
        // null.
        if (getArguments() != null)
        {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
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
        // getDialog() is null when the fragment is embedded, so sizing is skipped. At density
        // "320" or "480", a 1280x720 screen gives a 1180x670 window; other densities get 800x700
        // pixels.
        if (getDialog() != null)
        {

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
                dialogWidth = 800;
                dialogHeight = 700;
            }

            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }
}
