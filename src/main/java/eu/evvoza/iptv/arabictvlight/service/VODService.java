/*
 * Refreshes the movie catalogue for the stored account and reports completion through a
 * ResultReceiver. fetchCategories queues one category request. Its response stores each category,
 * queues one fetchMovies request per category and records the category count. Each movie-list
 * response increments moviesLoaded, and RESULT_OK is sent only when that count reaches
 * categoryCount, or at once for zero categories. Every failed request sends its own
 * RESULT_CANCELED. The shared api tracks progress through its category and list status values.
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

import eu.evvoza.iptv.arabictvlight.Network.PriorityJsonRequest;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class VODService extends IntentService {
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();
    private ResultReceiver resultReceiver;
    private boolean background;
    /**
     * Set from the category response before any movie request is queued, so every movie callback
     * compares against the full total.
     */
    private int categoryCount = 0;
    private int moviesLoaded = 0;
    private String username;
    private String password;
    /**
     * These fields are shared by all movie callbacks and are overwritten for each movie parsed.
     * They only hold the most recent row.
     */
    private String movieId;
    private String isSeries;
    private String caption;
    private String posterUrl;
    private String category;
    private String price;
    private String genre;
    private String description;

    public VODService() {
        super("VODService");
    }

    private void logException(Exception ex) {
        ex.printStackTrace();
    }

    private void sendResult() {
        Bundle bundle = new Bundle();
        String resultValue = "VODService Result OK -> Background:" + background;
        bundle.putString("resultValue", resultValue);
        bundle.putBoolean("background", background);
        resultReceiver.send(Activity.RESULT_OK, bundle);
    }

    /**
     * Unlike sendResult, the error bundle carries no "background" flag. It may be sent several
     * times, once per failing request.
     */
    private void sendError() {
        Bundle bundle = new Bundle();
        String resultValue = "VODService Result ERROR -> Background:" + background;
        bundle.putString("resultValue", resultValue);
        resultReceiver.send(Activity.RESULT_CANCELED, bundle);
    }

    /**
     * The category status is set to 1 on entry and to 0 only after a successful parse, so it stays
     * 1 on any failure. Authentication uses either the URL-encoded username with the MD5 hex of
     * the password, or the device MAC address, depending on api.useMacAddress.
     */
    public void fetchCategories() {
        api.setMovieCategoryStatus(1);
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        this.username = db.getGlobalValue("username");
        this.password = db.getGlobalValue("password");
        String passwordMD5 = md5Hash(password);
        String movieCatURL = "";
        if (!api.useMacAddress) {
            movieCatURL = api.getApiUrl() + "vod_categories.php?username=" + Uri.encode(username) + "&password=" + passwordMD5;
            // The hashed password parameter is stripped from the URL before it is logged.
            System.out.println("UPDATE Username and Password -> MovieCatURL: " + movieCatURL.replace("&password=" + passwordMD5, ""));
        } else {
            movieCatURL = api.getApiUrl() + "vod_categories.php?mac_address=" + api.getMacAddress();
            System.out.println("UPDATE Mac Address -> MovieCatURL: " + movieCatURL);
        }
        db.createCategoryTable();
        db.createMlistTable();
        System.out.println("UPDATE  -> MovieCatURL: " + movieCatURL.replace("&password=" + passwordMD5, ""));
        PriorityJsonRequest movieCatRequest = new PriorityJsonRequest(Request.Method.GET, movieCatURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    JSONObject jsonResponse = response.getJSONObject("response");
                    JSONObject jsonVodCategories = jsonResponse.getJSONObject("vod_categories");
                    // A missing response, vod_categories or vod_category key throws JSONException.
                    // It is reported through sendError, and no movie requests are queued.
                    JSONArray jsonArray = jsonVodCategories.getJSONArray("vod_category");
                    categoryCount = jsonArray.length();
                    System.out.println("UPDATE  -> MovieCatURL CategorySize: " + categoryCount);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String caption = jsonObject.getString("caption");
                        String posterUrl = jsonObject.getString("poster_url");
                        // The movie request is queued before its category row is inserted, so the
                        // category row is written regardless of how that request ends.
                        fetchMovies(id);

                        String loadTime = String.valueOf(System.currentTimeMillis() / 1000);
                        db.insertVodCategory(id, caption, posterUrl,loadTime);

                    }
                    String loadTime = String.valueOf(System.currentTimeMillis() / 1000);
                    db.updateGlobalValue("ts_movie_cat", loadTime);
                    api.setMovieCategoryStatus(0);
                    api.setMovieCategoryCount(jsonArray.length());
                    // With no categories, no movie callback will ever reach the completion check,
                    // so the result must be sent here.
                    if (jsonArray.length() == 0) {
                        sendResult();
                    }
                } catch (Exception e) {
                    logException(e);
                    api.setMovieCategoryStatus(1);
                    sendError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logException(error);
                api.setMovieCategoryStatus(1);
                sendError();
            }
        });
        movieCatRequest.setPriority(Request.Priority.HIGH);
        api.addToRequestQueue(movieCatRequest);
    }

    /**
     * Each successful list inserts every movie with the category id and a seconds timestamp, then
     * updates ts_movie_list. For example, with 3 categories, RESULT_OK goes out on the third
     * successful list. If one list fails, moviesLoaded stops at 2 and the caller gets only a
     * cancel for that category.
     */
    public void fetchMovies(final String categoryId) {
        final DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        this.username = db.getGlobalValue("username");
        this.password = db.getGlobalValue("password");
        String passwordMD5 = md5Hash(password);
        String movieListURL = "";
        if (!api.useMacAddress) {
            movieListURL = api.getApiUrl() + "vod_movies_list.php?username=" + Uri.encode(username) + "&password=" + passwordMD5 + "&category_id=" + categoryId;
        } else {
            movieListURL = api.getApiUrl() + "vod_movies_list.php?mac_address=" + api.getMacAddress() + "&category_id=" + categoryId;
        }


        System.out.println("UPDATE -> MovieListURL: " + movieListURL.replace("&password=" + passwordMD5, ""));
        PriorityJsonRequest movieListRequest = new PriorityJsonRequest(Request.Method.GET, movieListURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonResponse = response.getJSONObject("response");
                    JSONArray jsonArray = jsonResponse.getJSONArray("movies");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        movieId = jsonObject.getString("id");
                        isSeries = jsonObject.getString("is_series");
                        caption = jsonObject.getString("caption");
                        posterUrl = jsonObject.getString("poster_url");
                        category = jsonObject.getString("category");
                        price = jsonObject.getString("price");
                        genre = jsonObject.getString("genre");
                        description = jsonObject.getString("description");
                        String loadTime = String.valueOf(System.currentTimeMillis() / 1000);

                        System.out.println("UPDATE  -> MovieListURL: " + categoryId + "-" + caption);
                        db.insertVodList(movieId, isSeries, caption, posterUrl, category, price, genre, description, categoryId,loadTime);

                    }

                    String loadTime = String.valueOf(System.currentTimeMillis() / 1000);
                    db.updateGlobalValue("ts_movie_list", loadTime);
                    api.setMovieListStatus(0);
                    moviesLoaded++;

                    if (categoryCount == moviesLoaded) {
                        System.out.println("UPDATE Service  -> FINISHED: " + moviesLoaded + "/" + categoryCount);
                        sendResult();
                    } else {
                        System.out.println("UPDATE Service  -> MovieListURL: " + moviesLoaded + "/" + categoryCount);
                    }
                } catch (Exception e) {
                    logException(e);
                    api.setMovieListStatus(1);
                    sendError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logException(error);
                api.setMovieListStatus(1);
                sendError();
            }
        });
        movieListRequest.setPriority(Request.Priority.HIGH);
        api.addToRequestQueue(movieListRequest);
    }

    /**
     * Produces lowercase hex, two digits per byte, so the 16-byte MD5 digest becomes 32
     * characters. The high nibble of each byte is written before the low nibble. A null input
     * throws NullPointerException, which is not caught here. If the MD5 algorithm is unavailable,
     * the method returns null.
     */
    public String md5Hash(String str) {
        String hashStr = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes());
            byte[] resultByte = messageDigest.digest();
            StringBuilder sb = new StringBuilder(resultByte.length << 1);
            for (int i = 0; i < resultByte.length; i++) {
                sb.append(Character.forDigit((resultByte[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(resultByte[i] & 0x0f, 16));
            }
            hashStr = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashStr;
    }

    /**
     * Returns as soon as the category request is queued. The result is sent later from the request
     * callbacks.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        System.out.println("VODService -> onHandleIntent");
        this.resultReceiver = workIntent.getParcelableExtra("receiver");
        this.background = workIntent.getBooleanExtra("background", true);
        fetchCategories();

    }
}
