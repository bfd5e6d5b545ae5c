/*
 * Polls the server's message list, counts the messages whose status is 1 and publishes the result
 * to the SingletonFetchAPI singleton and to the caller's ResultReceiver. onHandleIntent stores the
 * receiver and background flag, then fetchMessages builds the URL from the MAC address or from the
 * username and MD5 password and queues a high-priority PriorityJsonRequest. The response listener
 * resets and recomputes messageStatus and messageCount, which sendResult then reads. Only a
 * successfully parsed response reaches sendResult; both failure paths only print the stack trace.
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

public class MessageService extends IntentService {

    private boolean background;
    private ResultReceiver resultReceiver;
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    private String username;
    private String password;
    /**
     * Set to true when at least one message has status 1; recomputed on every response.
     */
    private boolean messageStatus = false;
    /**
     * The number of messages with status 1 in the last parsed response.
     */
    private int messageCount = 0;
    /**
     * Holds the request URL that fetchMessages builds for the current run.
     */
    private String url;

    public MessageService() {
        super("MessageService");
    }

    private void logError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Copies the flag and count into the shared singleton before sending, so readers of
     * SingletonFetchAPI see the same values as the receiver.
     */
    private void sendResult() {
        Bundle b = new Bundle();
        b.putString("resultValue", "MessageService Result OK -> Background:" + background);
        b.putBoolean("background", background);
        b.putBoolean("MessageStatus", messageStatus);
        b.putInt("MessageCount", messageCount);
        api.setMessageStatus(messageStatus);
        api.setMessageCount(messageCount);
        resultReceiver.send(Activity.RESULT_OK, b);
    }


    // Returns the lowercase hex MD5 digest of s, or null if MD5 is unavailable.
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Hashes the bytes in the platform default charset; a null s throws
            // NullPointerException here.
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Each byte becomes two lowercase hex digits, high nibble first, so 16 bytes give
                // 32 characters.
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;

    }

    public void fetchMessages() {
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());

        username = db.getGlobalValue("username");
        password = db.getGlobalValue("password");
        String md5password = md5(password);


        if (!api.useMacAddress) {
            // The username is URL-encoded; the hex hash is appended as is.
            url = api.getApiUrl() + "android_messages.php?username=" + Uri.encode(username) + "&password=" + md5password;
        } else {
            url = api.getApiUrl() + "android_messages.php?mac_address=" + api.getMacAddress();
        }

        PriorityJsonRequest messagesRequest = new PriorityJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    System.out.println("RESPONSE: "+response);
                    JSONObject messagesObj = response.getJSONObject("response");
                    messagesObj = messagesObj.getJSONObject("messages");
                    JSONArray messageArray = messagesObj.getJSONArray("message");
                    // Reset before counting, so a response with an empty array reports false and
                    // 0.
                    messageStatus = false;
                    messageCount = 0;

                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject obj = messageArray.getJSONObject(i);
                        String message_id = obj.getString("id");
                        // The subject, content, flag and date values are discarded, but reading
                        // them still requires each key. A missing or mistyped key throws
                        // JSONException, and sendResult is skipped.
                        obj.getString("message_subject");
                        obj.getString("message_content");
                        obj.getInt("message_flag");
                        int message_status = obj.getInt("message_status");
                        obj.getString("message_date");

                        System.out.println("RESPONSE: "+message_id);
                        // Example: statuses 1, 0, 1 give messageStatus true and messageCount 2.
                        if (message_status == 1) {
                            messageStatus = true;
                            messageCount = messageCount + 1;
                        }
                    }
                    sendResult();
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

        messagesRequest.setPriority(Request.Priority.HIGH);
        api.addToRequestQueue(messagesRequest);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        System.out.println("MessageService -> onHandleIntent");


        resultReceiver = intent.getParcelableExtra("receiver");
        background = intent.getBooleanExtra("background", true);
        fetchMessages();
    }
}
