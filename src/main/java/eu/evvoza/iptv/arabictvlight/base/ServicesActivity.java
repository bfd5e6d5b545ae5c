/*
 * Base activity that, while in the foreground, periodically starts the account, message and
 * channel services, then starts a favorites refresh once a channel load succeeds. onResume creates
 * a fresh result receiver for each service and arms a self-repeating 15-minute timer. onPause
 * clears the running flag and removes every pending timer callback. Each start method packs the
 * matching receiver into the service intent, so the receivers must exist before any start call.
 * Each network check writes its result to the shared SingletonFetchAPI.
 */
package eu.evvoza.iptv.arabictvlight.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import eu.evvoza.iptv.arabictvlight.Network.NetworkChecker;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.receivers.AccountReceiver;
import eu.evvoza.iptv.arabictvlight.receivers.ChannelReceiver;
import eu.evvoza.iptv.arabictvlight.receivers.FavoriteReceiver;
import eu.evvoza.iptv.arabictvlight.receivers.MessageReceiver;
import eu.evvoza.iptv.arabictvlight.service.AccountService;
import eu.evvoza.iptv.arabictvlight.service.ChannelService;
import eu.evvoza.iptv.arabictvlight.service.FavoriteService;
import eu.evvoza.iptv.arabictvlight.service.MessageService;

public class ServicesActivity extends AppCompatActivity {
    private AccountReceiver accountReceiver;
    private MessageReceiver messageReceiver;
    private ChannelReceiver channelReceiver;
    private FavoriteReceiver favoriteReceiver;
    /**
     * True between onResume and onPause or onDestroy; while it is false the timer body does
     * nothing.
     */
    private boolean messagingRunning;
    /**
     * Created on the thread that builds the activity, so the timer runnable runs on that thread's
     * looper.
     */
    private final Handler networkCheckHandler = new Handler();
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();

    // Every 15 minutes, while resumed and online, refreshes account, messages and channels
    private void scheduleNetworkCheck() {
        // The first run comes 15 * 60 * 1000 = 900000 ms after scheduling. The runnable re-posts
        // itself after every run, even when offline or not running, so it repeats until onPause
        // removes all callbacks.
        networkCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messagingRunning) {
                    if (isNetworkAvailable()) {
                        System.out.println("BaseActivity messagingRunning Internal Running....");
                        // The receiver fields are read when the timer fires, so the services get
                        // the instances created by the latest onResume.
                        startAccountService(true);
                        startMessageService(true);
                        startChannelService(true, true);
                    }
                }
                networkCheckHandler.postDelayed(this, 15 * 60 * 1000); }
        }, 15 * 60 * 1000);
    }

    /**
     * Also stores the result in the singleton, so other code that reads it sees the outcome of the
     * latest check.
     */
    private boolean isNetworkAvailable() {
        boolean result = new NetworkChecker(this).isConnected();
        api.setNetworkAvailable(result);
        return result;
    }

    /**
     * The receiver travels inside the intent; before setupChannelReceiver has run, the field and
     * therefore the extra are null.
     */
    public void startChannelService(boolean background, boolean sync) {
        System.out.println("ChannelService -> onStartService");
        Intent intent = new Intent(this, ChannelService.class);
        intent.putExtra("background", background);
        intent.putExtra("receiver", channelReceiver);
        intent.putExtra("sync", sync);
        startService(intent);
    }

    public void startMessageService(boolean background) {
        System.out.println("MessageService -> onStartService");
        Intent intent = new Intent(this, MessageService.class);
        intent.putExtra("background", background);
        intent.putExtra("receiver", messageReceiver);
        startService(intent);
    }

    public void startAccountService(boolean background) {
        System.out.println("AccountService -> onStartService");
        Intent intent = new Intent(this, AccountService.class);
        intent.putExtra("username", "username");
        intent.putExtra("password", "password");
        intent.putExtra("background", background);
        intent.putExtra("receiver", accountReceiver);
        startService(intent);
    }

    public void startFavoriteService(boolean background) {
        System.out.println("FavoriteService -> onStartService");
        Intent intent = new Intent(this, FavoriteService.class);
        intent.putExtra("background", background);
        intent.putExtra("receiver", favoriteReceiver);
        startService(intent);
    }

    public void setupAccountReceiver() {
        System.out.println("AccountService -> setupAccountServiceReceiver");
        // The Handler is bound to the looper of the calling thread, which for onResume is the main
        // thread.
        accountReceiver = new AccountReceiver(new Handler());
        accountReceiver.setListener(new AccountReceiver.AccountListener() {
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = resultData.getString("resultValue");
                    boolean background = resultData.getBoolean("background");
                    if (background) {
                        if (api.isOnline()) {
                            System.out.println("STATUS: case 2.2 -> " + api.isOnline());
                        }
                    }
                }
            }
        });
    }

    public void setupMessageReceiver() {
        System.out.println("MessageService -> setupMessageServiceReceiver");
        messageReceiver = new MessageReceiver(new Handler());
        messageReceiver.setListener(new MessageReceiver.MessageListener() {
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = resultData.getString("resultValue");
                    boolean background = resultData.getBoolean("background");
                }
            }
        });
    }

    public void setupChannelReceiver() {
        System.out.println("ChannelService -> setupChannelServiceReceiver");
        channelReceiver = new ChannelReceiver(new Handler());
        channelReceiver.setListener(new ChannelReceiver.ChannelListener() {
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = resultData.getString("resultValue");
                    boolean background = resultData.getBoolean("background");
                    boolean sync = resultData.getBoolean("syncStatus");
                    // Every successful channel result, from the timer or from any other caller, is
                    // followed by a background favorites refresh.
                    startFavoriteService(true);
                }
            }
        });
    }

    public void setupFavoriteReceiver() {
        System.out.println("FavoriteService -> setupFavoriteServiceReceiver");
        favoriteReceiver = new FavoriteReceiver(new Handler());
        favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = resultData.getString("resultValue");
                    boolean background = resultData.getBoolean("background");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is not removed here, because onPause, which runs before onDestroy, has already
        // removed it.
        messagingRunning = false;
        System.out.println("BaseActivity STATUS: onDestroy -> " + api.isOnline());
    }

    @Override
    public void onPause() {
        super.onPause();
        messagingRunning = false;
        // Passing null removes every pending callback and message on this handler, which stops the
        // repeating timer; without it, each resume would add another timer chain.
        networkCheckHandler.removeCallbacksAndMessages(null);
        System.out.println("BaseActivity STATUS: onPause -> " + api.isOnline());
    }

    @Override
    public void onResume() {
        super.onResume();
        messagingRunning = true;
        // The receivers are recreated on every resume before the timer is armed, so the timer
        // never sends a null receiver.
        setupMessageReceiver();
        setupChannelReceiver();
        setupAccountReceiver();
        setupFavoriteReceiver();
        scheduleNetworkCheck();
        System.out.println("BaseActivity STATUS: onResume -> " + api.isOnline());
    }
}
