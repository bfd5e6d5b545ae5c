/*
 * Rebuilds the local radio table. One request fetches the radio categories, one request per
 * category then fetches that category's radios and inserts them, and the caller's ResultReceiver
 * is told once all categories are loaded. onHandleIntent stores the background flag and receiver,
 * then fetchCategories recreates the table and queues the category request on the shared
 * SingletonFetchAPI queue. Each radio response is counted in loadedCount against categoryCount, so
 * sendSuccess fires only after the last one. The radio fields are instance state shared by all
 * these callbacks.
 */
package eu.evvoza.iptv.arabictvlight.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.Network.PriorityJsonRequest;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioService extends IntentService {

    SingletonFetchAPI api = SingletonFetchAPI.getInstance();
    private boolean background;
    private ResultReceiver resultReceiver;

    private String username;
    private String password;

    public RadioService() {
        super("RadioService");
    }

    private void logError(Exception e) {
        e.printStackTrace();

    }

    private void sendSuccess() {
        Bundle b = new Bundle();
        b.putString("resultValue", "RadioService Result OK -> Background:" + background);
        b.putBoolean("background", background);
        resultReceiver.send(Activity.RESULT_OK, b);
    }

    /**
     * Unlike sendSuccess, this bundle has no "background" boolean; a failing run may call it more
     * than once.
     */
    private void sendError() {
        Bundle b = new Bundle();
        b.putString("resultValue", "RadioService Result ERROR -> Background:" + background);
        resultReceiver.send(Activity.RESULT_CANCELED, b);
    }


    // Returns the lowercase hex MD5 digest of s, or null if MD5 is unavailable.
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                // The 0x0f mask keeps the low nibble, e.g. 0xAB gives 'b' after the 'a' from the
                // line above.
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;

    }


    public void fetchCategories() {
        // Stays 1 if the category response fails; it is set to 0 only after every category request
        // has been queued.
        api.setRadioCategoriesStatus(1);
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        // Fetch the username and password
        username = db.getGlobalValue("username");
        password = db.getGlobalValue("password");
        String md5password = md5(password);
        String apiUrl;
        if (!api.useMacAddress) {
            // The username is URL-encoded; the hex hash is used as is.
            apiUrl = api.getApiUrl() + "radio_categories.php?username=" + Uri.encode(username) + "&password=" + md5password;
        } else {
            apiUrl = api.getApiUrl() + "radio_categories.php?mac_address=" + api.getMacAddress();
        }

        // The table is recreated before the request is queued, so the inserts in fetchRadios go
        // into a fresh table.
        db.recreateRadioTable();

        PriorityJsonRequest radioCategories = new PriorityJsonRequest(Request.Method.GET, apiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject responseObj = response.getJSONObject("response");
                    JSONObject categoriesObj = responseObj.getJSONObject("radio_categories");
                    JSONArray cats = categoriesObj.getJSONArray("radio_category");
                    // Set before any fetchRadios call so that every radio response compares
                    // against the full total; e.g. 3 categories mean success comes after the third
                    // counted radio response.
                    categoryCount = cats.length();
                    for (int i = 0; i < cats.length(); i++) {
                        JSONObject obj = cats.getJSONObject(i);
                        String catID = obj.getString("id");
                        String catName = obj.getString("caption");
                        String catIcon = obj.getString("icon_url");

                        // Each call queues its own request, and the responses are handled
                        // independently of this loop.
                        fetchRadios(catID, catName, catIcon);

                    }
                    api.setRadioCategoriesStatus(0);
                    api.setRadioCategoryCount(cats.length());
                    // With no categories, no radio response will ever arrive, so success is sent
                    // here instead.
                    if (cats.length() == 0) {
                        sendSuccess();
                    }
                } catch (Exception e) {
                    // A malformed category response sends an error, but the radio requests that
                    // the loop already queued still run.
                    logError(e);
                    api.setRadioCategoriesStatus(1);
                    sendError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);

                api.setRadioCategoriesStatus(1);
                sendError();
            }
        });

        radioCategories.setPriority(Request.Priority.HIGH);
        api.addToRequestQueue(radioCategories);
    }

    // Success is reported once every category's radios have been loaded
    private int categoryCount = 0;
    private int loadedCount = 0;
    /**
     * Scratch fields reused by every radio response; each response resets them before its loop.
     */
    private String radioId, streamingUrl, caption, description, longName, iconUrl;

    /**
     * Reads the credentials again for each category and queues a high-priority request for that
     * category's radios. catID, catName and catIcon are stored with every radio row.
     */
    public void fetchRadios(final String catID, final String catName, final String catIcon) {
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());

        // Fetch the username and password
        username = db.getGlobalValue("username");
        password = db.getGlobalValue("password");
        String md5password = md5(password);
        String apiUrl;
        if (!api.useMacAddress) {
            // category_id selects which category's radios the server returns.
            apiUrl = api.getApiUrl() + "radios.php?username=" + Uri.encode(username) + "&password=" + md5password + "&category_id=" + catID;
        } else {
            apiUrl = api.getApiUrl() + "radios.php?mac_address=" + api.getMacAddress() + "&category_id=" + catID;
        }
        PriorityJsonRequest radioTask = new PriorityJsonRequest(Request.Method.GET,
                apiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject responseObj = response.getJSONObject("response");
                            JSONObject radiosObj = responseObj.getJSONObject("radios");
                            JSONArray radios = radiosObj.getJSONArray("radio");
                            radioId = "";
                            streamingUrl = "";
                            caption = "";
                            description = "";
                            longName = "";
                            iconUrl = "";
                            for (int i = 0; i < radios.length(); i++) {

                                JSONObject obj = radios.getJSONObject(i);

                                radioId = obj.getString("id");
                                streamingUrl = obj.getString("url");
                                caption = obj.getString("caption");
                                description = obj.getString("description");
                                longName = obj.getString("long_name");
                                iconUrl = obj.getString("icon_url");

                                // The first radio of each category is written as the current radio
                                // in the global values. The category whose response is handled
                                // last therefore decides which radio remains.
                                if (i == 0) {
                                    db.updateGlobalValue("radio_channel_position", radioId);
                                    db.updateGlobalValue("radio_channel_id", radioId);
                                    db.updateGlobalValue("radio_channel_streaming_url", streamingUrl);
                                    db.updateGlobalValue("radio_channel_icon_url", iconUrl);
                                    db.updateGlobalValue("radio_channel_caption", caption);
                                    db.updateGlobalValue("radio_channel_number", radioId);
                                }


                                db.insertRadio(radioId, streamingUrl, caption, description, longName, iconUrl, catID, catName, catIcon);
                            }

                            // Set to 0 by every parsed category response and to 1 by any failure,
                            // so it reflects the last response handled.
                            api.setRadiosStatus(0);
                            // Counted only after a response is fully parsed. A category that fails
                            // is never counted, so loadedCount does not reach categoryCount and
                            // sendSuccess is not sent for this run.
                            loadedCount++;

                            // Example: with categoryCount 3, the first two responses log LOADING
                            // 1/3 and 2/3, and the third logs FINISHED 3/3 and sends success.
                            if (categoryCount == loadedCount) {
                                System.out.println("UPDATE RadioService  -> FINISHED: "+loadedCount+"/"+categoryCount);
                                sendSuccess();
                            } else {
                                System.out.println("UPDATE RadioService  -> LOADING: "+loadedCount+"/"+categoryCount);
                            }

                        } catch (Exception e) {
                            logError(e);
                            // A failure in a single category reports an error even if the other
                            // categories load; several failing categories each send their own
                            // error.
                            api.setRadiosStatus(1);
                            sendError();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                api.setRadiosStatus(1);
                sendError();
            }
        });

        radioTask.setPriority(Request.Priority.HIGH);
        api.addToRequestQueue(radioTask);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("RadioService -> onHandleIntent");

        // Both fields are set before fetchCategories because every later callback reads them.
        background = intent.getBooleanExtra("background", true);
        resultReceiver = intent.getParcelableExtra("receiver");

        fetchCategories();

    }
}
