/*
 * Screen that lists server messages and opens one in a dialog. onCreate wires the toolbar and
 * list, then loadMessages sends a Volley GET through the shared SingletonFetchAPI queue. The JSON
 * reply is parsed into ModelMessages and bound to the ListView through a new MessagesAdapter.
 * Tapping a row opens a MessageFragment tagged "Message". When that fragment reports
 * "close_message_fragment", the dialog is dismissed and the list is fetched again.
 */
package eu.evvoza.iptv.arabictvlight.messages;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.Network.PriorityJsonRequest;
import eu.evvoza.iptv.arabictvlight.fragments.MessageFragment;
import eu.evvoza.iptv.arabictvlight.models.ModelMessages;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity implements MessageFragment.Listener {

    private MessagesAdapter adapter;
    private ArrayList<ModelMessages> messages;
    private ListView listView;

    /**
     * Shared instance supplying both the API base URL and the request queue used by loadMessages.
     */
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    /*
    LOG ERROR
     */
    private void logError(Exception e) {
        // Failures are only printed; the screen keeps whatever list it showed before.
        e.printStackTrace();
    }

    /*
    FRAGMENT MANAGER
     */
    private void showMessageDialog(String id, String date, String subject, String content) {
        FragmentManager fm = getSupportFragmentManager();
        MessageFragment messageFragment = MessageFragment.newInstance(id, date, subject, content);
        messageFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        // The tag "Message" is the one dismissFragment later looks up.
        messageFragment.show(fm, "Message");
    }

    private void dismissFragment(String name) {
        // Returns null when no dialog with this tag is showing, so the dismissal is skipped.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(name);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /*
    TOOLBAR
     */
    private void setupTitle() {
        // The leading spaces put a gap between the toolbar icon and the title text.
        getSupportActionBar().setTitle("   Messages");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void setupHomeIcon() {
        getSupportActionBar().setIcon(R.drawable.artwork_source);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /*
    LISTVIEW SETUP
     */
    private void setupListView() {
        // A new adapter is built on every successful load, wrapping the list that was just parsed.
        adapter = new MessagesAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values are read back from the row's views rather than the model, so the content
                // is the HTML-rendered text turned into a plain string with its markup dropped.
                TextView tv_id = (TextView) view.findViewById(R.id.tv_message_id);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_message_content);
                TextView tv_subject = (TextView) view.findViewById(R.id.tv_message_subject);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_message_date);

                String str_id = tv_id.getText().toString();
                String str_date = tv_date.getText().toString();
                String str_subject = tv_subject.getText().toString();
                String str_content = tv_content.getText().toString();
                showMessageDialog(str_id, str_date, str_subject, str_content);
            }
        });
    }

    /*
    LISTENER MESSAGE FRAGMENT
     */
    @Override
    public void onMessageAction(String action) {
        // Only the close action is handled; any other string is ignored.
        switch (action) {

            case "close_message_fragment":
                dismissFragment("Message");
                // Refetches after closing so the list reflects the server's current state.
                loadMessages();
                break;
        }
    }

    /*
    FETCH MESSAGES
     */
    public void loadMessages() {
        // A fresh list is used on each load; the adapter keeps the previous list until
        // setupListView runs on success.
        messages = new ArrayList<>();
        String url = api.getApiUrl() + "android_messages.php";
        // A null body makes this a plain GET; the response is handled by the listener below.
        PriorityJsonRequest jsonObjReq = new PriorityJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("RESPONSE: " + response);

                            // The reply must have the shape response.messages.message[]. A missing
                            // key or wrong type throws, is caught below, and the list is not
                            // rebound.
                            JSONObject responseObject = response.getJSONObject("response");
                            JSONObject messagesObject = responseObject.getJSONObject("messages");
                            JSONArray jsonArray = messagesObject.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsMessage = jsonArray.getJSONObject(i);
                                String id = jsMessage.getString("id");
                                String subject = jsMessage.getString("message_subject");
                                String content = jsMessage.getString("message_content");
                                // getInt also accepts numeric strings such as "1", but throws on
                                // text that is not a number.
                                int flag = jsMessage.getInt("message_flag");
                                int status = jsMessage.getInt("message_status");
                                String date = jsMessage.getString("message_date");

                                ModelMessages modelMessages = new ModelMessages(id,subject,content,flag,status,date);
                                messages.add(modelMessages);
                                System.out.println("RESPONSE: " + id);
                            }
                            // The list is bound only after every item has parsed, so one bad item
                            // means nothing new is shown.
                            setupListView();
                        } catch (Exception e) {
                            logError(e);

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
            }
        });


        // HIGH priority lets this request be served ahead of lower-priority ones in the shared
        // queue.
        jsonObjReq.setPriority(Request.Priority.HIGH);
        api.addToRequestQueue(jsonObjReq);

    }


    @Override
    public void onBackPressed() {
        // Finishes the activity directly, so any open dialog goes with it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar first; otherwise getSupportActionBar()
        // in setupTitle and setupHomeIcon returns null.
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        setupTitle();
        setupHomeIcon();
        // The list view must be found before loadMessages, because its response callback binds the
        // adapter to it.
        listView = (ListView) findViewById(R.id.listview_messages_list);
        loadMessages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_messages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu items are handled here, so every item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
