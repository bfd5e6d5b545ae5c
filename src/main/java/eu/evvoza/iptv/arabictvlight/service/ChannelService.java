/*
 * Downloads the channel and category lists from categories_channels.php into SQLite and reports
 * the outcome to a ResultReceiver. onHandleIntent picks a path from the sync extra. loadChannels
 * writes straight into the channels and tv_category tables. updateChannels fills channels_temp and
 * tv_category_temp, and then completeUpdate runs the helper's create methods for the live tables
 * and copies the temp rows in. Both paths read the username and password that AccountService saved
 * as global values, hold the channels state at 1 while working and 0 after success, and answer
 * from the Volley callbacks.
 */
package eu.evvoza.iptv.arabictvlight.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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

public class ChannelService extends IntentService {

    SingletonFetchAPI fetchApi = SingletonFetchAPI.getInstance();

    /**
     * username and password come from the global values saved by AccountService; url holds the
     * last request URL built.
     */
    private String username, password, url;

    /**
     * sync selects the path. syncStatus starts false and only completeUpdate sets it true, so a
     * loadChannels success reports false unless an earlier sync on this instance already set it.
     */
    private boolean background, sync = false, syncStatus = false;

    /**
     * The intent must carry this extra: both senders call send on it directly, so a missing
     * receiver throws inside the callback.
     */
    private ResultReceiver receiver;

    public ChannelService() {
        super("ChannelService");
    }

    private void handleException(Exception e) {
        e.printStackTrace();
    }

    /**
     * INSERT ... SELECT * matches columns by position, so channels_temp and channels must have the
     * same columns in the same order. The statement commits when endTransaction runs after the
     * transaction is marked successful.
     */
    private void applyChannelsUpdate(){
        String channelsTemp = "channels_temp",
                channels = "channels",

                copyFromTempSql = "INSERT INTO " + channels + " SELECT * FROM " + channelsTemp + ";";
        // SQLiteOpenHelper returns its writable database from getReadableDatabase unless it can
        // only open read-only, so the INSERT runs on that handle.
        SQLiteOpenHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        db.execSQL(copyFromTempSql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same position-matched copy, from tv_category_temp into tv_category.
     */
    private void applyCategoriesUpdate(){
        String categoriesTemp = "tv_category_temp",
                categories = "tv_category",
                copyFromTempSql = "INSERT INTO " + categories + " SELECT * FROM " + categoriesTemp + ";";
        SQLiteOpenHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        db.execSQL(copyFromTempSql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Calls the helper's create methods for the live channel and category tables; completeUpdate
     * runs it before the copies insert into them.
     */
    private void refreshDatabase(){
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        db.createChannelsTable();
        db.createTvCategoryTable();
    }

    // Recreates the live tables and fills them from the temp tables
    private void completeUpdate(){
        // Runs inside the Volley response callback after the temp-table transaction has committed.
        // Categories are copied before channels, and syncStatus is set before sendSuccess so the
        // result carries true.
        refreshDatabase();
        applyCategoriesUpdate();
        applyChannelsUpdate();
        syncStatus = true;
        sendSuccess();
    }

    /**
     * Adds syncStatus next to background; sendError sends neither flag.
     */
    private void sendSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("resultValue", "ChannelService Result OK -> Background:" +background);
        bundle.putBoolean("background", background);
        bundle.putBoolean("syncStatus", syncStatus);
        receiver.send(Activity.RESULT_OK, bundle);
    }

    private void sendError() {
        Bundle bundle = new Bundle();
        bundle.putString("resultValue", "ChannelService Result ERROR -> Background:" +background);
        receiver.send(Activity.RESULT_CANCELED, bundle);
    }


    /**
     * Same MD5 hex as in AccountService: 32 lowercase hex characters, and null only if MD5 is
     * unavailable. A null password throws here before the request is built.
     */
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length<<1);
            // The masks drop each byte's sign extension, so byte -16 gives "f0" and byte 5 gives
            // "05".
            for (int aMessageDigest : messageDigest) {
                hexString.append(Character.forDigit((aMessageDigest & 0xF0) >> 4, 16));
                hexString.append(Character.forDigit(aMessageDigest & 0x0F, 16));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadChannels() {
        // State 1 is set before anything else and returns to 0 only after every channel row has
        // been inserted.
        fetchApi.setChannelsState(1);
        final DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        username = db.getGlobalValue("username");
        password = db.getGlobalValue("password");
        final String md5Password = md5(password);
        // Without MAC mode, the URL carries the encoded username and the MD5 password, and the log
        // line shows only the username. In MAC mode only mac_address is sent.
        if(!fetchApi.useMacAddress) {
            url = fetchApi.getApiUrl() + "categories_channels.php?username=" + Uri.encode(username) + "&password=" + md5Password;
            System.out.println("UPDATE Username and Password -> Channels " + fetchApi.getApiUrl() + "categories_channels.php?username=" + username);
        }else{
            url = fetchApi.getApiUrl() + "categories_channels.php?mac_address=" + fetchApi.getMacAddress();
            System.out.println("UPDATE Mac Address -> Channels " + url);
        }
        // The create calls run before the request is queued, so they happen before any insert in
        // onResponse.
        db.createChannelsTable();
        db.createTvCategoryTable();
        PriorityJsonRequest channel_request_json = new PriorityJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing response, tv_channel, tv_categories or tv_category key
                            // throws JSONException, which the outer catch reports as an error
                            // before anything is stored.
                            JSONObject channel_data = response.getJSONObject("response");
                            JSONArray jsonArray = channel_data.getJSONArray("tv_channel");
                            JSONObject tvCategoriesJson = channel_data.getJSONObject("tv_categories");
                            JSONArray jsonArrayCategories = tvCategoriesJson.getJSONArray("tv_category");

                            System.out.println("*************************************CHANNEL START **************************");
                            // The two fixed categories go in ahead of the server's categories. All
                            // of them are written before, and outside, the channel transaction
                            // opened below, so a rollback of that transaction does not cover them.
                            db.insertLiveTvCategory("All Channels", "9999", ""); //Default category
                            db.insertLiveTvCategory("Favorites", "9998", ""); //Favorite category
                            for (int i = 0; i < jsonArrayCategories.length(); i++) {
                                JSONObject categoryObj = jsonArrayCategories.getJSONObject(i);
                                String id = categoryObj.getString("id");
                                String title = categoryObj.getString("caption");
                                String image = categoryObj.getString("icon_url");
                                db.insertLiveTvCategory(title, id, image);
                            }
                            // The first channel in server order becomes the stored current
                            // channel. On an empty tv_channel array, index 0 throws and the error
                            // result is sent before any channel row is written.
                            JSONObject firstChannelJson = jsonArray.getJSONObject(0);
                            String channelStreamingUrl = firstChannelJson.getString("streaming_url");
                            String channelIconUrl = firstChannelJson.getString("icon_url");
                            String channelNumber = firstChannelJson.getString("number");
                            String caption = firstChannelJson.getString("caption");
                            String channelId = firstChannelJson.getString("id");
                            db.updateGlobalValue("channel_id", channelId);
                            db.updateGlobalValue("channel_streaming_url", channelStreamingUrl);
                            db.updateGlobalValue("channel_icon_url", channelIconUrl);
                            db.updateGlobalValue("channel_caption", caption);
                            db.updateGlobalValue("channel_number", channelNumber);
                            // channel_count is the full array length, for example "120" for 120
                            // entries. It is written before the insert loop, so a later failure
                            // leaves it updated.
                            db.updateGlobalValue("channel_count", String.valueOf(jsonArray.length()));

                            // All channel rows go into one transaction, so a failure part way
                            // leaves none of them. The ? parameters bind the server strings into
                            // the SQL.
                            SQLiteDatabase database = db.getReadableDatabase();
                            database.beginTransaction();
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject channelJson = jsonArray.getJSONObject(i);
                                    JSONArray channelCategoriesJson = channelJson.getJSONArray("tv_categories");
                                    // Only the first entry of the channel's tv_categories becomes
                                    // its category. An empty array throws, which rolls back every
                                    // row inserted so far.
                                    JSONObject channelCategoryJson = channelCategoriesJson.getJSONObject(0);
                                    String channelName = channelJson.getString("caption");
                                    String channelIcon = channelJson.getString("icon_url");
                                    String channelIdApi = channelJson.getString("id");
                                    String channelPosition = channelJson.getString("number");
                                    String channelStatus = channelJson.getString("channel_status");
                                    // The comparison ignores case, so "ACTIVE" or "active" keeps
                                    // streaming_url. Any other value, for example "INACTIVE",
                                    // stores fetchApi's inactive-channel URL instead.
                                    String channelStreamUrl = channelStatus.equalsIgnoreCase("ACTIVE") ? channelJson.getString("streaming_url") : fetchApi.getInactiveChannelUrl();
                                    String numPastEpgDays = channelJson.getString("num_past_epg_days");
                                    String numFutureEpgDays = channelJson.getString("num_future_epg_days");
                                    String streamingIptvUrl = channelJson.getString("streaming_iptv_url");
                                    String channelEncryption = channelJson.getString("channel_encryption");
                                    String tvCategoryId = channelCategoryJson.getString("tv_category_id");
                                    // Every channel starts with "-" for ppv and adult and "0" for
                                    // favorite, whatever the server sends.
                                    String ppvStatus = "-";
                                    String adultStatus = "-";
                                    String favoriteStatus = "0";
                                    // Each row's last_update is seconds since the epoch taken at
                                    // its own insert, so rows from one run can differ by a second.
                                    Long tsLong = System.currentTimeMillis() / 1000;
                                    String ts = tsLong.toString();
                                    database.execSQL("INSERT INTO channels" +
                                            " (channel_name,channel_icon,channel_id,channel_streaming_url,channel_position,channel_status"+
                                            ",num_past_epg_days,num_future_epg_days,streaming_iptv_url,channel_encryption,tv_category_id" +
                                            ",ppv_status,adult_status,favorite_status,last_update)" +
                                            " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                            new Object[]{channelName, channelIcon, channelIdApi, channelStreamUrl,
                                                    channelPosition, channelStatus, numPastEpgDays, numFutureEpgDays, streamingIptvUrl, channelEncryption, tvCategoryId,
                                                    ppvStatus, adultStatus, favoriteStatus, ts});
                                }
                            } catch (Exception e) {
                                // Ends the transaction without marking it successful, which rolls
                                // back the rows inserted so far, then rethrows so the outer catch
                                // sends the error.
                                database.endTransaction();
                                throw e;
                            }
                            Long newTsLong = System.currentTimeMillis() / 1000;
                            String newTs = newTsLong.toString();
                            // The state goes to 0 before the commit; if the commit throws, the
                            // outer catch sets it back to 1.
                            fetchApi.setChannelsState(0);
                            database.setTransactionSuccessful();
                            database.endTransaction();
                            // ts_channels is written only after the commit, with a timestamp taken
                            // when the insert loop finished.
                            db.updateGlobalValue("ts_channels", newTs);
                            System.out.println("*************************************CHANNEL DONE **************************");
                            sendSuccess();
                        } catch (Exception e) {
                            handleException(e);
                            // Parse, database and network failures all end the same way: state 1
                            // and RESULT_CANCELED.
                            fetchApi.setChannelsState(1);
                            sendError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleException(error);
                fetchApi.setChannelsState(1);
                sendError();
            }
        });
        channel_request_json.setPriority(Request.Priority.HIGH);
        fetchApi.addToRequestQueue(channel_request_json);
    }

    // Loads the channels into the temp tables, then copies them into the live tables
    public void updateChannels() {
        // Same request and parsing as loadChannels, but every row goes to the temp tables. The
        // live tables are touched only in completeUpdate, after the whole download has been
        // stored.
        fetchApi.setChannelsState(1);
        final DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        username = db.getGlobalValue("username");
        password = db.getGlobalValue("password");
        final String md5Password = md5(password);
        if(!fetchApi.useMacAddress) {
            url = fetchApi.getApiUrl() + "categories_channels.php?username=" + Uri.encode(username) + "&password=" + md5Password;
            System.out.println("UPDATE Username and Password -> Channels " + fetchApi.getApiUrl() + "categories_channels.php?username=" + username);
        }else{
            url = fetchApi.getApiUrl() + "categories_channels.php?mac_address=" + fetchApi.getMacAddress();
            System.out.println("UPDATE Mac Address -> Channels " + url);
        }
        // The helper's create methods for the temp tables run before the request is queued, ahead
        // of any temp insert.
        db.createChannelsTempTable();
        db.createTvCategoryTempTable();
        PriorityJsonRequest channel_request_json = new PriorityJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject channel_data = response.getJSONObject("response");
                            JSONArray jsonArray = channel_data.getJSONArray("tv_channel");
                            JSONObject tvCategoriesJson = channel_data.getJSONObject("tv_categories");
                            JSONArray jsonArrayCategories = tvCategoriesJson.getJSONArray("tv_category");

                            System.out.println("*************************************CHANNEL UPDATE START **************************");
                            // The same two fixed categories go into the temp table and are later
                            // copied into tv_category with the server's categories.
                            db.insertTvCategoryTemp("All Channels", "9999", ""); //Default category
                            db.insertTvCategoryTemp("Favorites", "9998", ""); //Favorite category
                            for (int i = 0; i < jsonArrayCategories.length(); i++) {
                                JSONObject categoryObj = jsonArrayCategories.getJSONObject(i);
                                String id = categoryObj.getString("id");
                                String title = categoryObj.getString("caption");
                                String image = categoryObj.getString("icon_url");
                                db.insertTvCategoryTemp(title, id, image);
                            }
                            // The first channel's fields are read but not stored on this path.
                            // Reading index 0 still fails the whole update on an empty tv_channel
                            // array, before any temp channel row is written.
                            JSONObject firstChannelJson = jsonArray.getJSONObject(0);
                            String channelStreamingUrl = firstChannelJson.getString("streaming_url");
                            String channelIconUrl = firstChannelJson.getString("icon_url");
                            String channelNumber = firstChannelJson.getString("number");
                            String caption = firstChannelJson.getString("caption");
                            String channelId = firstChannelJson.getString("id");
                            // Only channel_count is refreshed here, so the stored current channel
                            // from an earlier load is left unchanged.
                            db.updateGlobalValue("channel_count", String.valueOf(jsonArray.length()));

                            SQLiteDatabase database = db.getReadableDatabase();
                            database.beginTransaction();
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject channelJson = jsonArray.getJSONObject(i);
                                    JSONArray channelCategoriesJson = channelJson.getJSONArray("tv_categories");
                                    JSONObject channelCategoryJson = channelCategoriesJson.getJSONObject(0);
                                    String channelName = channelJson.getString("caption");
                                    String channelIcon = channelJson.getString("icon_url");
                                    String channelIdApi = channelJson.getString("id");
                                    String channelPosition = channelJson.getString("number");
                                    String channelStatus = channelJson.getString("channel_status");
                                    String channelStreamUrl = channelStatus.equalsIgnoreCase("ACTIVE") ? channelJson.getString("streaming_url") : fetchApi.getInactiveChannelUrl();
                                    String numPastEpgDays = channelJson.getString("num_past_epg_days");
                                    String numFutureEpgDays = channelJson.getString("num_future_epg_days");
                                    String streamingIptvUrl = channelJson.getString("streaming_iptv_url");
                                    String channelEncryption = channelJson.getString("channel_encryption");
                                    String tvCategoryId = channelCategoryJson.getString("tv_category_id");
                                    String ppvStatus = "-";
                                    String adultStatus = "-";
                                    String favoriteStatus = "0";
                                    Long tsLong = System.currentTimeMillis() / 1000;
                                    String ts = tsLong.toString();
                                    // Rows go into channels_temp in the same column set as
                                    // channels, which the later SELECT * copy relies on.
                                    database.execSQL("INSERT INTO channels_temp" +
                                            " (channel_name,channel_icon,channel_id,channel_streaming_url,channel_position,channel_status"+
                                            ",num_past_epg_days,num_future_epg_days,streaming_iptv_url,channel_encryption,tv_category_id" +
                                            ",ppv_status,adult_status,favorite_status,last_update)" +
                                            " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                            new Object[]{channelName, channelIcon, channelIdApi, channelStreamUrl,
                                                    channelPosition, channelStatus, numPastEpgDays, numFutureEpgDays, streamingIptvUrl, channelEncryption, tvCategoryId,
                                                    ppvStatus, adultStatus, favoriteStatus, ts});
                                }
                            } catch (Exception e) {
                                // Rolls back the temp rows and rethrows. completeUpdate is then
                                // never reached, so the live tables are not touched.
                                database.endTransaction();
                                throw e;
                            }
                            Long newTsLong = System.currentTimeMillis() / 1000;
                            String newTs = newTsLong.toString();
                            fetchApi.setChannelsState(0);
                            database.setTransactionSuccessful();
                            database.endTransaction();
                            // Written once the temp rows commit, before completeUpdate copies them
                            // into the live tables.
                            db.updateGlobalValue("ts_channels", newTs);
                            System.out.println("*************************************CHANNEL UPDATE DONE **************************");
                            // completeUpdate sends the success result itself. If it throws, the
                            // catch below sets state 1 and sends an error, although ts_channels
                            // was already updated.
                            completeUpdate();
                        } catch (Exception e) {
                            handleException(e);
                            // Parse, database and network failures all end with state 1 and
                            // RESULT_CANCELED.
                            fetchApi.setChannelsState(1);
                            sendError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleException(error);
                fetchApi.setChannelsState(1);
                sendError();
            }
        });
        channel_request_json.setPriority(Request.Priority.HIGH);
        fetchApi.addToRequestQueue(channel_request_json);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("ChannelService -> onHandleIntent");
        // receiver and background are kept in fields because the Volley callbacks read them after
        // this method returns; background defaults to true.
        receiver = intent.getParcelableExtra("receiver");
        background = intent.getBooleanExtra("background", true);
        // sync defaults to false, so an intent without the extra takes the direct loadChannels
        // path.
        sync = intent.getBooleanExtra("sync", false);
        if(sync) {
            updateChannels();
        }else{
            loadChannels();
        }
    }
}
