/*
 * Sends add and remove favorite requests for a channel to the live_favorites.php endpoint using
 * Volley. Each call reads the stored credentials from DatabaseHelper and builds a GET URL that
 * identifies the user either by username and MD5-hashed password or, when the singleton's
 * useMacAddress is set, by MAC address. Responses are ignored and errors are only printed, so
 * callers get no result and no local state changes here.
 */
package eu.evvoza.iptv.arabictvlight.data;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FavoriteUpdater {

    private Context context;
    private String username;
    private String password;
    private String addRequestUrl;
    private String removeRequestUrl;
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    public FavoriteUpdater(Context context) {
        this.context = context;
    }

    public void addFavorite(final String channel_id) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        username = databaseHelper.getGlobalValue("username");
        password = databaseHelper.getGlobalValue("password");
        // The password is hashed even when the MAC-address branch is taken, so a null stored
        // password throws inside md5 on every call.
        String hash_password = md5(password);
        if (!api.useMacAddress) {
            // Only the username goes through Uri.encode; the hex hash and channel_id are appended
            // as given.
            addRequestUrl = api.getApiUrl() +"live_favorites.php?username=" + Uri.encode(username) + "&password=" + hash_password + "&action=add&channel_id=" + channel_id ;
            // The replace matches the exact password substring built above, so only the hash is
            // masked in the logged URL.
            System.out.println("UPDATE Favorite: add onResponse:" + addRequestUrl.replace("&password=" + hash_password, "&password=***"));
        } else {
            addRequestUrl = api.getApiUrl() +"live_favorites.php?mac_address=" + api.getMacAddress() + "&action=add&channel_id=" + channel_id;
            System.out.println("UPDATE Favorite: add onResponse: " + addRequestUrl);
        }
        StringRequest requestAdd = new StringRequest(Request.Method.GET, addRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Favorite: add onErrorResponse:" + error);
            }
        });
        // Each call creates a new request queue; the request runs asynchronously and the method
        // returns at once.
        Volley.newRequestQueue(context).add(requestAdd);
    }

    /**
     * Follows the same flow as addFavorite, with action=delete in place of action=add.
     */
    public void removeFavorite(final String channel_id) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        username = databaseHelper.getGlobalValue("username");
        password = databaseHelper.getGlobalValue("password");
        String hash_password = md5(password);
        if (!api.useMacAddress) {
            removeRequestUrl = api.getApiUrl() +"live_favorites.php?username=" + Uri.encode(username) + "&password=" + hash_password + "&action=delete&channel_id=" + channel_id ;
            System.out.println("UPDATE Favorite: remove onResponse:" + removeRequestUrl.replace("&password=" + hash_password, "&password=***"));
        } else {
            removeRequestUrl = api.getApiUrl() +"live_favorites.php?mac_address=" + api.getMacAddress() + "&action=delete&channel_id=" + channel_id;
            System.out.println("UPDATE Favorite: remove onResponse:" + removeRequestUrl);
        }

        StringRequest requestRemove = new StringRequest(Request.Method.GET, removeRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Favorite: remove onErrorResponse: " + error);
            }
        });
        Volley.newRequestQueue(context).add(requestRemove);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the input's bytes in the platform default
     * charset, or null if MD5 is unavailable; a null input throws NullPointerException.
     */
    public String md5(String input) {
        String md5 = null;
        try {
            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //Update input string in message digest
            digest.reset();
            digest.update(input.getBytes());
            //Converts message digest value in base 16 (hex)
            byte[] digestBytes = digest.digest();
            int len = digestBytes.length;
            // Two hex digits per byte, so the 16-byte digest needs a capacity of 32.
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Writes the high nibble, then the low one: for byte 0xAB, (0xAB & 0xf0) >> 4 = 10
                // gives 'a', and 0xAB & 0x0f = 11 gives 'b'. Masking before the shift keeps the
                // sign extension of negative bytes out of the digit.
                sb.append(Character.forDigit((digestBytes[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(digestBytes[i] & 0x0f, 16));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
