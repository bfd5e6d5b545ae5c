/*
 * Downloads the user's favourite live channel ids, replaces the locally stored favourites with
 * them and reports to the caller's ResultReceiver. onHandleIntent stores the receiver and
 * background flag and calls fetchFavorites. That method builds a GET URL that authenticates by MAC
 * address or by username and MD5 password, then adds a high-priority PriorityJsonRequest to the
 * shared SingletonFetchAPI queue. onHandleIntent returns once the request is queued; the listeners
 * run later and read the receiver and flag fields at that point. The favorites status is 1 from
 * the start, and only a fully handled response sets it to 0.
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

public class FavoriteService extends IntentService {

    private boolean background;
    private ResultReceiver resultReceiver;
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    private String username;
    private String password;

    public FavoriteService() {
        super("FavoriteService");
    }

    private void logError(Exception e) {
        e.printStackTrace();
    }


    private void sendSuccess() {
        Bundle b = new Bundle();
        b.putString("resultValue", "FavoriteService Result OK -> Background:" + background);
        b.putBoolean("background", background);
        resultReceiver.send(Activity.RESULT_OK, b);
    }

    /**
     * Unlike sendSuccess, this bundle carries no "background" boolean, only the text.
     */
    private void sendError() {
        Bundle b = new Bundle();
        b.putString("resultValue", "FavoriteService Result ERROR -> Background:" + background);
        resultReceiver.send(Activity.RESULT_CANCELED, b);
    }


    // Returns the lowercase hex MD5 digest of s, or null if MD5 is unavailable.
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // A null s throws NullPointerException here, which the catch does not handle.
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // For byte 0x3F this appends '3' and then 'f'; the 0xf0 mask removes sign bits
                // before the shift.
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;

    }

    public void fetchFavorites() {
        api.setFavoritesStatus(1);
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());

        username = db.getGlobalValue("username");
        password = db.getGlobalValue("password");
        String md5password = md5(password);

        String apiUrl;

        if (!api.useMacAddress) {
            // The username is URL-encoded; the hex hash needs no encoding.
            apiUrl = api.getApiUrl() + "live_favorites.php?username=" + Uri.encode(username) + "&password=" + md5password;
            // Logs the URL with the hash replaced by *** so the hash is never printed.
            System.out.println("UPDATE Username and Password -> Channels " + apiUrl.replace("&password=" + md5password, "&password=***"));
        } else {
            apiUrl = api.getApiUrl() + "live_favorites.php?mac_address=" + api.getMacAddress();
            System.out.println("UPDATE Mac Address -> Channels " + apiUrl);
        }
        PriorityJsonRequest favoritesRequest = new PriorityJsonRequest(Request.Method.GET, apiUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject responseObj = response.getJSONObject("response");
                    JSONArray favoritesArray = responseObj.getJSONArray("favorites");
                    // Cleared before the loop. If a later entry lacks channel_id, the ids already
                    // written stay, the cleared ones are not restored, and sendError is sent.
                    db.clearFavorites();

                    for (int i = 0; i < favoritesArray.length(); i++) {
                        JSONObject favorite = favoritesArray.getJSONObject(i);
                        String channel_id = favorite.getString("channel_id");

                        // Each channel_id is stored as a favourite; an empty favorites array
                        // leaves none at all.
                        db.setFavorite(channel_id);
                    }
                    api.setFavoritesStatus(0);
                    sendSuccess();
                } catch (Exception e) {
                    logError(e);
                    // Both failure paths leave the status at 1 and send RESULT_CANCELED.
                    api.setFavoritesStatus(1);
                    sendError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);

                api.setFavoritesStatus(1);
                sendError();
            }
        });

        // HIGH priority lets the shared queue take this request ahead of lower-priority ones.
        favoritesRequest.setPriority(Request.Priority.HIGH);
        api.addToRequestQueue(favoritesRequest);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("FavoriteService -> onHandleIntent");


        resultReceiver = intent.getParcelableExtra("receiver");
        background = intent.getBooleanExtra("background", true);
        fetchFavorites();
    }
}
