/*
 * Shows a list of news items fetched from the app's API and opens a dialog with the text of any
 * tapped item. onCreate sets up the toolbar and list view, then calls fetchNews, which sends one
 * high-priority GET through the shared SingletonFetchAPI queue. The response handler turns
 * response.allNews.news into ModelNews objects in newsItems and only then calls setupListView,
 * which binds a NewsAdapter and a click listener. A click reads the row's displayed date, subject
 * and content and hands them to showNewsDialog, which opens NewsFragment with them as arguments.
 */
package eu.evvoza.iptv.arabictvlight.news;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

import eu.evvoza.iptv.arabictvlight.Network.PriorityJsonRequest;
import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.fragments.NewsFragment;
import eu.evvoza.iptv.arabictvlight.models.ModelNews;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity  implements NewsFragment.Listener{

    /**
     * Supplies both the base API URL and the request queue that fetchNews uses.
     */
    SingletonFetchAPI fetchApi = SingletonFetchAPI.getInstance();
    private ListView newsListView;
    private NewsAdapter adapter;
    /**
     * Rebuilt by each fetchNews call; the adapter is built over this list only after a response
     * has been fully parsed.
     */
    private ArrayList<ModelNews> newsItems;

    /**
     * Failures only print a stack trace; nothing appears on screen, and the list stays empty.
     */
    private void logException(Exception ex) {
        ex.printStackTrace();
    }

    /**
     * Depends on setSupportActionBar having already run, since it configures
     * getSupportActionBar(); onCreate calls it right after that step.
     */
    private void configureTitle(){
        getSupportActionBar().setTitle("   News");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void configureHomeIcon() {
        getSupportActionBar().setIcon(R.drawable.artwork_source);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Runs only once every item has been parsed, so newsItems is complete when the adapter is
     * built; each successful fetch replaces both the adapter and the click listener.
     */
    private void setupListView() {

            adapter = new NewsAdapter(this, newsItems);
            newsListView.setAdapter(adapter);
            newsListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position,
                                                long id) {

                                // Reads back what the row displays instead of looking up newsItems
                                // by position; since the content view holds Html.fromHtml output,
                                // toString() yields the rendered plain text, not the original
                                // markup.
                                TextView date_news = (TextView) view.findViewById(R.id.tv_news_date);
                                TextView subject_news = (TextView) view.findViewById(R.id.tv_news_subject);
                                TextView content_news = (TextView) view.findViewById(R.id.tv_news_content);

                                showNewsDialog(date_news.getText().toString(), subject_news.getText().toString(),
                                        content_news.getText().toString());

                        }
                    });

    }

    /**
     * Packs the three strings under the keys "date", "subject" and "content", which NewsFragment
     * receives as its arguments; the style is set before show() so it is in place when the dialog
     * is created.
     */
    private void showNewsDialog(String date, String subject, String content){

        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("subject", subject);
        bundle.putString("content", content);

        FragmentManager fm = getSupportFragmentManager();
        NewsFragment dialogFragment = NewsFragment.newInstance("NewsFragment", "");
        dialogFragment.setArguments(bundle);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        dialogFragment.show(fm, "NewsFragment");
    }

    public void fetchNews() {

            // Reset before the request is sent, so items from an earlier fetch are dropped even if
            // this request fails.
            newsItems = new ArrayList<ModelNews>();

            // The file name is appended to getApiUrl() as is, so the base URL must already end
            // with a path separator.
            String url = fetchApi.getApiUrl() +  "android_news.php";

            PriorityJsonRequest newsRequest = new PriorityJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonResponse) {

                    try {
                        // Getting JSON Array node

                        System.out.println("RESPONSE: " + jsonResponse);

                        // A missing key or wrong type anywhere along this path or inside any item
                        // throws JSONException, so setupListView is skipped and items already
                        // added are never shown.
                        JSONObject response = jsonResponse.getJSONObject("response");
                        JSONObject allNews = response.getJSONObject("allNews");
                        JSONArray news = allNews.getJSONArray("news");

                        // looping through All Obj
                        for (int i = 0; i < news.length(); i++) {
                            JSONObject c = news.getJSONObject(i);

                            String news_id = c.getString("id");
                            String news_subject = c.getString("news_subject");
                            String news_content = c.getString("news_content");
                            // news_flag and news_status are read with getInt, so a value that
                            // cannot be read as a number throws and ends parsing as described
                            // above.
                            int news_flags = c.getInt("news_flag");
                            int news_status = c.getInt("news_status");
                            String news_date = c.getString("news_date");

                            ModelNews mModelNews = new ModelNews(news_id, news_subject, news_content, news_flags, news_status, news_date);
                            newsItems .add(mModelNews);

                            System.out.println("RESPONSE: " + news_id);

                        }

                        setupListView();

                    } catch (Exception ex) {
                        logException(ex);
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    logException(error);
                }
            });

            // Set before queuing, since Volley uses the priority to order requests that are
            // waiting to be dispatched.
            newsRequest.setPriority(Request.Priority.HIGH);
            fetchApi.addToRequestQueue(newsRequest);

    }


    @Override
    public void onBackPressed() {

        // Finishes the activity directly without calling the superclass handler, so Back always
        // closes this screen.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the toolbar's own title before configureTitle sets the action bar title.
        toolbar.setTitle(null);
        configureTitle();
        configureHomeIcon();

        newsListView = (ListView) findViewById(R.id.listview_news_list);
        // newsListView must be found before this call, because the response handler binds the
        // adapter to it.
        fetchNews();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
