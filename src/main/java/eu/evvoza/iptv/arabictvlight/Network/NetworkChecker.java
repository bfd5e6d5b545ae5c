/*
 * Answers one question, whether the device is online, by asking ConnectivityManager for the active
 * network at every call. The constructor only fixes which Context that service is fetched from, so
 * one NetworkChecker can be kept and reused.
 */
package eu.evvoza.iptv.arabictvlight.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network, from ConnectivityManager's active network.
 * The answer is read afresh at each call.
 */
public class NetworkChecker {

    private final Context context;

    /**
     * Keeps the application context when there is one, so every caller asks the same
     * ConnectivityManager.
     */
    public NetworkChecker(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // A null active network gives false, and so does one that is still connecting, so only a
        // fully connected network counts.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
