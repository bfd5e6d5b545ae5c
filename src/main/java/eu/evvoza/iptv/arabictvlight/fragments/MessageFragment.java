/*
 * Shows one message (id, date, subject and content) in a dialog with Delete and Read buttons. The
 * four values pass from newInstance through the argument bundle, are copied to fields in onCreate,
 * and are shown in onCreateView. Either button calls sendAction, which builds a GET request to
 * android_messages.php carrying the message id and the action. It authenticates with the stored
 * username and the MD5 hex of the stored password, or with the device MAC address when
 * api.useMacAddress is set. A JSON reply tells the host "close_message_fragment" through Listener;
 * a failure is only logged.
 */
package eu.evvoza.iptv.arabictvlight.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import eu.evvoza.iptv.arabictvlight.Network.PriorityJsonRequest;
import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class MessageFragment extends DialogFragment
{

    /**
     * Singleton that supplies the API base URL, the MAC-address mode and address, the request
     * queue and the screen metrics.
     */
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    private int dialogWidth;
    private int dialogHeight;

    private TextView messageIdView;
    private TextView messageDateView;
    private TextView messageSubjectView;
    private TextView messageContentView;

    /**
     * Copied from the arguments in onCreate; they stay null if the fragment had no arguments.
     */
    private String messageId;
    private String messageDate;
    private String messageSubject;
    private String messageContent;

    private String requestUrl;

    private String username;
    private String password;

    private Button deleteButton;
    private Button readButton;

    private Listener listener;

    /**
     * The network reply arrives asynchronously and can come after onDetach has cleared listener,
     * which is why null is checked here.
     */
    private void notifyClosed()
    {
        if (listener != null)
        {
            listener.onMessageAction("close_message_fragment");
        }
    }

    public interface Listener
    {
        void onMessageAction(String action);
    }

    public MessageFragment()
    {
    }

    /**
     * These keys must match the ones read back in onCreate.
     */
    public static MessageFragment newInstance(String messageId,
                                              String messageDate,
                                              String messageSubject,
                                              String messageContent)
    {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();

        args.putString("message_id_txt", messageId);
        args.putString("message_date_txt", messageDate);
        args.putString("message_subject_txt", messageSubject);
        args.putString("message_content_txt", messageContent);

        fragment.setArguments(args);
        return fragment;
    }

    private void logError(Exception e)
    {
        e.printStackTrace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);

        messageIdView = (TextView) rootView.findViewById(R.id.tv_message_id_fragment);
        messageDateView = (TextView) rootView.findViewById(R.id.tv_message_date_fragment);
        messageSubjectView = (TextView) rootView.findViewById(R.id.tv_message_subject_fragment);
        messageContentView = (TextView) rootView.findViewById(R.id.tv_message_content_fragment);

        deleteButton = (Button) rootView.findViewById(R.id.button_delete_message_fragment);
        readButton = (Button) rootView.findViewById(R.id.button_read_message_fragment);

        // onCreate runs before onCreateView in the fragment lifecycle, so the fields are already
        // filled from the arguments here.
        messageIdView.setText(messageId);
        messageDateView.setText(messageDate);
        messageSubjectView.setText(messageSubject);
        messageContentView.setText(messageContent);

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both buttons send the same message id; only the action string differs.
                sendAction(messageId, "delete");
            }
        });

        readButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendAction(messageId, "read");
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Attaching to a host that does not implement Listener throws, so notifyClosed has a
        // receiver until detach.
        if (!(context instanceof Listener))
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        listener = (Listener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the no-argument constructor is used without setArguments;
        // the message fields then stay null.
        if (getArguments() != null)
        {
            messageId = getArguments().getString("message_id_txt");
            messageDate = getArguments().getString("message_date_txt");
            messageSubject = getArguments().getString("message_subject_txt");
            messageContent = getArguments().getString("message_content_txt");
        }
    }

    /**
     * Reads the credentials from the global values on every call and sends the action without
     * blocking. The dialog closes only from the success callback.
     */
    public void sendAction(String messageId, String action)
    {
        final DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
        username = dbHelper.getGlobalValue("username");
        password = dbHelper.getGlobalValue("password");
        // The password is sent as its MD5 hex string, not in plain text.
        String password_md5 = md5(password);

        // Devices registered by MAC address authenticate without user credentials
        if(!api.useMacAddress)
        {
            // Only the username is URI-encoded; the message id and action are appended as given. A
            // username "a b" with message 7 and action "read" gives
            // ...android_messages.php?username=a%20b&password=<32 hex
            // chars>&message=7&action=read.
            requestUrl = api.getApiUrl() + "android_messages.php?username=" + Uri.encode(username) + "&password=" + password_md5 + "&message=" + messageId + "&action=" + action;
        }
        else
        {
            requestUrl = api.getApiUrl() + "android_messages.php?mac_address=" + api.getMacAddress() + "&message=" + messageId + "&action=" + action;
        }
        // GET with a null JSON body; the reply is handled by the two listeners below.
        PriorityJsonRequest jsonRequest = new PriorityJsonRequest(
                Request.Method.GET,
                requestUrl,
                null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject)
                    {
                        try
                        {
                            // The content of the reply is ignored: any JSON response closes the
                            // dialog.
                            notifyClosed();
                        } catch (Exception e)
                        {
                            logError(e);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        // On a network or parse error the message is only printed, and the dialog
                        // stays open so the user can press a button again.
                        logError(volleyError);
                    }
                }
        );

        // HIGH priority asks the queue to send this request ahead of lower-priority ones.
        jsonRequest.setPriority(Request.Priority.HIGH);
        api.addToRequestQueue(jsonRequest);
    }

    /**
     * Returns the MD5 digest of the string's bytes, taken in the platform default charset, as
     * lowercase hex. The 16-byte digest becomes 32 characters, which matches the initial capacity
     * len << 1. The method returns null if MD5 is unavailable.
     */
    public String md5(String s)
    {
        MessageDigest digest;
        try
        {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);

            for (int i = 0; i < len; i++)
            {
                // Masking before shifting removes the sign of negative bytes, and each byte always
                // yields two digits. Byte -1 (0xFF) becomes 0xF0, then 15, which is 'f'; byte 0x0F
                // gives "0f", so leading zeros are kept.
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that a late network reply does not reach a detached host; notifyClosed checks
        // for null.
        this.listener = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Same sizing as the other dialogs: "320" and "480" densities get the screen size minus
        // 100 px wide and 50 px high, and any other density gets 800x700 pixels.
        if (getDialog() != null)
        {
            if(api.getScreenDensity().equalsIgnoreCase("320"))
            {
                dialogHeight = api.getScreenHeight() - 50;
                dialogWidth = api.getScreenWidth() - 100;
                System.out.println("320 Dpi -> dialogHeight: " + dialogHeight + " dialogWidth: " + dialogWidth);
            }
            else if(api.getScreenDensity().equalsIgnoreCase("480"))
            {
                dialogHeight = api.getScreenHeight() - 50;
                dialogWidth = api.getScreenWidth() - 100;
                System.out.println("480 Dpi -> dialogHeight: " + dialogHeight + " dialogWidth: " + dialogWidth);
            }
            else
            {
                dialogWidth = 800;
                dialogHeight = 700;
            }

            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }
}
