/*
 * Registers the device with the account API from a background intent. onHandleIntent reads the
 * receiver, the background flag and the credentials. connectDevice then saves the credentials,
 * builds a connect_device.php GET URL and queues it at HIGH priority on the SingletonFetchAPI
 * queue. On a parsed response, the account fields go to SingletonFetchAPI, to an account row plus
 * a timestamp in DatabaseHelper, and to default SharedPreferences, and then RESULT_OK is sent. Any
 * parse or storage failure, and any network error, sets status "999" and state 1 and sends
 * RESULT_CANCELED.
 */
package eu.evvoza.iptv.arabictvlight.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import eu.evvoza.iptv.arabictvlight.Network.PriorityJsonRequest;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONObject;

public class AccountService extends IntentService {

    /**
     * Shared singleton that supplies the API URL, the MAC addresses and the request queue, and
     * receives the account state, status, user name and account JSON set below.
     */
    SingletonFetchAPI fetchApi = SingletonFetchAPI.getInstance();

    /**
     * Filled from the account JSON in onResponse and handed to DatabaseHelper.insertAccount.
     * clientIp starts empty and the others start null until a response is parsed. username and
     * password hold the values given to connectDevice, while userName holds the server's
     * user_name.
     */
    private String clientIp = "", userName, customerId, status, message, username, password, needUpdate,
            userStartDate, userEndDate, userEmail, userMobile, lat, longitude, companyIcon,
            customerMessage, stbVersion, stbBgImage, tvodImage, livetvImage, svodImage, serial, androidVersion,
            appVersion;

    /**
     * Set in onHandleIntent and echoed in the result bundles; the callbacks read it when the
     * response arrives, not when the request is queued.
     */
    private boolean background;

    /**
     * The intent must carry this extra: sendSuccess and sendError call send on it directly, so a
     * missing receiver throws NullPointerException inside the callback.
     */
    private ResultReceiver receiver;

    public AccountService() {
        super("AccountService");
    }

    /**
     * Returns the release string, for example "9", or an empty string if reading it throws.
     */
    public static String getAndroidVersion() {
        String versionName = "";
        try {
            versionName = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void handleException(Exception e) {
        e.printStackTrace();
    }

    // Device id built from the lengths of the build properties and the hardware serial
    public static String getDeviceSerial() {
        // letters is "35" followed by seven digits, each the last digit of one property's length.
        // For example, lengths 7, 6, 9, 6, 8, 7 and 8 give "357696878". Only lengths count, so
        // property strings that differ but have equal lengths give the same prefix.
        String letters = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        String deviceSerial;
        try {
            // SERIAL is read by reflection, so a missing field or a null value throws and drops to
            // the fallback below.
            String rawSerial = Build.class.getField("SERIAL").get(null).toString();
            // The int hash of letters becomes the high half of the UUID and the serial's hash the
            // low half, each sign-extended to a long, so the same inputs always give the same id.
            deviceSerial = new UUID(letters.hashCode(), rawSerial.hashCode()).toString();
        } catch (Exception e) {
            // Without a readable serial, the low half is the hash of the fixed word "serial", so
            // every such device with the same property lengths gets the same id.
            deviceSerial = new UUID(letters.hashCode(), "serial".hashCode()).toString();
        }
        return deviceSerial;
    }

    /**
     * Sends RESULT_OK with a text resultValue and the background flag. sendError puts no
     * background key, so a receiver reading it on failure gets the Bundle default.
     */
    private void sendSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("resultValue", "AccountService Result OK -> Background:" +background);
        bundle.putBoolean("background", background);
        receiver.send(Activity.RESULT_OK, bundle);
    }

    private void sendError() {
        Bundle bundle = new Bundle();
        bundle.putString("resultValue", "AccountService Result ERROR -> Background:" +background);
        receiver.send(Activity.RESULT_CANCELED, bundle);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes of s in the platform default
     * charset. It returns null only if MD5 is unavailable, and s must not be null. connectDevice
     * sends this digest in place of the password itself.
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
            // Each byte widens to a sign-extended int, and the masks keep only its low eight bits.
            // Byte -1 becomes 0xFFFFFFFF, giving nibbles 15 and 15 and the text "ff", while byte
            // 10 gives "0a". Leading zeros are therefore kept and every byte yields exactly two
            // characters.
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

    /**
     * Only the setup and the queuing run during onHandleIntent. The result is produced later in
     * the Volley callbacks, after onHandleIntent has returned.
     */
    public void connectDevice(final String user, String pass) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Falls back to an empty string when the preference key is absent, and that empty value is
        // sent as the app parameter.
        appVersion = sharedPreferences.getString("general_app_version","");
        androidVersion = getAndroidVersion();
        serial = getDeviceSerial();
        username = user;
        password = pass;
        final DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        // The credentials are stored before the request is made, so they stay saved even if the
        // connection fails. ChannelService reads them back from these global values.
        db.createAccountTable();
        db.updateGlobalValue("username", username);
        db.updateGlobalValue("password", password);
        final String md5Password = md5(pass);
        String URLaccount;
        // State 2 marks the request as pending until a callback sets 0 on success or 1 on failure.
        fetchApi.setAccountState(2);
        // Without MAC mode, the URL carries the URL-encoded username, the MD5 password and
        // from_mac, which uses the alternate MAC when the primary one is empty. In MAC mode only
        // mac_address identifies the device. Every branch appends the android version, app version
        // and serial.
        if(!fetchApi.useMacAddress) {
            if(fetchApi.getMacAddress().length() > 0) {
                URLaccount = fetchApi.getApiUrl()+"connect_device.php?username="+Uri.encode(user)+"&password="+md5Password+"&from_mac="+ fetchApi.getMacAddress()+"&android="+androidVersion+"&app="+appVersion+"&serial="+serial;
            }else{
                URLaccount = fetchApi.getApiUrl()+"connect_device.php?username="+Uri.encode(user)+"&password="+md5Password+"&from_mac="+ fetchApi.getAlternateMacAddress()+"&android="+androidVersion+"&app="+appVersion+"&serial="+serial;
            }
        }else{
            URLaccount = fetchApi.getApiUrl()+"connect_device.php?mac_address="+ fetchApi.getMacAddress()+"&android="+androidVersion+"&app="+appVersion+"&serial="+serial;
        }
        System.out.println("UPDATE Mac Address -> URLaccount:" + fetchApi.getApiUrl() + "connect_device.php");
        PriorityJsonRequest request_json = new PriorityJsonRequest(Request.Method.GET, URLaccount, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any missing key below makes getJSONObject or getString throw
                            // JSONException, which skips the remaining stores and goes to the
                            // catch. setAccountJson runs first, so the account JSON is already set
                            // even then.
                            JSONObject account_data = response.getJSONObject("response");
                            JSONObject accountJson = account_data.getJSONObject("account");
                            fetchApi.setAccountJson(accountJson);
                            userName = accountJson.getString("user_name");
                            customerId = accountJson.getString("customer_id");
                            clientIp = accountJson.getString("client_ip");
                            status = accountJson.getString("status");
                            userEmail = accountJson.getString("user_email");
                            userMobile = accountJson.getString("user_mobile");
                            userStartDate = accountJson.getString("user_start_date");
                            userEndDate = accountJson.getString("user_end_date");
                            message = accountJson.getString("message");
                            companyIcon = accountJson.getString("company_icon");
                            lat = accountJson.getString("lat");
                            longitude = accountJson.getString("long");
                            stbVersion = accountJson.getString("stb_version");
                            needUpdate = accountJson.getString("need_update");
                            customerMessage = accountJson.getString("customer_message");
                            stbBgImage = accountJson.getString("stb_bg_image");
                            tvodImage = accountJson.getString("tvod_image");
                            livetvImage = accountJson.getString("livetv_image");
                            svodImage = accountJson.getString("svod_image");

                            // Status, user name and state 0 are published before the local writes.
                            // A later failure in insertAccount or the preferences still ends in
                            // the catch, with state 1 and status "999".
                            fetchApi.setAccountStatus(status);
                            fetchApi.setUserName(userName);
                            fetchApi.setAccountState(0);
                            // Seconds since the epoch: 1700000000123 ms becomes 1700000000. The
                            // same ts goes into the ts_account global value and into the account
                            // row.
                            Long tsLong = System.currentTimeMillis() / 1000;
                            String ts = tsLong.toString();
                            db.updateGlobalValue("ts_account", ts);
                            db.insertAccount(customerId, clientIp, userName, status, userEmail, userMobile, userStartDate, userEndDate, message,
                                    companyIcon, lat, longitude, stbVersion, needUpdate, customerMessage, stbBgImage, tvodImage, livetvImage,
                                    svodImage, ts);

                            // Preferences receive the password as given, not its MD5.
                            // account_status joins message and status as "message - status".
                            // commit writes synchronously before sendSuccess runs.
                            editor.putString("account_username", username);
                            editor.putString("account_password", password);
                            editor.putString("account_customer_id", customerId);
                            editor.putString("account_email", userEmail);
                            editor.putString("general_client_ip", clientIp);
                            editor.putString("android_serial", serial);
                            editor.putString("android_version", androidVersion);
                            editor.putString("account_status", message+" - "+status);
                            editor.commit();
                            sendSuccess();
                        } catch (Exception e) {
                            handleException(e);
                            // Parse and storage failures end exactly like network errors: status
                            // "999", state 1, RESULT_CANCELED.
                            fetchApi.setAccountStatus("999");
                            fetchApi.setAccountState(1);
                            sendError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleException(error);
                fetchApi.setAccountStatus("999");
                fetchApi.setAccountState(1);
                sendError();
            }
        });
        request_json.setPriority(Request.Priority.HIGH);
        fetchApi.addToRequestQueue(request_json);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("AccountService -> onHandleIntent");
        // background defaults to true when the extra is absent. Both values are kept in fields
        // because the callbacks read them after this method returns.
        background = intent.getBooleanExtra("background", true);
        receiver = intent.getParcelableExtra("receiver");
        // The extras pass straight through. A null password makes md5 throw before any request is
        // queued, after the null has already been stored as a global value.
        connectDevice(intent.getStringExtra("username"), intent.getStringExtra("password"));
    }
}
