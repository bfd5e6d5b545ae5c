/*
 * Plays internet radio streams through a MediaPlayer attached to a SurfaceView, and lets the user
 * change station with the D-pad, the on-screen up and down buttons, or three typed digits. The
 * current station is kept as "radio_channel_*" global values in DatabaseHelper: changeChannel and
 * selectChannel write them, and startStream, loadStationIcon and showStationCaption read them
 * back. The station's list index is mirrored in SingletonFetchAPI. Playback starts only after a
 * network check and a subscription check pass. A one-second handler tick samples connection
 * quality from the connection-class library; it runs from onResume until pause, stop or back, and
 * those also release the player.
 */
package eu.evvoza.iptv.arabictvlight.Radio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.Network.NetworkChecker;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.models.ModelAccount;
import eu.evvoza.iptv.arabictvlight.models.ModelRadio;
import eu.evvoza.iptv.arabictvlight.service.RadioService;

import java.util.List;

public class RadioActivity extends AppCompatActivity implements

        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback,
        MediaPlayer.OnInfoListener,

        View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener, View.OnTouchListener {

    // Never assigned, so lookups through it receive a null context
    private Context context;

    // Handler and runnable for refreshing network speed every seconds
    private Handler handler = new Handler();
    /**
     * Although typed as a Thread, it is never started. It is only posted to handler as a Runnable,
     * so its run method executes on the looper the handler was created on.
     */
    private Thread refreshThread;
    /**
     * Counts one-second polling ticks from 1 to 10, then wraps to 0. Pause, stop, back and resume
     * all reset it so sampling restarts on the next first tick.
     */
    private int tickCount = 0;

    // Variable to wrap the mediaPlayer instance
    private MediaPlayer mediaPlayer;
    // The surfaceHolder instance to draw our video later
    private SurfaceHolder surfaceHolder;
    // The surfaceView instance used for initiating the surfaceHolder object
    private SurfaceView surfaceView;

    private int videoWidth;
    private int videoHeight;

    // UI Elements used in layout
    private ImageButton channelUpButton;
    private ImageButton channelDownButton;
    private ImageView companyLogo;
    private ImageView stationLogo;
    private TextView stationNameView;
    private ProgressBar progressBar;

    private AudioManager audioManager;
    private boolean autoRefreshEnabled;

    // Reference to the singleton SingletonFetchAPI class
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();
    /**
     * Shared store for the current station's URL, icon, caption and position. The channel-change
     * methods write these keys, and the display and stream methods read them.
     */
    DatabaseHelper settings = DatabaseHelper.getInstance(context);

    private int idleTicks = 0;

    /**
     * Receives quality changes from ConnectionClassManager while registered. Registration happens
     * in onCreate and onResume, and removal in onPause, onStop and onBackPressed.
     */
    private class BandwidthStateListener implements ConnectionClassManager.ConnectionClassStateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality quality) {
            // Stored so later code sees the latest quality. pollBandwidth also overwrites this
            // field every tick.
            bandwidthState = quality;

            /*
             * Need to return to main thread to interact with the UI
             * (views/widgets)
             */
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    System.out.println("SpeedTest onBandwidthStateChange: " + bandwidthState.toString());
                }
            });
        }
    }

    private ConnectionClassManager bandwidthMonitor;
    private DeviceBandwidthSampler speedTest;
    private BandwidthStateListener bandwidthListener;
    /**
     * Starts as UNKNOWN until the first poll or state change replaces it.
     */
    private ConnectionQuality bandwidthState = ConnectionQuality.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        /*******************************************************************************************************/
        bandwidthMonitor = ConnectionClassManager.getInstance();

        speedTest = DeviceBandwidthSampler.getInstance();

        /*
         * The bandwidth monitor needs a listener to keep track of the
         * bandwidth state while it is running.
         */
        bandwidthListener = new BandwidthStateListener();

        // The listener is registered here and again in onResume, which runs right after onCreate.
        bandwidthMonitor.register(bandwidthListener);

        // Only builds the polling runnable. It is first posted in onResume, not here.
        createRefreshThread();
        /*******************************************************************************************************/

        // Get the surfaceview widget within the layout
        surfaceView = (SurfaceView) findViewById(R.id.SurfaceViewMediaPlayerRadio);
        // Get the surfacehodler widget of surfaceview
        surfaceHolder = surfaceView.getHolder();
        // Interfaces for monitoring changes to the surface.
        surfaceHolder.addCallback(this);
        // Requests focus for this view. If this view is not currently focusable, returns false.
        surfaceView.requestFocus();
        // Register a callback to be invoked when a key is pressed in this view.
        surfaceView.setOnKeyListener(this);
        // Register a callback to be invoked when this view is clicked.
        surfaceView.setOnClickListener(this);
        // Register a callback to be invoked when focus of this view changed.
        surfaceView.setOnFocusChangeListener(this);
        // Register a callback to receive touch events.
        surfaceView.setOnTouchListener(this);

        // Used by onKey to raise or lower the music stream volume itself, because onKey consumes
        // the volume keys.
        this.audioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);

        progressBar = (ProgressBar) this.findViewById(R.id.progressBarRadio);
        companyLogo = (ImageView) findViewById(R.id.company_logo_radio);
        stationLogo = (ImageView) this.findViewById(R.id.radio_station_logov);

        stationNameView = (TextView) this.findViewById(R.id.radio_station_textv);

        channelUpButton = (ImageButton) this.findViewById(R.id.radio_channel_up_button);
        channelDownButton = (ImageButton) this.findViewById(R.id.radio_channel_down_button);

        channelDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                channelDown();
            }
        });

        channelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                channelUp();

            }
        });

        // Shows the first account's company icon once. Nothing else in this class reloads it.
        loadCompanyLogo();

        // Shows whatever station is already stored in settings before the service reports back.
        refreshUi();

        // Fetch the stations into the RADIO table, then show and play the stored one
        Intent intent = new Intent(this, RadioService.class);
        intent.putExtra("background", false);
        // The Handler is created on the main thread here, so onReceiveResult runs on the main
        // thread and may touch views.
        intent.putExtra("receiver", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Only RESULT_OK triggers playback. Any other result code leaves the screen
                // showing the previously stored station.
                if (resultCode == RESULT_OK) {
                    startPlayback();
                    refreshUi();
                }
            }
        });
        startService(intent);

    }

    /**
     * Builds a runnable that polls bandwidth and then reposts itself one second later. It keeps
     * ticking until handler.removeCallbacks(refreshThread) is called.
     */
    private void createRefreshThread() {

        refreshThread = new Thread() {
            @Override
            public void run() {
                pollBandwidth();
                handler.postDelayed(this, 1000L);
            }
        };

    }

    /**
     * Samples run in cycles of ten ticks. Starting from 0, tick 1 starts sampling, and tick 10
     * resets the counter to 0. Ticks 11, 21 and so on therefore start sampling again, roughly
     * every ten seconds. stopSampling is only called from the pause, stop and back paths.
     */
    private void pollBandwidth() {

        bandwidthState = bandwidthMonitor.getCurrentBandwidthQuality();
        tickCount++;

        if (tickCount == 1) {
            speedTest.startSampling();
        }
        if (tickCount == 10) {
            tickCount = 0;
        }
    }


    /**
     * Number of digits already typed toward a three-digit station number: 0, 1 or 2.
     */
    private int digitStep = 0;
    private String digitBuffer = ""; // accumulates typed digits as decimal string

    /**
     * Collects exactly three digits before acting. The first digit replaces any old buffer and
     * refreshes the UI, the second is appended, and the third completes the entry. For the keys 0,
     * 0, 7 the buffer becomes "007", then "7", and tuneToPosition("7") runs. Afterwards the state
     * resets for the next number.
     */
    private void enterDigit(int digit) {
        if (digitStep == 0) {
            digitBuffer = String.valueOf(digit);
            refreshUi();
            digitStep++;
        } else if (digitStep == 1) {
            digitBuffer += String.valueOf(digit);
            digitStep++;
        } else {
            digitBuffer += String.valueOf(digit);
            digitBuffer = truncateLeadingZeroes(digitBuffer);

            tuneToPosition(digitBuffer);
            digitStep = 0;
            digitBuffer = "";
        }
    }

    /**
     * The position string must match a station's number (its radio id) exactly, ignoring case.
     * That is why leading zeros are stripped first.
     */
    private void tuneToPosition(String position) {
        // A match has already rewritten the stored station settings and the API position before
        // playback starts.
        boolean channelSelected = selectChannel(position);
        if (channelSelected) {
            startPlayback();
            refreshUi();
        } else {
            // On no match, settings and the current stream are left as they were.
            Toast.makeText(this, "No Channel at that position",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // returns normalized decimal string without leading zeros
    private static String truncateLeadingZeroes(String s) {
        try {
            return String.valueOf(Integer.parseInt(s));
        } catch (Exception e) {
            return s;
        }
    }


    private void refreshOverlay() {

    }

    /**
     * skipMemoryCache keeps Glide from reusing an in-memory bitmap, while DiskCacheStrategy.ALL
     * still lets it reuse the disk copy. The URL is whatever the last channel change stored.
     */
    private void loadStationIcon() {

        String channelIconUrl = settings.getGlobalValue("radio_channel_icon_url");

        Glide.with(this)
                .load(channelIconUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(stationLogo);

    }

    private void showStationCaption() {

        String channelCaption = settings.getGlobalValue("radio_channel_caption");

        // The caption comes from settings, so it reflects the last station written by
        // changeChannel or selectChannel.
        stationNameView.setText("Now Listening: " + channelCaption);

    }

    /**
     * Uses the first stored account only. It loads the icon when at least one account exists and
     * its icon string is neither null nor empty; otherwise the logo view is left untouched.
     */
    private void loadCompanyLogo() {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        List<ModelAccount> loginDetails = databaseHelper.getAllAccounts();

        if (databaseHelper.getAccountCount() != 0) {

            if (!(loginDetails.get(0).getCompany_icon() == null) && !(loginDetails
                    .get(0).getCompany_icon().isEmpty())) {

                Glide.with(this)
                        .load(loginDetails.get(0).getCompany_icon())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(companyLogo);

            }
        }
    }

    private Runnable refreshLoop;

    /**
     * Each call replaces the previous loop with its own runnable on handler. The runnable repeats
     * every 3000 ms until onDestroy removes it. Only the autoRefreshEnabled flag decides whether a
     * tick does any work.
     */
    private void startRefreshLoop() {

        // Removing the old runnable before replacing it keeps only one loop alive, so rapid
        // channel changes do not stack several loops.
        handler.removeCallbacks(refreshLoop);

        refreshLoop = new Runnable() {
            @Override
            public void run() {

                // A channel change sets the flag just before posting this loop. The immediate
                // first run therefore starts playback once and clears the flag, and later runs
                // stay idle until the next change.
                if (autoRefreshEnabled) {
                    startPlayback();
                    disableAutoRefresh();
                }

                handler.postDelayed(this, 3000);
            }
        };

        handler.post(refreshLoop);

    }

    /**
     * Arms the refresh loop to start playback on its next tick.
     */
    private void enableAutoRefresh() {

        autoRefreshEnabled = true;
        idleTicks = 0;

    }

    private void disableAutoRefresh() {

        autoRefreshEnabled = false;
        idleTicks = 0;

    }

    /**
     * Each branch releases the current player first, so a failed check also stops the old station.
     * Only when both checks pass is a new stream built.
     */
    private void startPlayback() {

        if (!isNetworkAvailable()) {
            releasePlayer();
            Toast.makeText(this, "No Internet!", Toast.LENGTH_LONG)
                    .show();
        } else if (!isSubscribed()) {
            releasePlayer();
            Toast.makeText(this,
                    "Subscription Problem Please contact Customer Care!",
                    Toast.LENGTH_SHORT).show();
        } else {
            releasePlayer();
            startStream();
        }
    }

    /**
     * Order matters. changeChannel must persist the new station before the icon and caption are
     * read back from settings. Playback is not started here; enabling auto refresh and starting
     * the loop makes the loop call startPlayback on its first tick.
     */
    private void channelUp() {

        progressBar.setVisibility(View.VISIBLE);
        changeChannel("up");

        api.setCurrentView("videoviewframe");

        loadStationIcon();
        showStationCaption();

        enableAutoRefresh();
        startRefreshLoop();

        refreshOverlay();

    }

    /**
     * Mirrors channelUp, moving to the previous station with the same ordering of persist, display
     * and deferred playback.
     */
    private void channelDown() {

        progressBar.setVisibility(View.VISIBLE);
        changeChannel("down");

        api.setCurrentView("videoviewframe");

        loadStationIcon();
        showStationCaption();

        enableAutoRefresh();
        startRefreshLoop();

        refreshOverlay();

    }

    /**
     * Redraws from stored settings only; it never changes the station or the player.
     */
    private void refreshUi() {

        api.setCurrentView("videoviewframe");

        loadStationIcon();
        showStationCaption();
        refreshOverlay();

    }

    /**
     * Reads the stream URL from settings, so a channel change must persist it first. Listeners are
     * attached after prepareAsync. A player created on a looper thread delivers its events through
     * that looper, so on the main thread they arrive after this method returns. On any exception
     * the error is logged and the new player is released. This method does not release an earlier
     * player itself; startPlayback does that before calling it.
     */
    private void startStream() {

        DatabaseHelper channelSettings = DatabaseHelper.getInstance(context);

        resetPlaybackState();

        String streamingURL = channelSettings
                .getGlobalValue("radio_channel_streaming_url");

        try {

            // Create a new media player and set the listeners
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(streamingURL);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
            Log.e("RadioView", "MediaPlayer error: " + e.getMessage(), e);
            releasePlayer();
        }

    }

    /**
     * Clears the video size and playback flags before each new stream and on every teardown path.
     */
    private void resetPlaybackState() {

        videoWidth = 0;
        videoHeight = 0;
        isPlaying = false;
        hasVideoSize = false;

    }

    private void startMediaPlayer() {
        mediaPlayer.start();
    }

    /**
     * Nulling the field lets every caller run this more than once without harm.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private boolean isNetworkAvailable() {

        NetworkChecker network = new NetworkChecker(this);
        return network.isConnected();

    }

    /**
     * The account counts as subscribed only when its status string equals "200", ignoring case.
     */
    private boolean isSubscribed() {

        return api.getAccountStatus().equalsIgnoreCase("200");

    }

    /**
     * Moves the shared position one step with wrap-around, then persists that station's fields as
     * global values. With 5 stations lastIndex is 4: "up" at 4 goes to 0, and "down" at 0 goes to
     * 4. Any other action string leaves the position unchanged but still rewrites the settings
     * from the current entry.
     */
    public void changeChannel(String channelAction) {

        List<ModelRadio> channelList = settings
                .getAllRadios();

        int lastIndex = settings.getRadioCount() - 1;
        System.out.println("RADIO Channel count is: " + lastIndex);
        System.out.println("RADIO Channel direction is: " + channelAction);
        System.out.println("RADIO Channel Position is: " + api.getRadioChannelPosition());

        // Changing to the next channel
        if (channelAction.equalsIgnoreCase("up")) {

            // The lower and upper ends wrap to each other so the station list behaves as a ring.
            if (api.getRadioChannelPosition() == lastIndex) {
                api.setRadioChannelPosition(0);
            } else {
                api.setRadioChannelPosition(api.getRadioChannelPosition() + 1);
            }

        }

        // Changing to the previous channel
        if (channelAction.equalsIgnoreCase("down")) {

            if (api.getRadioChannelPosition() == 0) {
                api.setRadioChannelPosition(lastIndex);
            } else {
                api.setRadioChannelPosition(api.getRadioChannelPosition() - 1);
            }

        }

        System.out.println("Radio Channel Position is: "
                + api.getRadioChannelPosition()
                + " and the direction "
                + channelAction
        );

        // The number and the id are both read from getRadio_id, so both keys store the same value.
        String radio_channel_url = channelList.get(api.getRadioChannelPosition()).getRadio_url();
        String radio_channel_ImgURL = channelList.get(api.getRadioChannelPosition()).getRadio_icon_url();
        String radio_channel_number = channelList.get(api.getRadioChannelPosition()).getRadio_id();
        String radio_channel_caption = channelList.get(api.getRadioChannelPosition()).getRadio_caption();
        String radio_channel_id = channelList.get(api.getRadioChannelPosition()).getRadio_id();
        String radio_channel_position = String.valueOf(api.getRadioChannelPosition());

        // An empty stream URL hides the spinner that the caller just showed.
        if (radio_channel_url.equalsIgnoreCase("")) {
            progressBar.setVisibility(View.GONE);
        }

        settings.updateGlobalValue("radio_channel_position",
                radio_channel_position);

        settings.updateGlobalValue("radio_channel_id", radio_channel_id);

        settings.updateGlobalValue("radio_channel_streaming_url",
                radio_channel_url);

        settings.updateGlobalValue("radio_channel_icon_url",
                radio_channel_ImgURL);

        settings.updateGlobalValue("radio_channel_caption",
                radio_channel_caption);

        settings.updateGlobalValue("radio_channel_number",
                radio_channel_number);

    }

    /**
     * Has no break, so when several entries share the number, the settings of the last match
     * win. Indexes up to getRadioCount(), so the list must hold at least that many entries.
     */
    public boolean selectChannel(String channelNumber) {

        boolean channelExist = false;
        DatabaseHelper settings = DatabaseHelper.getInstance(context);
        List<ModelRadio> channelList = settings
                .getAllRadios();
        int channelCount = settings.getRadioCount();

        for (int i = 0; i < channelCount; i++) {

            // Compares each station's id to the typed string, ignoring case, so the caller must
            // strip leading zeros first.
            if (channelList.get(i).getRadio_id()
                    .equalsIgnoreCase(channelNumber)) {

                String radio_channel_url = channelList.get(i)
                        .getRadio_url();
                String radio_channel_ImgURL = channelList.get(i)
                        .getRadio_icon_url();
                String radio_channel_number = channelList.get(i)
                        .getRadio_id();
                String radio_channel_caption = channelList.get(i)
                        .getRadio_caption();
                String radio_channel_id = channelList.get(i)
                        .getRadio_id();
                String radio_channel_position = String.valueOf(i);

                if (radio_channel_url.equalsIgnoreCase("")) {
                    progressBar.setVisibility(View.GONE);
                }

                // Writes the same six keys as changeChannel, so later reads cannot tell which path
                // chose the station.
                settings.updateGlobalValue("radio_channel_position",
                        radio_channel_position);

                settings.updateGlobalValue("radio_channel_id",
                        radio_channel_id);

                settings.updateGlobalValue("radio_channel_streaming_url",
                        radio_channel_url);

                settings.updateGlobalValue("radio_channel_icon_url",
                        radio_channel_ImgURL);

                settings.updateGlobalValue("radio_channel_caption",
                        radio_channel_caption);

                settings.updateGlobalValue("radio_channel_number",
                        radio_channel_number);

                // The index i is stored, not the typed station number.
                api.setRadioChannelPosition(i);

                channelExist = true;

            }

        }

        return channelExist;
    }

    // ////////////////////////////VIDEO
    // LISTENERS///////////////////////////////////////////////

    private boolean isPlaying;

    private boolean hasVideoSize;

    /*
     * called when the media file is ready for playback. (Android System)
     */
    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        // Start the media player
        startMediaPlayer();
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("RadioView", "onBufferingUpdate percent:" + percent);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("RadioView", "onCompletion called");
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so the completion listener is
     * also called. That listener only logs.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int more) {
        Log.e("RadioView", "onError called");
        releasePlayer();
        return false;
    }

    /*
     * called to report the video size.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaplayer, int width,
                                   int height) {
        // Calls start again when a size is reported; the width and height are not kept.
        startMediaPlayer();
    }

    // ////////////////////////////SURFACE
    // LISTENERS////////////////////////////////////////////

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log.d("RadioView", "surfaceChanged called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Log.d("RadioView", "surfaceCreated called");
        startStream();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.i("RadioView", "surfaceDestroyed called");
    }

    // //////////////////////////////BACK KEY
    // EVENT/////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        Log.i("RadioView", "onBackPressed called");
        disableAutoRefresh();
        // Releasing the MediaPlayer Resource
        releasePlayer();
        // Reset all necessary flags
        resetPlaybackState();
        speedTest.stopSampling();

        tickCount = 0;
        bandwidthMonitor.remove(bandwidthListener);
        handler.removeCallbacks(refreshThread);
        finish();
    }

    // //////////////////////////////LIFECYCLE
    // EVENTS///////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        tickCount = 0;
        bandwidthMonitor.register(bandwidthListener);

        handler.removeCallbacks(refreshThread);
        handler.postDelayed(refreshThread, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the MediaPlayer Resource
        releasePlayer();
        // Reset all necessary flags
        resetPlaybackState();
        speedTest.stopSampling();

        tickCount = 0;
        bandwidthMonitor.remove(bandwidthListener);

        handler.removeCallbacks(refreshThread);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("RadioView", "onStop called");
        disableAutoRefresh();
        // Releasing the MediaPlayer Resource
        releasePlayer();
        // Reset all necessary flags
        resetPlaybackState();
        speedTest.stopSampling();
        tickCount = 0;
        bandwidthMonitor.remove(bandwidthListener);
        handler.removeCallbacks(refreshThread);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshLoop);
    }

    // ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.d("MyMediaPlayer",
                "mediaplayer has info: " + what + "," + extra);
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.i("RadioView", "onKey called");
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    channelUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    channelDown();
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (getFragmentManager().getBackStackEntryCount() == 0) {
                        this.finish();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                    break;
                case KeyEvent.KEYCODE_NOTIFICATION:
                    refreshUi();
                    break;
                case KeyEvent.KEYCODE_0:
                    enterDigit(0);
                    break;
                case KeyEvent.KEYCODE_1:
                    enterDigit(1);
                    break;
                case KeyEvent.KEYCODE_2:
                    enterDigit(2);
                    break;
                case KeyEvent.KEYCODE_3:
                    enterDigit(3);
                    break;
                case KeyEvent.KEYCODE_4:
                    enterDigit(4);
                    break;
                case KeyEvent.KEYCODE_5:
                    enterDigit(5);
                    break;
                case KeyEvent.KEYCODE_6:
                    enterDigit(6);
                    break;
                case KeyEvent.KEYCODE_7:
                    enterDigit(7);
                    break;
                case KeyEvent.KEYCODE_8:
                    enterDigit(8);
                    break;
                case KeyEvent.KEYCODE_9:
                    enterDigit(9);
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("RadioView", "onTouch called");
        refreshUi();
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i("RadioView", "onFocusChange called");
        refreshUi();
    }

    @Override
    public void onClick(View v) {
        Log.i("RadioView", "onClick called");
        refreshUi();
    }

}
