/*
 * Downloads the flat programme guide, stores it in the local database and then reports the outcome
 * to the caller's ResultReceiver. onHandleIntent reads the receiver and the background flag from
 * the intent. fetchEpg then reads the stored credentials and builds a Retrofit call that
 * authenticates by MAC address or by username and MD5 password. The call runs synchronously on the
 * IntentService worker thread, and its callback is invoked directly rather than enqueued, so every
 * row is inserted before onHandleIntent returns. The epg status in SingletonFetchAPI is 1 while
 * the work runs and is reset to 0 on both success and failure.
 */
package eu.evvoza.iptv.arabictvlight.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.interfaces.MiddlewareService;
import eu.evvoza.iptv.arabictvlight.models.ModelEPGchannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EPGService extends IntentService {

    /**
     * Appears in the text of both result bundles, but only the success bundle also carries it as
     * the "background" boolean. It defaults to true when the intent omits it.
     */
    private boolean background;
    /**
     * Taken from the intent's "receiver" extra; sendSuccess and sendError call it without a check,
     * so onHandleIntent must set it before fetchEpg runs.
     */
    private ResultReceiver resultReceiver;
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    private String username;
    private String password;

    public EPGService() {
        super("EPGService");
    }

    private void sendSuccess() {
        Bundle b = new Bundle();
        b.putString("resultValue", "EPGService Result OK -> Background:" + background);
        b.putBoolean("background", background);
        resultReceiver.send(Activity.RESULT_OK, b);
    }

    /**
     * Unlike sendSuccess, this bundle has no "background" boolean, so a receiver that reads it
     * gets Bundle's default of false.
     */
    private void sendError() {
        Bundle b = new Bundle();
        b.putString("resultValue", "EPGService Result ERROR -> Background:" + background);
        resultReceiver.send(Activity.RESULT_CANCELED, b);
    }


    // Returns the lowercase hex MD5 digest of s, or null if MD5 is unavailable.
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, and a null s throws
            // NullPointerException, which the catch below does not handle.
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            // MD5 yields 16 bytes, so the builder is sized for 32 hex characters.
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Masking with 0xf0 before the shift drops the sign extension of negative bytes;
                // for byte 0xAB these two lines append 'a' and then 'b'.
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;

    }

    public void fetchEpg() {
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        // Marked busy before any work; the success branch and the failure branch both set it back
        // to 0.
        api.setEpgStatus(1);


        username = db.getGlobalValue("username");
        password = db.getGlobalValue("password");
        // Only this hash is sent on the credential path; the plain password never goes into the
        // request.
        String md5password = md5(password);

        String apiUrl;
        if (!api.useMacAddress) {
            // Only logged, so the password hash is masked
            apiUrl  = api.getApiUrl() + "epg_flat.php?username=" + username + "&password=***";
            System.out.println("UPDATE Username and Password -> EPG: "+ apiUrl);
        } else {
            apiUrl  = api.getApiUrl() + "epg_flat.php?mac_address=" + api.getMacAddress();
            System.out.println("UPDATE Mac Address -> EPG: "+ apiUrl);
        }

        // The table is prepared before the download starts, and every row inserted below goes into
        // epg_flat.
        db.createEpgFlatTable();

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        // Retrofit needs only the base URL here; the endpoint paths come from the
        // MiddlewareService methods.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(api.getApiUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        MiddlewareService service = retrofit.create(MiddlewareService.class);

        // Chooses the MAC-address endpoint or the credential endpoint with the hashed password,
        // matching the branch logged above.
        Call<List<ModelEPGchannel>> call = api.useMacAddress ? service.getEPGwithMacAddress(api.getMacAddress()) : service.getEPGwithCredentials(username, md5password);

        Callback<List<ModelEPGchannel>> callback = new Callback<List<ModelEPGchannel>>() {
            @Override
            public void onResponse(Call<List<ModelEPGchannel>> call, Response<List<ModelEPGchannel>> response) {
                List<ModelEPGchannel> epgChannels = response.body();

                System.out.println("*************************************EPG START **************************");
                // All inserts share one transaction. If any insert throws, endTransaction runs
                // without setTransactionSuccessful and the whole batch is rolled back.
                SQLiteDatabase database = db.getReadableDatabase();
                database.beginTransaction();
                try {
                    for(int i = 0; i < epgChannels.size(); i++){
                        // String.valueOf on a null id or name stores the text "null" rather than
                        // SQL NULL.
                        String channel_id = epgChannels.get(i).channel_id;
                        String channel_name = epgChannels.get(i).channel_name_long;
                        String programme_id = epgChannels.get(i).programme_id;
                        // A missing title or description becomes an empty string, and apostrophes
                        // in both are replaced by backticks before binding.
                        String programme_name = (epgChannels.get(i).title == null ? "" : epgChannels.get(i).title);
                        String programme_desc = (epgChannels.get(i).desc_str == null ? "" : epgChannels.get(i).desc_str);
                        String programme_start = epgChannels.get(i).start_str;
                        String programme_end = epgChannels.get(i).stop_str;

                        System.out.println("EPG: " + programme_start);

                        // Unix seconds for last_update, e.g. 5,250 ms / 1000 = 5. All rows from
                        // one run get nearly the same value.
                        long TimeNowUnix = System.currentTimeMillis() / 1000L;
                        String TimeNowUnixStr = String.valueOf(TimeNowUnix);

                        // Icon, streaming URL and position are stored as '-', progress as '' and
                        // duration as '0'; only the bound values come from the response.
                        database.execSQL("INSERT INTO epg_flat (channel_name,channel_icon,channel_id,channel_streaming_url,channel_position,programme_id,programme_name,programme_desc,programme_start,programme_end,programme_progress,programme_duration,last_update) VALUES (?,'-',?,'-','-',?,?,?,?,?,'','0',?)",
                                new Object[]{String.valueOf(channel_name), String.valueOf(channel_id), String.valueOf(programme_id), programme_name.replace("'","`"), programme_desc.replace("'","`"), programme_start, programme_end, TimeNowUnixStr});

                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                api.setEpgStatus(0);
                System.out.println("*************************************EPG DONE **************************");
                sendSuccess();
            }

            @Override
            public void onFailure(Call<List<ModelEPGchannel>> call, Throwable t) {
                api.setEpgStatus(0);
                sendError();
            }
        };
        try {
            // execute blocks this worker thread. Because onResponse is called inside the try, a
            // database error during the inserts is also reported through onFailure, after the
            // rollback.
            callback.onResponse(call, call.execute());
        } catch (Exception e) {
            callback.onFailure(call, e);
        }


    }


    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("EPGService -> onHandleIntent");


        // Both extras are read before fetchEpg because the result senders depend on these fields.
        resultReceiver = intent.getParcelableExtra("receiver");
        background = intent.getBooleanExtra("background", true);

        fetchEpg();
    }
}
