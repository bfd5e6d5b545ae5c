package eu.evvoza.iptv.arabictvlight.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Relays results to whichever SystemListener is set. With a non-null handler, onReceiveResult runs
 * on that handler's thread.
 */
public class SystemReceiver extends ResultReceiver {
    private SystemListener listener;

    // Constructor takes a handler
    public SystemReceiver(Handler handler) {
        super(handler);

    }

    // Setter for assigning the listener
    public void setListener(SystemListener listener) {
        this.listener = listener;
    }

    // Defines callback for sending data
    public interface SystemListener {
        // Define the method to be invoked
        public void onResult(int resultCode, Bundle resultData);
    }

    // Method which sends data back to its subscribers
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
        System.out.println("SystemReceiver -> onReceiveResult");
    }
}
