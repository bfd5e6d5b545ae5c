/*
 * Shows the programme guide: a header with clock, date, current programme and channel, four hour
 * labels with a now-line, a vertical channel list, and a live preview played by MediaPlayer on a
 * SurfaceView. onCreate binds the views and builds the channel adapter. A player is built from the
 * singleton's stream URL in surfaceCreated, in a task that onResume delays by one second, and in a
 * one-second refresh loop whenever the URL changes. Playback starts only after both onPrepared and
 * a non-zero onVideoSizeChanged have fired. onPause cancels every handler task and releases the
 * player. Stream URL, account status and header texts come from the SingletonFetchAPI instance;
 * the channel list and the header caption and icon come from DatabaseHelper.
 */
package eu.evvoza.iptv.arabictvlight.EPG;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import eu.evvoza.iptv.arabictvlight.LiveTV.VideoMainActivity;
import eu.evvoza.iptv.arabictvlight.Network.NetworkChecker;
import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.VideoOnDemand.VODMainFragmentDynamicHorizontal;
import eu.evvoza.iptv.arabictvlight.VideoOnDemand.VODMainFragmentDynamicHorizontalMobile;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.models.ModelLiveTV;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself with each new MediaPlayer for buffering, completion, error, prepared and size
 * events, and with the SurfaceHolder for surface events.
 */
public class EPGListMainFragmentHorizontal extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnKeyListener {

    private static final String TAG = "EPGMain";
    private RecyclerView recyclerView;
    private EPGChannelAdapter channelAdapter;
    private GridLayoutManager layoutManager;
    private TextView headerTimeText;
    private TextView headerDateText;
    private LinearLayout nowLine;
    private LinearLayout hour00Layout;
    private LinearLayout hour01Layout;
    private LinearLayout hour02Layout;
    private LinearLayout hour03Layout;
    private LinearLayout hour04Layout;
    private TextView hour01Text;
    private TextView hour02Text;
    private TextView hour03Text;
    private TextView hour04Text;
    private TextView programmeNameText;
    private TextView programmeDescText;
    private ImageView channelImageView;
    private TextView channelNameText;
    private List<ModelLiveTV> channels;
    private FrameLayout subscriptionMessageLayout;
    private String lastStreamUrl;
    /**
     * True from onResume until onPause or onDestroy. While it is false, the refresh loop only
     * reposts itself.
     */
    private boolean isResumed;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set in onVideoSizeChanged and set back to zero by resetPlaybackState.
     */
    private int videoWidth;
    private int videoHeight;
    private MediaPlayer mediaPlayer;
    /**
     * Created while the activity is being constructed, so its runnables run on the main thread and
     * may touch views. The refresh loop and the one-shot onResume task share it.
     */
    private final Handler resumeHandler = new Handler();
    /**
     * Decided once in onCreate. It picks which VOD activity openVodScreen starts.
     */
    private boolean isMobileLayout = false;
    /**
     * Shared process-wide. It supplies the stream URL, account status, screen metrics and
     * programme texts, and receives the per-minute pixel width from updateNowLinePosition.
     */
    SingletonFetchAPI api = SingletonFetchAPI.getInstance();
    /**
     * Together with isPrepared, this gates startVideoPlayback: playback begins in whichever of
     * onPrepared or onVideoSizeChanged arrives second.
     */
    private boolean videoSizeKnown = false;
    private boolean isPrepared = false;
    /**
     * Changed by 8 per PAGE_UP or PAGE_DOWN press. PAGE_UP stops at 0; PAGE_DOWN is not clamped,
     * so it can go past the channel count.
     */
    private int scrollOffset = 0;

    /**
     * Shows a one-button dialog. The button's listener is empty, so pressing it only dismisses the
     * dialog.
     */
    private void showAlertDialog(Context context, String title, String message, Boolean status) {
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("DISMISS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Keeps the database's channel list in the field as well as returning it.
     */
    private List<ModelLiveTV> loadChannels() {
        channels = DatabaseHelper.getInstance(this).getAllChannels();
        return channels;
    }

    /**
     * Starts a 1000 ms loop that compares the current stream URL with the last one seen. When it
     * differs, the player is rebuilt. The header is refreshed on every tick while resumed. onPause
     * removes the loop and onResume starts it again.
     */
    private void startPeriodicRefresh() {
        // Seeds the comparison value, so the first tick compares against the URL as it was at
        // resume time.
        lastStreamUrl = api.getStreamUrl();

        resumeHandler.postDelayed(new Runnable() {
            public void run() {
                if (isResumed) {
                    if (lastStreamUrl != api.getStreamUrl()) {
                        // An empty stream URL shows the subscription message over the preview; any
                        // other URL hides it.
                        if (api.getStreamUrl().equalsIgnoreCase("")) {
                            subscriptionMessageLayout.setVisibility(View.VISIBLE);
                        } else {
                            subscriptionMessageLayout.setVisibility(View.INVISIBLE);
                        }
                        // The player is rebuilt from the new URL, and that URL is then recorded
                        // for the comparison on later ticks.
                        releasePlayer();
                        preparePlayer();
                        lastStreamUrl = api.getStreamUrl();
                    }
                    // Header texts and clock are refreshed on every tick while resumed, so they
                    // trail real time by about one second at most.
                    updateChannelInfo();
                    updateHeaderDateTime();
                }
                // Reposts until onPause removes it.
                resumeHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Begins an asynchronous load of the current stream URL into a new player that draws on
     * surfaceHolder. Every caller releases the previous player first, because this overwrites
     * mediaPlayer. The listeners are attached right after prepareAsync, while this method still
     * runs on the main thread, and the player's events are delivered through that thread's message
     * loop afterwards. On any exception the error is logged and the half-built player is released,
     * which leaves mediaPlayer null.
     */
    private void preparePlayer() {
        // Clears the flags left by any earlier player, so the new one must report both preparation
        // and a size before it starts.
        resetPlaybackState();
        String url = api.getStreamUrl();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
            releasePlayer();
        }
    }

    private void resetPlaybackState() {
        videoWidth = 0;
        videoHeight = 0;
        isPrepared = false;
        videoSizeKnown = false;
    }

    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        mediaPlayer.start();
    }

    /**
     * Does nothing when there is no player, so callers can use it without checking. Setting the
     * field to null marks that no player exists.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private boolean hasInternetConnection() {
        NetworkChecker nc = new NetworkChecker(this);
        return nc.isConnected();
    }

    /**
     * Labels the columns with the current hour and the next three, as whole hours. At 22:40 they
     * read 22:00, 23:00, 00:00 and 01:00, because HH wraps at midnight. onCreate is its only
     * caller, so the labels do not change while the screen stays open.
     */
    private void updateHourLabels() {
        Calendar startCal = Calendar.getInstance();
        Calendar hour1Cal = Calendar.getInstance();
        Calendar hour2Cal = Calendar.getInstance();
        Calendar hour3Cal = Calendar.getInstance();
        hour1Cal.add(Calendar.HOUR, 1);
        hour2Cal.add(Calendar.HOUR, 2);
        hour3Cal.add(Calendar.HOUR, 3);
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        String startHour = hourFormat.format(startCal.getTime());
        String hour1 = hourFormat.format(hour1Cal.getTime());
        String hour2 = hourFormat.format(hour2Cal.getTime());
        String hour3 = hourFormat.format(hour3Cal.getTime());
        hour01Text.setText(startHour + ":00");
        hour02Text.setText(hour1 + ":00");
        hour03Text.setText(hour2 + ":00");
        hour04Text.setText(hour3 + ":00");
    }

    /**
     * Day and month names follow the default locale and are shown in upper case; the time uses the
     * 24-hour HH:mm form.
     */
    private void updateHeaderDateTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("E dd MMM");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String date = dayFormat.format(calendar.getTime());
        String time = timeFormat.format(calendar.getTime());
        headerTimeText.setText(time);
        headerDateText.setText(date.toUpperCase());
    }

    /**
     * Places the now-line by minutes past the hour. The per-minute step is the first hour column's
     * width divided by 60 in integer division, and the offset begins after the hour00 column. With
     * a 600 px column there are 10 px per minute, so at :25 with a 150 px hour00 column the margin
     * is 150 + 250 = 400. A 630 px column also gives 10, because the remainder is dropped. Its
     * only caller is the delayed onResume task.
     */
    private void updateNowLinePosition() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        int minutes = Integer.parseInt(minuteFormat.format(calendar.getTime()));
        int pix = hour01Layout.getWidth() / 60;
        int px = pix * minutes;
        int currentMargin = px + hour00Layout.getWidth();
        api.setEpgMinuteWidth(pix);
        // The cast requires nowLine's layout parameters to be FrameLayout ones, which means its
        // parent must be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nowLine.getLayoutParams();
        params.setMargins(currentMargin, 0, 0, 0);
        nowLine.setLayoutParams(params);
    }

    /**
     * Runs on every refresh tick. Each run makes two global-value reads from the database and one
     * Glide load of the channel icon.
     */
    private void updateChannelInfo() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);

        programmeNameText.setText(api.getCurrentProgrammeText());
        programmeDescText.setText(api.getProgrammeDescription());

        channelNameText.setText(db.getGlobalValue("channel_caption"));
        Glide.with(this).load(db.getGlobalValue("channel_icon_url")).diskCacheStrategy(DiskCacheStrategy.ALL).into(channelImageView);
    }

    private void setupActionBar() {
        getSupportActionBar().setTitle("  APP");
        getSupportActionBar().setSubtitle("  Electronic Programme Guide");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void setupToolbarIcon() {
        getSupportActionBar().setIcon(R.drawable.artwork_source);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Opens live TV only when a network is connected and the account status equals "200", ignoring
     * case. Otherwise a dialog names the check that failed: ERROR 903 for the account, ERROR 900
     * for the network.
     */
    private void openLiveTvScreen() {
        if (hasInternetConnection()) {
            if (api.getAccountStatus().equalsIgnoreCase("200")) {
                startActivity(new Intent(this, VideoMainActivity.class));
            } else {
                showAlertDialog(this, "Account Alert", "Your Account is not Active Please Contact Customer care, ERROR: 903", false);
            }
        } else {
            showAlertDialog(this, "No Internet Connection", "You don't have internet connection. Please check your Settings, ERROR: 900", false);
        }
    }

    /**
     * Makes the same two checks as openLiveTvScreen, but reports an inactive account with a short
     * toast. Both VOD activities receive vod_type "TVOD", and isMobileLayout chooses between them.
     */
    private void openVodScreen() {
        if (hasInternetConnection()) {
            if (api.getAccountStatus().equalsIgnoreCase("200")) {
                if (isMobileLayout) {
                    Intent intent = new Intent(this, VODMainFragmentDynamicHorizontalMobile.class);
                    intent.putExtra("vod_type", "TVOD");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, VODMainFragmentDynamicHorizontal.class);
                    intent.putExtra("vod_type", "TVOD");
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, "Your Account is not Active, Please Contact Customer Support", Toast.LENGTH_SHORT).show();
            }
        } else {
            showAlertDialog(this, "No Internet Connection", "You don't have internet connection. Please check your Settings", false);
        }
    }

    public void onBackPressed() {
        this.finish();
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(TAG, "onBufferingUpdate percent:" + percent);
    }

    /**
     * Only logs. The player is neither released nor restarted here, so a stream that has ended
     * stays stopped until the URL changes or the screen resumes.
     */
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion called");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_epg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The two setup calls that follow use getSupportActionBar(), which depends on the toolbar
        // installed above.
        if (toolbar != null) {
            toolbar.setTitle(null);
        }
        setupActionBar();
        setupToolbarIcon();
        //Device Dimensions Checker
        if (api.getScreenResolution().equalsIgnoreCase("1280x720") && api.getScreenDensity().equalsIgnoreCase("320")) {
            isMobileLayout = true;
            Log.i("MOBILE", "MAIN FragmentTracker");
        }
        headerTimeText = (TextView) findViewById(R.id.epg_header_time);
        headerDateText = (TextView) findViewById(R.id.epg_header_date);
        subscriptionMessageLayout = (FrameLayout) findViewById(R.id.epg_subscription_message_framelayout);
        // Stays hidden until a refresh tick sees an empty stream URL.
        subscriptionMessageLayout.setVisibility(View.INVISIBLE);
        nowLine = (LinearLayout) findViewById(R.id.now_line);

        hour01Text = (TextView) findViewById(R.id.epg_hour_01);
        hour02Text = (TextView) findViewById(R.id.epg_hour_02);
        hour03Text = (TextView) findViewById(R.id.epg_hour_03);
        hour04Text = (TextView) findViewById(R.id.epg_hour_04);
        programmeDescText = (TextView) findViewById(R.id.epg_header_programme_desc);
        channelNameText = (TextView) findViewById(R.id.epg_header_channel_name);
        programmeNameText = (TextView) findViewById(R.id.epg_header_programme_name);
        channelImageView = (ImageView) findViewById(R.id.epg_header_channel_image);
        updateHourLabels();
        hour00Layout = (LinearLayout) findViewById(R.id.epg_hour_00_linear);
        hour01Layout = (LinearLayout) findViewById(R.id.epg_hour_01_linear);
        hour02Layout = (LinearLayout) findViewById(R.id.epg_hour_02_linear);
        hour03Layout = (LinearLayout) findViewById(R.id.epg_hour_03_linear);
        hour04Layout = (LinearLayout) findViewById(R.id.epg_hour_04_linear);
        //SurfaceView Video Player
        surfaceView = (SurfaceView) findViewById(R.id.SurfaceViewMediaPlayerEPG);
        surfaceHolder = surfaceView.getHolder();
        // After this registration, surfaceCreated builds a player once the surface is ready.
        surfaceHolder.addCallback(this);
        // This local shadows the channels field, which loadChannels has already set to the same
        // list.
        List<ModelLiveTV> channels = loadChannels();
        //EPG Recycler View setup
        layoutManager = new GridLayoutManager(this, 1) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return getHeight();
            }
        };
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView = (RecyclerView) findViewById(R.id.epg_recycler_view_horizontal);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        channelAdapter = new EPGChannelAdapter(this, channels);
        recyclerView.setAdapter(channelAdapter);
    }

    /**
     * The search listener returns false for both change and submit, which leaves the SearchView to
     * its default handling. Returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.epg_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_epg_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        MenuItemCompat.OnActionExpandListener listener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        };

        return true;
    }

    /**
     * Releases the player and clears the playback flags. Android runs onPause, which removes the
     * handler tasks, before onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isResumed = false;
        releasePlayer();
        resetPlaybackState();
    }

    /**
     * Returning false reports the error as not handled. No new player is built here; the next one
     * comes from a stream URL change, onResume or surfaceCreated.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        System.out.println("KeyCode: " + keyCode + " KeyEvent: " + event);
        return false;
    }

    /**
     * Handles page up, page down and back itself, and returns false for any other key.
     * super.onKeyDown is never called, so no key gets the activity's default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        System.out.println("keyCode is:" + keyCode + " Event: " + event);

        // These positions are computed only for the debug print below.
        int fv = layoutManager.findFirstVisibleItemPosition();
        int fvc = layoutManager.findFirstCompletelyVisibleItemPosition();
        int fl = layoutManager.findLastVisibleItemPosition();
        int flc = layoutManager.findLastCompletelyVisibleItemPosition();
        int sbp = recyclerView.getVerticalScrollbarPosition();
        System.out.println("fv: " + fv + " fvc: " + fvc + " fl: " + fl + " flc: " + flc + " sbp: " + sbp);

        if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            // From 16, PAGE_UP goes to 8; from 0 it stays at 0.
            scrollOffset = Math.max(0, scrollOffset - 8);
            // scrollToPosition only brings row scrollOffset into view and does not necessarily put
            // it at the top.
            recyclerView.scrollToPosition(scrollOffset);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            scrollOffset += 8;
            recyclerView.scrollToPosition(scrollOffset);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_epg_tv:
                openLiveTvScreen();
                Log.i(TAG, "onOptionsItemSelected action_epg_tv");
                return true;
            case R.id.action_epg_vod:
                openVodScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removes the refresh loop and the delayed player setup of onResume, and clears isResumed.
     * Hiding the surface and releasing the player leave nothing playing while paused.
     */
    public void onPause() {
        super.onPause();
        resumeHandler.removeCallbacksAndMessages(null);
        isResumed = false;
        // Setting the SurfaceView to GONE destroys its surface. Making it VISIBLE again leads to a
        // new surfaceCreated call.
        surfaceView.setVisibility(View.GONE);
        releasePlayer();
        resetPlaybackState();
        Log.e("OnPause", "EPGMain Fragment");
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        isPrepared = true;
        // isPrepared was just set, so only videoSizeKnown decides whether playback starts here.
        if (isPrepared && videoSizeKnown) {
            startVideoPlayback();
        }
    }

    /**
     * The player setup and the first refresh tick are both delayed 1000 ms on the same handler.
     * The setup is posted first, so it runs first.
     */
    public void onResume() {
        super.onResume();

        resumeHandler.postDelayed(new Runnable() {
            public void run() {
                // Showing the surface again also brings a surfaceCreated call, which releases this
                // player and builds another.
                surfaceView.setVisibility(View.VISIBLE);
                releasePlayer();
                preparePlayer();
                updateNowLinePosition();
            }
        }, 1000);

        // Both runnables run later on the main thread, so they see this value as true.
        isResumed = true;
        startPeriodicRefresh();
        Log.i("onResume", "EPGMain Fragment");
    }

    /**
     * A zero width or height leaves videoSizeKnown false. A stream that never reports a non-zero
     * size therefore never starts playing.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
        } else {
            Log.i(TAG, "Known video width(" + width + ") or height(" + height + ")");
            videoSizeKnown = true;
            videoWidth = width;
            videoHeight = height;
            if (isPrepared && videoSizeKnown) {
                startVideoPlayback();
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged called");

    }

    /**
     * Builds a player as soon as the surface exists, using the stream URL at that moment, in place
     * of any player built before.
     */
    public void surfaceCreated(SurfaceHolder holder)

    {
        Log.d(TAG, "surfaceCreated called");
        releasePlayer();
        preparePlayer();

    }

    /**
     * Only logs. The player is released in onPause, onDestroy, onError and before each rebuild,
     * not when the surface goes away.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed called");
    }
}
