/*
 * Plays one live TV channel full screen with MediaPlayer on a SurfaceView, and lets the user
 * change channel by D-pad, swipe, typed number or a channel list dialog. Each channel change
 * writes the chosen channel's URL, id, icon, caption and number into DatabaseHelper global values
 * and its list index into fetchApi. startStream later reads channel_streaming_url back from there.
 * Playback begins once the surface exists, and the player starts only after both onPrepared and a
 * non-zero onVideoSizeChanged have arrived. Two main-thread handlers run loops: one reloads edited
 * timeshift URLs and ends typed entries every 2 seconds, the other restarts playback after D-pad
 * or swipe channel changes.
 */
package eu.evvoza.iptv.arabictvlight.LiveTV;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.beardedhen.androidbootstrap.BootstrapProgressBar;

import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.base.ServicesActivity;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.data.FavoriteUpdater;
import eu.evvoza.iptv.arabictvlight.fragments.ChannelListFragment;
import eu.evvoza.iptv.arabictvlight.Network.NetworkChecker;
import eu.evvoza.iptv.arabictvlight.models.ModelEPG;
import eu.evvoza.iptv.arabictvlight.models.ModelLiveTV;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VideoMainActivity extends ServicesActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, TouchGestureListener.OnSwipeListener, ChannelListFragment.Listener {

    /**
     * State read and written here: the channel list index, the EPG fields updateEpg fills, account
     * status, the timeshift window length, the selected channel id and the reload flag the status
     * loop checks.
     */
    SingletonFetchAPI fetchApi = SingletonFetchAPI.getInstance();
    private ProgressBar progressBar;
    private ImageButton listViewButton;
    private ImageButton addFavoriteButton;
    private ImageButton removeFavoriteButton;
    private ImageButton reloadChannelButton;
    private TextView clockText;
    private TextView categoryNameText;
    /**
     * Built with this activity during field initialisation, before onCreate runs; it records
     * favourites alongside the database flags that addToFavorites and removeFromFavorites set.
     */
    FavoriteUpdater favoritesManager = new FavoriteUpdater(this);
    private int refreshCounter = 0;
    private TouchGestureListener touchHandler;
    private Animation fadeInAnimation;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private int videoWidth;
    private int videoHeight;
    /**
     * Start gate: the player starts only when videoSizeKnown and playerPrepared are both true,
     * whichever callback arrives second. Both are cleared before each new player and on pause,
     * stop and exit.
     */
    private boolean videoSizeKnown = false;
    private boolean playerPrepared = false;
    /**
     * Set in onResume and cleared in onPause; the status loop reloads timeshift URLs and commits
     * typed numbers only while it is true.
     */
    private boolean isActive;
    /**
     * Digits typed in the current entry, from 0 to 3. The fourth digit tunes without incrementing
     * it, and the delayed tune runnable resets it to 0 together with digitBuffer.
     */
    private int digitEntryCount = 0;
    private String digitBuffer = "";
    /**
     * True from the first typed digit until tuneToPosition runs; while it is set, updateInfoBar
     * leaves the typed digits on the position display.
     */
    private boolean channelEntryActive = false;
    private TextView textViewChannelNumber;
    private TextView textViewChannelName;
    private TextView textViewCurrentProgramme;
    private TextView textViewNextProgramme;
    private TextView infobarEpgTime;
    private FrameLayout subscription_message_framelayout;
    private FrameLayout top_left_bar;
    private FrameLayout channel_number_layout;
    private RelativeLayout infobar;
    private TextView tv_livetv_txt;
    private ImageView imageChannel;
    private BootstrapProgressBar progressBarCurrent;
    private TextView progressTextView;
    private TextView progressRecTextView;
    private TextView textViewChannelPositionDisplay;
    private TextView nextLabel;
    private boolean refreshPending;
    private boolean isResumed;
    /**
     * Set by startStream when the stored URL contains "timeshift"; D-pad left and right step the
     * window only while it is true.
     */
    private boolean timeshiftEnabled = false;
    private SeekBar sb_timeshift;
    private TextView tv_timeshift_time;
    private AudioManager audioManager;
    /**
     * Derived as timeshiftSeconds / 100 with integer division, so a 7200-second window gives 72
     * and any window under 100 seconds gives 0.
     */
    private int secondsPerPercent;
    /**
     * Position in the timeshift window from 0 to 100, where 100 is the live edge and lower values
     * lie further back.
     */
    private int timeshiftPercent;
    private int percentStep;
    /**
     * Target URL built by the seek bar and D-pad steps. The status loop compares it with
     * lastTimeshiftUrl, the URL it last acted on, and a difference triggers a reload.
     */
    private String timeshiftUrl = "";
    private String lastTimeshiftUrl = "";
    /**
     * Status loop ticks counted while a typed entry is pending.
     */
    private int entryTicks = 0;
    private ImageView iv_new_message_livetv;
    private ImageView iv_rec_livetv;
    /**
     * Status loop handler, started in onCreate and cleared in onDestroy.
     */
    private final Handler statusHandler = new Handler();
    /**
     * Carries startRefreshLoop's check; cleared on each restart of that loop and in onDestroy.
     */
    private final Handler refreshHandler = new Handler();

    /**
     * Does nothing when no player exists, so callers can release before every new player; nulling
     * the field keeps later calls away from a released instance.
     */
    private void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Wires the on-screen list, favourite and reload buttons to the same actions the remote keys
     * trigger in onKey.
     */
    private void setupButtons() {
        this.listViewButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                VideoMainActivity.this.showChannelList();
            }
        });
        this.addFavoriteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                VideoMainActivity.this.addToFavorites();
            }
        });
        this.removeFavoriteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                VideoMainActivity.this.removeFromFavorites();
            }
        });
        // Reload goes through the network and subscription checks rather than calling startStream
        // directly.
        this.reloadChannelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                VideoMainActivity.this.startPlaybackChecked();
            }
        });
    }

    /**
     * INVISIBLE keeps these views' layout space while hidden.
     */
    private void hideOverlays() {
        // Called last in onCreate, after refreshAll, so these overlays start hidden.
        this.subscription_message_framelayout.setVisibility(View.INVISIBLE);
        this.top_left_bar.setVisibility(View.INVISIBLE);
        this.iv_new_message_livetv.setVisibility(View.INVISIBLE);
        this.tv_timeshift_time.setVisibility(View.INVISIBLE);
        this.iv_rec_livetv.setVisibility(View.INVISIBLE);
        this.tv_livetv_txt.setVisibility(View.INVISIBLE);
    }

    /**
     * Both buttons act on the channel_id stored at the moment of the click, not when the dialog
     * opened.
     */
    private void showFavoritesMenu() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Favorites");
        builder.setPositiveButton("Add Favorite", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                VideoMainActivity.this.addToFavorites();
            }
        });
        builder.setNegativeButton("Remove Favorite", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                VideoMainActivity.this.removeFromFavorites();
            }
        });
        builder.create().show();
    }

    /**
     * The "Channel List" tag must match the one dismissDialog looks up in onChannelSelected.
     */
    private void showChannelList() {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        ChannelListFragment channelListFragmentInstance = ChannelListFragment.newInstance("Channel List", "");
        channelListFragmentInstance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        channelListFragmentInstance.show(supportFragmentManager, "Channel List");
    }

    /**
     * Shows the stored tv_category_name; called from updateInfoBar and again after a channel is
     * picked from the list.
     */
    private void updateCategoryName() {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.categoryNameText.setText(databaseHelperInstance.getGlobalValue("tv_category_name"));
    }

    // Every 2 seconds: reload the stream when the timeshift URL changed, finish a pending
    // channel number entry and update the new message icon.
    private void startStatusLoop() {
        // statusHandler, created without a Looper, binds to the main thread that builds the
        // activity. That lets the runnable touch views. onDestroy removes the loop.
        this.statusHandler.postDelayed(new Runnable() {

            public void run() {
                if (VideoMainActivity.this.isActive) {
                    // Seek bar and D-pad steps only change timeshiftUrl; the reload happens here,
                    // at most once per 2-second tick, so several quick steps collapse into one
                    // restart.
                    if (!VideoMainActivity.this.lastTimeshiftUrl.equalsIgnoreCase(VideoMainActivity.this.timeshiftUrl)) {
                        System.out.println("SeekBar -> channelChangeService ...." + VideoMainActivity.this.timeshiftUrl);
                        // lastTimeshiftUrl is updated even when reloadOnUrlChange is off, so a
                        // skipped change is not retried on later ticks.
                        if (VideoMainActivity.this.fetchApi.reloadOnUrlChange) {
                            try {
                                // startPlayback releases the current player and plays timeshiftUrl
                                // directly, leaving channel_streaming_url unchanged, so each later
                                // step rebuilds from the original stored URL.
                                VideoMainActivity.this.startPlayback(VideoMainActivity.this.timeshiftUrl);
                                // The spinner stays until the new player is both prepared and
                                // sized.
                                VideoMainActivity.this.progressBar.setVisibility(View.VISIBLE);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        VideoMainActivity.this.lastTimeshiftUrl = VideoMainActivity.this.timeshiftUrl;
                    }

                    if (VideoMainActivity.this.channelEntryActive) {
                        // A partial channel number is committed when entryTicks has passed 1.
                        // Counting from 0, that is the third tick after entry began, about 4–6
                        // seconds after the first digit. onDigitPressed resets the counter when a
                        // new entry begins.
                        if (VideoMainActivity.this.entryTicks > 1) {
                            VideoMainActivity.this.switchToEnteredChannel();
                            VideoMainActivity.this.entryTicks = 0;
                        }

                        ++VideoMainActivity.this.entryTicks;
                    }
                }

                // Sits outside the isActive check, so the message icon keeps updating while the
                // activity is paused.
                VideoMainActivity.this.updateNewMessageIcon();
                // Re-posts itself; only onDestroy's removeCallbacksAndMessages ends the loop.
                VideoMainActivity.this.statusHandler.postDelayed(this, 2000L);
            }
        }, 2000L);
    }

    /**
     * Commits a partial entry for the status loop. After one second the buffer loses its leading
     * zeros, so "05" tunes to position "5", then the count and buffer are cleared for the next
     * entry.
     */
    private void switchToEnteredChannel() {
        Toast.makeText(this, "Loading Channel at postiion " + this.digitBuffer, Toast.LENGTH_SHORT).show();
        // Created on the main thread, so the delayed runnable runs there and can update views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                VideoMainActivity.this.digitBuffer = VideoMainActivity.stripLeadingZeros(VideoMainActivity.this.digitBuffer);
                VideoMainActivity.this.tuneToPosition(VideoMainActivity.this.digitBuffer);
                VideoMainActivity.this.digitEntryCount = 0;
                VideoMainActivity.this.digitBuffer = "";
            }
        }, 1000L);
    }

    private boolean isNetworkAvailable() {
        return (new NetworkChecker(this)).isConnected();
    }

    /**
     * Subscribed only when the account status equals "200", ignoring case; any other status blocks
     * playback in startPlaybackChecked.
     */
    private boolean isSubscribed() {
        if (this.fetchApi.getAccountStatus().equalsIgnoreCase("200")) {
            return true;
        }
        return false;
    }

    private void updateNewMessageIcon() {
        if (this.fetchApi.hasNewMessage()) {
            this.iv_new_message_livetv.setVisibility(View.VISIBLE);
        } else {
            this.iv_new_message_livetv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * onProgressChanged fires for user drags and also for setProgress calls that change the value,
     * as in the D-pad steps and startStream, so each of those runs seekTimeshift too.
     * onStopTrackingTouch repeats seekTimeshift with the final value.
     */
    private void setupTimeshiftSeekBar() {
        this.sb_timeshift.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                System.out.println("SeekBar -> onProgressChanged:" + String.valueOf(progress));
                VideoMainActivity.this.seekTimeshift(progress);
            }

            public void onStartTrackingTouch(SeekBar bar) {
                int progress = bar.getProgress();
                System.out.println("SeekBar -> onStartTrackingTouch:" + String.valueOf(progress));
            }

            public void onStopTrackingTouch(SeekBar bar) {
                int progress = bar.getProgress();
                System.out.println("SeekBar -> onStopTrackingTouch:" + String.valueOf(progress));
                VideoMainActivity.this.seekTimeshift(progress);
            }
        });
    }

    /**
     * Steps one percent toward live, each call restarting from the stored channel URL and
     * rewriting only its timeshift segment. With a 7200-second window, 40 becomes 41: 41 * 72 =
     * 2952, offset 7200 - 2952 = 4248, so the URL gets timeshift-4248.m3u8. From 99 the step
     * reaches 100 with offset 0; the next press takes the first branch.
     */
    private void timeshiftForward() {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.timeshiftUrl = databaseHelperInstance.getGlobalValue("channel_streaming_url");
        this.secondsPerPercent = this.fetchApi.timeshiftSeconds / 100;
        this.percentStep = 1;
        String percentText;
        // At the live edge the URL is not rewritten, so the status loop reloads the stored URL as
        // it is.
        if (this.timeshiftPercent == 100) {
            this.sb_timeshift.setProgress(100);
            percentText = String.valueOf(this.timeshiftPercent) + "%";
            this.progressRecTextView.setText(percentText);
            this.refreshAll();
            this.tv_timeshift_time.setVisibility(View.INVISIBLE);
            this.iv_rec_livetv.setVisibility(View.INVISIBLE);
            this.tv_livetv_txt.setVisibility(View.VISIBLE);
            this.tv_timeshift_time.setText("");
        } else {
            this.timeshiftPercent += this.percentStep;
            this.sb_timeshift.setProgress(this.timeshiftPercent);
            percentText = String.valueOf(this.timeshiftPercent) + "%";
            this.progressRecTextView.setText(percentText);
            this.tv_timeshift_time.setVisibility(View.VISIBLE);
            this.iv_rec_livetv.setVisibility(View.VISIBLE);
            this.tv_livetv_txt.setVisibility(View.INVISIBLE);
            int elapsedSeconds = this.timeshiftPercent * this.secondsPerPercent;
            int offsetSeconds = this.fetchApi.timeshiftSeconds - elapsedSeconds;
            this.refreshAll();
            this.tv_timeshift_time.setText("Watching: " + this.formatTimeshiftTime(offsetSeconds));
            String segment = "timeshift-" + offsetSeconds + ".m3u8";
            // The dots in the pattern match any character and .* is greedy, so everything from the
            // first "timeshift-" to the last "m3u8" is replaced by the one segment name.
            this.timeshiftUrl = this.timeshiftUrl.replaceAll("(timeshift-.*.m3u8)", segment);
        }

    }

    /**
     * Steps one percent further back. From 1 it reaches 0: elapsed is 0, so the offset is the
     * whole window, giving timeshift-7200.m3u8 for a 7200-second window. At 0 it moves no further
     * and the label shows the full window.
     */
    private void timeshiftBack() {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.timeshiftUrl = databaseHelperInstance.getGlobalValue("channel_streaming_url");
        this.secondsPerPercent = this.fetchApi.timeshiftSeconds / 100;
        this.percentStep = 1;
        if (this.timeshiftPercent == 0) {
            this.sb_timeshift.setProgress(0);
            this.progressRecTextView.setText("0%");
            this.tv_timeshift_time.setText("Watching: " + this.formatTimeshiftTime(this.fetchApi.timeshiftSeconds));
            this.tv_timeshift_time.setVisibility(View.VISIBLE);
            this.iv_rec_livetv.setVisibility(View.VISIBLE);
            this.tv_livetv_txt.setVisibility(View.INVISIBLE);
            this.refreshAll();
        } else {
            this.timeshiftPercent -= this.percentStep;
            this.sb_timeshift.setProgress(this.timeshiftPercent);
            String percentText = String.valueOf(this.timeshiftPercent) + "%";
            this.progressRecTextView.setText(percentText);
            this.tv_timeshift_time.setVisibility(View.VISIBLE);
            this.iv_rec_livetv.setVisibility(View.VISIBLE);
            this.tv_livetv_txt.setVisibility(View.INVISIBLE);
            int elapsedSeconds = this.timeshiftPercent * this.secondsPerPercent;
            int offsetSeconds = this.fetchApi.timeshiftSeconds - elapsedSeconds;
            this.refreshAll();
            this.tv_timeshift_time.setText("Watching: " + this.formatTimeshiftTime(offsetSeconds));
            String segment = "timeshift-" + offsetSeconds + ".m3u8";
            this.timeshiftUrl = this.timeshiftUrl.replaceAll("(timeshift-.*.m3u8)", segment);
        }

    }

    /**
     * Builds a channel number of up to four digits, padding the display to four places, so typing
     * 0, 0, 7 shows ---0, --00 and -007. The first digit also resets entryTicks so the status
     * loop's timeout starts fresh. A fourth digit tunes after one second by itself; shorter
     * entries are committed by the status loop.
     */
    private void onDigitPressed(int digit) {
        if (this.digitEntryCount == 0) {
            this.entryTicks = 0;
            this.channelEntryActive = true;
            this.digitBuffer = String.valueOf(digit);
            this.textViewChannelPositionDisplay.requestFocus();
            this.textViewChannelPositionDisplay.setText("---" + this.digitBuffer);
            this.refreshAll();
            ++this.digitEntryCount;
        } else if (this.digitEntryCount == 1) {
            this.channelEntryActive = true;
            this.digitBuffer = this.digitBuffer + String.valueOf(digit);
            this.textViewChannelPositionDisplay.setText("--" + this.digitBuffer);
            this.refreshAll();
            ++this.digitEntryCount;
        } else if (this.digitEntryCount == 2) {
            this.channelEntryActive = true;
            this.digitBuffer = this.digitBuffer + String.valueOf(digit);
            this.textViewChannelPositionDisplay.setText("-" + this.digitBuffer);
            this.refreshAll();
            ++this.digitEntryCount;
        } else {
            // The count stays at 3 until the delayed runnable resets it, so a digit typed within
            // that second lands in this branch again and is appended.
            this.channelEntryActive = true;
            this.digitBuffer = this.digitBuffer + String.valueOf(digit);
            this.textViewChannelPositionDisplay.setText(" " + this.digitBuffer);
            this.refreshAll();
            Toast.makeText(this, "Loading Channel at postiion " + this.digitBuffer, Toast.LENGTH_SHORT).show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    // Typed zeros are stripped before the lookup, so 0072 searches for position
                    // 72.
                    VideoMainActivity.this.digitBuffer = VideoMainActivity.stripLeadingZeros(VideoMainActivity.this.digitBuffer);
                    VideoMainActivity.this.tuneToPosition(VideoMainActivity.this.digitBuffer);
                    VideoMainActivity.this.digitEntryCount = 0;
                    VideoMainActivity.this.digitBuffer = "";
                }
            }, 1000L);
        }

    }

    /**
     * Fills fetchApi's now and next fields for one channel. Every field is first reset to
     * placeholders, so a channel without EPG rows shows "No Programme Available" rather than the
     * previous channel's data. Start and end are epoch milliseconds stored as strings.
     */
    private void updateEpg(int channelId) {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.fetchApi.setCurrentProgrammeData("");
        this.fetchApi.setCurrentProgrammeId("");
        this.fetchApi.setCurrentProgrammeName("Now: No Programme Available");
        this.fetchApi.setCurrentProgrammeDesc("");
        this.fetchApi.setCurrentProgrammeStart("");
        this.fetchApi.setCurrentProgrammeEnd("");
        this.fetchApi.setNextProgrammeData("");
        this.fetchApi.setNextProgrammeId("");
        this.fetchApi.setNextProgrammeName("No Programme Available");
        this.fetchApi.setNextProgrammeDesc("");
        this.fetchApi.setNextProgrammeStart("");
        this.fetchApi.setNextProgrammeEnd("");
        this.fetchApi.setCurrentProgrammeProgress(0);
        Long now = System.currentTimeMillis();
        List<ModelEPG> programmes = databaseHelperInstance.getEpgForChannel(String.valueOf(channelId));
        int nextFound = 0;

        // The bound comes from getEpgCount, so it must not exceed the size of the list from
        // getEpgForChannel.
        for (int index = 0; index < databaseHelperInstance.getEpgCount(String.valueOf(channelId)); ++index) {
            String programmeId = programmes.get(index).getProgramme_id();
            String programmeName = programmes.get(index).getProgramme_name();
            String programmeDesc = programmes.get(index).getProgramme_desc();
            String programmeStart = programmes.get(index).getProgramme_start();
            String programmeEnd = programmes.get(index).getProgramme_end();
            Long start = Long.valueOf(programmeStart);
            Long end = Long.valueOf(programmeEnd);
            // Long.compareTo returns -1, 0 or 1, so a programme starting or ending exactly now
            // matches neither branch below.
            int startCompare = start.compareTo(now);
            int endCompare = end.compareTo(now);

            // Programme running now
            if (startCompare == -1 && endCompare == 1) {
                // If several rows cover now, each overwrites the one before, so the last in list
                // order wins.
                this.fetchApi.setCurrentProgrammeId(programmeId);
                this.fetchApi.setCurrentProgrammeName("Now: " + programmeName);
                this.fetchApi.setCurrentProgrammeDesc(programmeDesc);
                this.fetchApi.setCurrentProgrammeStart(formatHourMinute(start.toString()));
                this.fetchApi.setCurrentProgrammeEnd(formatHourMinute(end.toString()));
                // Minutes are truncated by long division before the float maths. For a 60-minute
                // programme with 45 minutes left, progress is (60 - 45) / 60 * 100 = 25.
                float durationMinutes = (end - start) / 1000L / 60L;
                int progress = (int) ((durationMinutes - (end - now) / 1000L / 60L) / durationMinutes * 100.0F);
                this.fetchApi.setCurrentProgrammeProgress(progress);
            }

            // First programme still to come
            if (startCompare == 1 && endCompare == 1 && nextFound == 0) {
                // nextFound stops later rows from replacing this one, so "next" is the first
                // future row in list order.
                this.fetchApi.setNextProgrammeId(programmeId);
                this.fetchApi.setNextProgrammeName(formatHourMinute(start.toString()) + "-" + formatHourMinute(end.toString()) + " " + programmeName);
                this.fetchApi.setNextProgrammeDesc(programmeDesc);
                this.fetchApi.setNextProgrammeStart(formatHourMinute(start.toString()));
                this.fetchApi.setNextProgrammeEnd(formatHourMinute(end.toString()));
                nextFound = 1;
            }
        }
    }

    /**
     * Resolves a typed position within the current category. On success the stream restarts and
     * the info bar redraws; otherwise a toast reports it and the current stream keeps playing.
     */
    private void tuneToPosition(String position) {
        this.channelEntryActive = false;
        if (this.findChannelByPosition(position)) {
            this.startPlaybackChecked();
            this.refreshAll();
        } else {
            Toast.makeText(this, "No Channel at that position", Toast.LENGTH_SHORT).show();
            this.channelEntryActive = false;
        }

    }

    /**
     * Round-trips through int to drop leading zeros: "0072" becomes "72" and "000" becomes "0".
     * Input that does not parse comes back unchanged.
     */
    private static String stripLeadingZeros(String position) {
        String result = position;

        try {
            result = String.valueOf(Integer.parseInt(result));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Keeps the database copy and fetchApi's copy of the list index in step.
     */
    private void saveChannelPosition(int position) {
        DatabaseHelper.getInstance(this.getApplicationContext()).updateGlobalValue("channel_position", String.valueOf(position));
        this.fetchApi.setChannelPosition(position);
    }

    /**
     * Seek bar handler. 100 restores the live URL and labels, 0 shows the whole window as the
     * watched time, and values between rewrite the URL's timeshift segment. The URL is only stored
     * in timeshiftUrl; the status loop performs the reload.
     */
    private void seekTimeshift(int percent) {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.timeshiftUrl = databaseHelperInstance.getGlobalValue("channel_streaming_url");
        this.secondsPerPercent = this.fetchApi.timeshiftSeconds / 100;
        this.timeshiftPercent = percent;
        String percentText;
        if (this.timeshiftPercent == 100) {
            percentText = String.valueOf(this.timeshiftPercent) + "%";
            this.progressRecTextView.setText(percentText);
            this.tv_timeshift_time.setVisibility(View.INVISIBLE);
            this.iv_rec_livetv.setVisibility(View.INVISIBLE);
            this.tv_livetv_txt.setVisibility(View.VISIBLE);
            this.tv_timeshift_time.setText("");
            this.refreshAll();
        } else if (this.timeshiftPercent == 0) {
            this.progressRecTextView.setText("0%");
            this.tv_timeshift_time.setText("Watching: " + this.formatTimeshiftTime(this.fetchApi.timeshiftSeconds));
            this.tv_timeshift_time.setVisibility(View.VISIBLE);
            this.iv_rec_livetv.setVisibility(View.VISIBLE);
            this.tv_livetv_txt.setVisibility(View.INVISIBLE);
            this.refreshAll();
        } else {
            percentText = String.valueOf(this.timeshiftPercent) + "%";
            this.progressRecTextView.setText(percentText);
            this.tv_timeshift_time.setVisibility(View.VISIBLE);
            this.iv_rec_livetv.setVisibility(View.VISIBLE);
            this.tv_livetv_txt.setVisibility(View.INVISIBLE);
            // The offset is counted back from the end of the window, as the D-pad steps count it.
            // For example, 40% of a 7200-second window gives timeshift-4320.m3u8.
            int elapsedSeconds = this.timeshiftPercent * this.secondsPerPercent;
            int offsetSeconds = this.fetchApi.timeshiftSeconds - elapsedSeconds;
            this.refreshAll();
            String segment = "timeshift-" + offsetSeconds + ".m3u8";
            this.timeshiftUrl = this.timeshiftUrl.replaceAll("(timeshift-.*.m3u8)", segment);
        }

    }

    /**
     * Moves one step through the current category's list with wrap-around and stores the new
     * channel. With 5 channels lastIndex is 4: up from 4 gives 0 and down from 0 gives 4. An index
     * past the end, left from a larger category, resets to 0 in either direction. Playback is left
     * to the callers.
     */
    private void changeChannel(String direction) {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        String categoryId = databaseHelperInstance.getGlobalValue("tv_category_id");
        List<ModelLiveTV> channels = databaseHelperInstance.getChannelsByCategory(categoryId);
        System.out.println("getPlaybackChannel -> getAllChannelsByCategory.count: " + channels.size());
        System.out.println("getPlaybackChannel -> tv_category_id: " + databaseHelperInstance.getGlobalValue("tv_category_id"));
        System.out.println("getPlaybackChannel -> getChannelCountForCategory: " + databaseHelperInstance.getChannelCountByCategory(databaseHelperInstance.getGlobalValue("tv_category_id")));
        System.out.println("getPlaybackChannel -> helper.getChannelPosition(): " + this.fetchApi.getChannelPosition());
        // The wrap uses this count while the lookups below index the list, so both queries must
        // agree on the number of channels.
        int lastIndex = databaseHelperInstance.getChannelCountByCategory(databaseHelperInstance.getGlobalValue("tv_category_id")) - 1;
        System.out.println("channelCount: " + lastIndex);
        if (direction.equalsIgnoreCase("up")) {
            if (this.fetchApi.getChannelPosition() == lastIndex) {
                this.fetchApi.setChannelPosition(0);
            } else if (this.fetchApi.getChannelPosition() > lastIndex) {
                this.fetchApi.setChannelPosition(0);
            } else {
                this.fetchApi.setChannelPosition(this.fetchApi.getChannelPosition() + 1);
            }
        }

        if (direction.equalsIgnoreCase("down")) {
            if (this.fetchApi.getChannelPosition() == 0) {
                this.fetchApi.setChannelPosition(lastIndex);
            } else if (this.fetchApi.getChannelPosition() > lastIndex) {
                this.fetchApi.setChannelPosition(0);
            } else {
                this.fetchApi.setChannelPosition(this.fetchApi.getChannelPosition() - 1);
            }
        }

        this.saveChannelPosition(this.fetchApi.getChannelPosition());
        System.out.println("getPlaybackChannel New Channel Position is: " + this.fetchApi.getChannelPosition() + " and the direction " + direction);
        // The stored position is an index into the category list, while channel_number below keeps
        // the channel's own position field, the number the user sees and types.
        String channelStreamingUrl = channels.get(this.fetchApi.getChannelPosition()).getChannel_streaming_url();
        String channelIcon = channels.get(this.fetchApi.getChannelPosition()).getChannel_icon();
        String channelPosition = channels.get(this.fetchApi.getChannelPosition()).getChannel_position();
        String channelName = channels.get(this.fetchApi.getChannelPosition()).getChannel_name();
        String channelId = channels.get(this.fetchApi.getChannelPosition()).getChannel_id();
        String positionText = String.valueOf(this.fetchApi.getChannelPosition());
        this.fetchApi.setStreamingUrl(channelStreamingUrl);
        // An empty URL shows the subscription message and hides the spinner. The
        // channel data below is still stored.
        if (channelStreamingUrl.equalsIgnoreCase("")) {
            this.subscription_message_framelayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        } else {
            this.subscription_message_framelayout.setVisibility(View.INVISIBLE);
        }

        databaseHelperInstance.updateGlobalValue("channel_position", positionText);
        databaseHelperInstance.updateGlobalValue("channel_id", channelId);
        databaseHelperInstance.updateGlobalValue("channel_streaming_url", channelStreamingUrl);
        databaseHelperInstance.updateGlobalValue("channel_icon_url", channelIcon);
        databaseHelperInstance.updateGlobalValue("channel_caption", channelName);
        databaseHelperInstance.updateGlobalValue("channel_number", channelPosition);
    }

    /**
     * Wall-clock time the given number of seconds ago, as HH:mm:ss in the default time zone; 7200
     * at 15:30:00 gives 13:30:00. seconds * 1000 is int arithmetic, so it is exact only up to
     * 2,147,483 seconds.
     */
    private String formatTimeshiftTime(int seconds) {
        Long now = System.currentTimeMillis();
        System.out.println("TIMESHIFT: " + seconds + "BEFORE: " + now + " -> " + this.convertTimeMillisToClock(String.valueOf(now)));
        Long shifted = now - seconds * 1000;
        System.out.println("TIMESHIFT: " + seconds + "AFTER: " + shifted + " -> " + this.convertTimeMillisToClock(String.valueOf(shifted)));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date(shifted));
    }

    /**
     * Finds the channel whose own position field equals the typed value in the current category,
     * then its index in the category list by matching channel_id. That index becomes
     * channel_position, so D-pad steps continue from it. Returns false when no row matches, its id
     * is empty, or the id is not in the list.
     */
    private boolean findChannelByPosition(String position) {
        boolean found = false;
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        String categoryId = databaseHelperInstance.getGlobalValue("tv_category_id");
        List<ModelLiveTV> matches = databaseHelperInstance.getChannelsByPositionAndCategory(position, categoryId);
        List<ModelLiveTV> channels = databaseHelperInstance.getChannelsByCategory(categoryId);
        if (matches.size() == 0) {
            System.out.println("findChannelbyPosition: no channel");
        } else if (!matches.get(0).getChannel_id().equals(null) && !matches.get(0).getChannel_id().equalsIgnoreCase("")) {
            found = false;

            for (int index = 0; index < channels.size(); ++index) {
                if (channels.get(index).getChannel_id().equalsIgnoreCase(matches.get(0).getChannel_id())) {
                    System.out.println("findChannelbyPosition: found at position -> " + index);
                    String channelStreamingUrl = matches.get(0).getChannel_streaming_url();
                    String channelIcon = matches.get(0).getChannel_icon();
                    String channelPosition = matches.get(0).getChannel_position();
                    String channelName = matches.get(0).getChannel_name();
                    String channelId = matches.get(0).getChannel_id();
                    if (channelStreamingUrl.equalsIgnoreCase("")) {
                        this.subscription_message_framelayout.setVisibility(View.VISIBLE);
                        this.progressBar.setVisibility(View.GONE);
                    } else {
                        this.subscription_message_framelayout.setVisibility(View.INVISIBLE);
                    }

                    this.fetchApi.setChannelPosition(index);
                    this.saveChannelPosition(index);
                    databaseHelperInstance.updateGlobalValue("channel_position", String.valueOf(index));
                    databaseHelperInstance.updateGlobalValue("channel_id", channelId);
                    databaseHelperInstance.updateGlobalValue("channel_streaming_url", channelStreamingUrl);
                    databaseHelperInstance.updateGlobalValue("channel_icon_url", channelIcon);
                    databaseHelperInstance.updateGlobalValue("channel_caption", channelName);
                    databaseHelperInstance.updateGlobalValue("channel_number", channelPosition);
                    found = true;
                }
            }
        }

        return found;
    }

    /**
     * Like findChannelByPosition but searching by id across all categories; a channel outside the
     * current category's list is ignored without a message. On a match it also redraws and
     * restarts playback itself.
     */
    private void findChannelById(String id) {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        String categoryId = databaseHelperInstance.getGlobalValue("tv_category_id");
        List<ModelLiveTV> matches = databaseHelperInstance.getChannelsByChannelId(id);
        List<ModelLiveTV> channels = databaseHelperInstance.getChannelsByCategory(categoryId);
        if (matches.size() == 0) {
            System.out.println("findChannelByID: no channel");
        } else if (!matches.get(0).getChannel_id().equals(null) && !matches.get(0).getChannel_id().equalsIgnoreCase("")) {
            for (int index = 0; index < channels.size(); ++index) {
                if (channels.get(index).getChannel_id().equalsIgnoreCase(matches.get(0).getChannel_id())) {
                    System.out.println("findChannelByID: found at position -> " + index);
                    String channelStreamingUrl = matches.get(0).getChannel_streaming_url();
                    String channelIcon = matches.get(0).getChannel_icon();
                    String channelPosition = matches.get(0).getChannel_position();
                    String channelName = matches.get(0).getChannel_name();
                    String channelId = matches.get(0).getChannel_id();
                    if (channelStreamingUrl.equalsIgnoreCase("")) {
                        this.subscription_message_framelayout.setVisibility(View.VISIBLE);
                        this.progressBar.setVisibility(View.GONE);
                    } else {
                        this.subscription_message_framelayout.setVisibility(View.INVISIBLE);
                    }

                    this.fetchApi.setChannelPosition(index);
                    this.saveChannelPosition(index);
                    databaseHelperInstance.updateGlobalValue("channel_position", String.valueOf(index));
                    databaseHelperInstance.updateGlobalValue("channel_id", channelId);
                    databaseHelperInstance.updateGlobalValue("channel_streaming_url", channelStreamingUrl);
                    databaseHelperInstance.updateGlobalValue("channel_icon_url", channelIcon);
                    databaseHelperInstance.updateGlobalValue("channel_caption", channelName);
                    databaseHelperInstance.updateGlobalValue("channel_number", channelPosition);
                    this.refreshAll();
                    this.startPlaybackChecked();
                }
            }

        }
    }

    /**
     * Epoch milliseconds as a string to HH:mm; anything unparsable yields an empty string.
     */
    private String formatHourMinute(String millis) {
        String result = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            result = format.format(new Date(Long.parseLong(millis)));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The cast assumes anything under this tag is a DialogFragment; a tag with no fragment is
     * ignored.
     */
    private void dismissDialog(String tag) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }

    }

    /**
     * Plays an explicit URL, used for timeshift reloads; unlike startStream it leaves the
     * timeshift controls and the stored URL untouched.
     */
    private void startPlayback(String url) throws UnsupportedEncodingException {
        this.releasePlayer();
        this.videoSizeKnown = false;
        this.playerPrepared = false;

        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.setDisplay(this.surfaceHolder);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Listeners are attached after prepareAsync; MediaPlayer posts its callbacks to the
            // Looper of the creating thread, here the main thread, which cannot run them before
            // this method returns.
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnInfoListener(this);
        } catch (Exception e) {
            // Any failure from setDataSource onward is logged and the half-built player released,
            // leaving mediaPlayer null.
            Log.e("VideoView", "MediaPlayer error: " + e.getMessage(), e);
            this.releasePlayer();
        }

    }

    /**
     * Like formatHourMinute but with seconds; only feeds the debug output of formatTimeshiftTime.
     */
    private String convertTimeMillisToClock(String millis) {
        String result = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            result = format.format(new Date(Long.parseLong(millis)));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The views are hidden right after their animations start. ViewGroup still draws a child while
     * its animation runs, so the bars appear only for the length of R.anim.fade.
     */
    private void showInfoBar() {
        this.top_left_bar.setVisibility(View.VISIBLE);
        this.infobar.setVisibility(View.VISIBLE);
        this.channel_number_layout.setVisibility(View.VISIBLE);
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
        this.infobar.startAnimation(this.fadeInAnimation);
        this.channel_number_layout.startAnimation(this.fadeInAnimation);
        this.top_left_bar.startAnimation(this.fadeInAnimation);
        this.top_left_bar.setVisibility(View.INVISIBLE);
        this.infobar.setVisibility(View.INVISIBLE);
        this.channel_number_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the stored icon URL, bypassing Glide's memory cache while caching on disk.
     */
    private void loadChannelIcon() {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        Glide.with(this).load(databaseHelperInstance.getGlobalValue("channel_icon_url")).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.imageChannel);
    }

    /**
     * Redraws the info bar from stored values. updateEpg must run first because the programme
     * lines read the fields it fills. channel_id must hold a number, since Integer.parseInt reads
     * it.
     */
    private void updateInfoBar() {
        Calendar calendarInstance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm EEE dd MMM");
        String clockValue = simpleDateFormat.format(calendarInstance.getTime());
        DatabaseHelper helperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.updateEpg(Integer.parseInt(helperInstance.getGlobalValue("channel_id")));
        this.textViewChannelName.setText(helperInstance.getGlobalValue("channel_caption"));
        // Skipped during a typed entry so the digits stay on screen.
        if (!this.channelEntryActive) {
            this.textViewChannelPositionDisplay.setText(helperInstance.getGlobalValue("channel_number"));
        }

        this.textViewCurrentProgramme.setText(this.fetchApi.getCurrentProgrammeText());
        this.textViewNextProgramme.setText(this.fetchApi.getNextProgrammeText());
        this.infobarEpgTime.setText(this.fetchApi.getCurrentProgrammeStartTime() + " - " + this.fetchApi.getCurrentProgrammeEndTime());
        this.progressBarCurrent.setProgress(this.fetchApi.getCurrentProgrammeProgress());
        String progressText = String.valueOf(this.fetchApi.getCurrentProgrammeProgress()) + "%";
        this.progressTextView.setText(progressText);
        this.textViewChannelNumber.setText(helperInstance.getGlobalValue("channel_number"));
        this.clockText.setText(clockValue);
        this.updateCategoryName();
    }

    /**
     * The first pass runs on the next message, then the check repeats every 1.5 seconds. Each call
     * first removes the loop an earlier call started, so one loop runs. After enableRefresh it
     * restarts playback and clears the flag.
     */
    private void startRefreshLoop() {
        this.refreshHandler.removeCallbacksAndMessages(null);
        this.refreshHandler.post(new Runnable() {

            public void run() {
                if (VideoMainActivity.this.refreshPending) {
                    VideoMainActivity.this.startPlaybackChecked();
                    VideoMainActivity.this.disableRefresh();
                }

                VideoMainActivity.this.refreshHandler.postDelayed(this, 1500L);
            }
        });
    }

    private void enableRefresh() {
        this.refreshPending = true;
        this.refreshCounter = 0;
    }

    private void disableRefresh() {
        this.refreshPending = false;
        this.refreshCounter = 0;
    }

    /**
     * Network is checked before subscription, so an offline device reports "No Internet!". The
     * player is released in every branch, so a failed check also stops the current stream.
     */
    private void startPlaybackChecked() {
        if (!this.isNetworkAvailable()) {
            this.releasePlayer();
            Toast.makeText(this, "No Internet!", Toast.LENGTH_LONG).show();
        } else if (!this.isSubscribed()) {
            this.releasePlayer();
            Toast.makeText(this, "Subscription Problem Please contact Customer Care!", Toast.LENGTH_SHORT).show();
        } else {
            this.releasePlayer();

            try {
                this.startStream();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the spinner, moves up, redraws, and arms the refresh loop, which restarts playback on
     * its first pass. Unlike channelDown it also sets the current view to "videoviewframe".
     */
    private void channelUp() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.changeChannel("up");
        this.fetchApi.setCurrentView("videoviewframe");
        this.loadChannelIcon();
        this.updateInfoBar();
        // Playback restarts only when the loop's first pass runs on a later message, after
        // showInfoBar below has run.
        this.enableRefresh();
        this.startRefreshLoop();
        this.showInfoBar();
    }

    /**
     * Same sequence as channelUp, for the previous channel.
     */
    private void channelDown() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.changeChannel("down");
        this.loadChannelIcon();
        this.updateInfoBar();
        this.enableRefresh();
        this.startRefreshLoop();
        this.showInfoBar();
    }

    /**
     * Icon, text and fade-in together; used after any change that alters what the info bar shows.
     */
    private void refreshAll() {
        this.loadChannelIcon();
        this.updateInfoBar();
        this.showInfoBar();
    }

    /**
     * Starts the stored channel_streaming_url and sets up the overlay for it. A URL containing
     * "timeshift" shows the seek bar at 100, the live edge, and hides the EPG lines; any other URL
     * shows the EPG lines and the live label. It does not release a previous player;
     * startPlaybackChecked does that before calling it.
     */
    private void startStream() throws UnsupportedEncodingException {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.videoSizeKnown = false;
        this.playerPrepared = false;
        this.videoHeight = 0;
        this.videoWidth = 0;
        String path = databaseHelperInstance.getGlobalValue("channel_streaming_url");
        System.out.println("path: " + path);
        if (path.contains("timeshift")) {
            this.sb_timeshift.setVisibility(View.VISIBLE);
            this.sb_timeshift.setProgress(100);
            this.timeshiftPercent = 100;
            this.progressRecTextView.setText("100%");
            this.progressRecTextView.setVisibility(View.VISIBLE);
            this.tv_timeshift_time.setVisibility(View.VISIBLE);
            this.iv_rec_livetv.setVisibility(View.INVISIBLE);
            this.tv_livetv_txt.setVisibility(View.INVISIBLE);
            this.timeshiftEnabled = true;
            this.progressBarCurrent.setVisibility(View.INVISIBLE);
            this.progressTextView.setVisibility(View.INVISIBLE);
            this.textViewCurrentProgramme.setVisibility(View.INVISIBLE);
            this.textViewNextProgramme.setVisibility(View.INVISIBLE);
            this.infobarEpgTime.setVisibility(View.INVISIBLE);
            this.nextLabel.setVisibility(View.INVISIBLE);
        } else {
            this.sb_timeshift.setVisibility(View.INVISIBLE);
            this.sb_timeshift.setProgress(0);
            this.progressRecTextView.setText("0%");
            this.progressRecTextView.setVisibility(View.INVISIBLE);
            this.tv_timeshift_time.setVisibility(View.INVISIBLE);
            this.iv_rec_livetv.setVisibility(View.INVISIBLE);
            this.tv_livetv_txt.setVisibility(View.VISIBLE);
            this.timeshiftEnabled = false;
            this.progressBarCurrent.setVisibility(View.VISIBLE);
            this.progressTextView.setVisibility(View.VISIBLE);
            this.textViewCurrentProgramme.setVisibility(View.VISIBLE);
            this.textViewNextProgramme.setVisibility(View.VISIBLE);
            this.infobarEpgTime.setVisibility(View.VISIBLE);
            this.nextLabel.setVisibility(View.VISIBLE);
        }

        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setDataSource(path);
            this.mediaPlayer.setDisplay(this.surfaceHolder);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnInfoListener(this);
        } catch (Exception e) {
            Log.e("VideoView", "MediaPlayer error: " + e.getMessage(), e);
            this.releasePlayer();
        }

    }

    /**
     * Called by the channel list dialog. For "channel_select" it tunes to fetchApi's selected
     * channel id, refreshes the category name and closes the dialog under the tag showChannelList
     * used; other actions are ignored.
     */
    @Override
    public void onChannelSelected(String action) {
        Log.i("VideoView", "onFragmentInteraction: " + action);
        switch (action) {
            case "channel_select":
                this.findChannelById(this.fetchApi.getSelectedChannelId());
                this.updateCategoryName();
                this.dismissDialog("Channel List");
                break;
            default:
                break;
        }

    }

    /**
     * Swipe codes 3 and 4 map to channelUp and channelDown; any other code is ignored.
     */
    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            case 3:
                this.channelUp();
                break;
            case 4:
                this.channelDown();
                break;
            default:
                break;
        }

    }

    /**
     * Double taps are accepted and ignored.
     */
    @Override
    public void onDoubleTapped() {
    }

    /**
     * Every touch reaches touchHandler before normal dispatch, so swipes are seen wherever they
     * start, whether or not a child consumes the event.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.touchHandler.filterTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Acts on the stored channel_id, updating both FavoriteUpdater and the database flag.
     */
    public void addToFavorites() {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.favoritesManager.addFavorite(databaseHelperInstance.getGlobalValue("channel_id"));
        Toast.makeText(this, "Channel Added to Favorites", Toast.LENGTH_SHORT).show();
        databaseHelperInstance.setFavorite(databaseHelperInstance.getGlobalValue("channel_id"));
    }

    /**
     * Mirror of addToFavorites for the stored channel_id.
     */
    public void removeFromFavorites() {
        DatabaseHelper databaseHelperInstance = DatabaseHelper.getInstance(this.getApplicationContext());
        this.favoritesManager.removeFavorite(databaseHelperInstance.getGlobalValue("channel_id"));
        Toast.makeText(this, "Channel Removed from Favorites", Toast.LENGTH_SHORT).show();
        databaseHelperInstance.unsetFavorite(databaseHelperInstance.getGlobalValue("channel_id"));
    }

    /**
     * Does not call super; exitPlayer cleans up and finishes instead.
     */
    public void onBackPressed() {
        this.exitPlayer();
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.i("VideoView", "onBufferingUpdate percent:" + percent);
    }

    /**
     * A tap on the video surface redraws the info bar.
     */
    public void onClick(View view) {
        Log.i("VideoView", "onClick called");
        this.refreshAll();
    }

    public void onCompletion(MediaPlayer player) {
        Log.i("VideoView", "onCompletion called");
    }

    /**
     * The status loop is posted first, but its first run comes 2 seconds later, after the views
     * below are bound. Playback does not start here; surfaceCreated starts it once the surface
     * exists.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_livetv);
        this.startStatusLoop();
        this.touchHandler = new TouchGestureListener(this, this);
        this.categoryNameText = (TextView) this.findViewById(R.id.textView_topbar_category_name);
        this.subscription_message_framelayout = (FrameLayout) this.findViewById(R.id.subscription_message_framelayout);
        this.channel_number_layout = (FrameLayout) this.findViewById(R.id.channel_number_layout);
        this.infobar = (RelativeLayout) this.findViewById(R.id.infobar);
        this.top_left_bar = (FrameLayout) this.findViewById(R.id.top_left_bar);
        this.listViewButton = (ImageButton) this.findViewById(R.id.list_view_image_button);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        this.clockText = (TextView) this.findViewById(R.id.infobar_clock);
        this.imageChannel = (ImageView) this.findViewById(R.id.imageChannel);
        this.textViewChannelName = (TextView) this.findViewById(R.id.textViewChannelName);
        this.textViewChannelNumber = (TextView) this.findViewById(R.id.textViewChannelNumber);
        this.textViewCurrentProgramme = (TextView) this.findViewById(R.id.textViewCurrentProgramme);
        this.infobarEpgTime = (TextView) this.findViewById(R.id.infobar_epg_time);
        this.textViewNextProgramme = (TextView) this.findViewById(R.id.textViewNextProgramme);
        this.progressBarCurrent = (BootstrapProgressBar) this.findViewById(R.id.progressBarCurrent);
        this.progressTextView = (TextView) this.findViewById(R.id.progressTextView);
        this.progressRecTextView = (TextView) this.findViewById(R.id.progressRecTextView);
        this.textViewChannelPositionDisplay = (TextView) this.findViewById(R.id.textViewChannelPositionDisplay);
        this.addFavoriteButton = (ImageButton) this.findViewById(R.id.addFavoriteButton);
        this.removeFavoriteButton = (ImageButton) this.findViewById(R.id.removeFavoriteButton);
        this.reloadChannelButton = (ImageButton) this.findViewById(R.id.reloadChannelButton);
        this.iv_new_message_livetv = (ImageView) this.findViewById(R.id.iv_new_message_livetv);
        this.sb_timeshift = (SeekBar) this.findViewById(R.id.sb_timeshift);
        this.iv_rec_livetv = (ImageView) this.findViewById(R.id.iv_rec_livetv);
        this.tv_livetv_txt = (TextView) this.findViewById(R.id.tv_livetv_txt);
        this.tv_timeshift_time = (TextView) this.findViewById(R.id.tv_timeshift_time);
        this.nextLabel = (TextView) this.findViewById(R.id.programme_next_lbl);
        this.surfaceView = (SurfaceView) this.findViewById(R.id.SurfaceViewMediaPlayer);
        this.surfaceHolder = this.surfaceView.getHolder();
        // surfaceCreated, registered here, is what starts the stream.
        this.surfaceHolder.addCallback(this);
        // The surface takes focus so remote keys reach onKey.
        this.surfaceView.requestFocus();
        this.surfaceView.setOnKeyListener(this);
        this.surfaceView.setOnClickListener(this);
        this.surfaceView.setOnFocusChangeListener(this);
        this.surfaceView.setOnTouchListener(this);
        this.audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // Reads channel_id and the other stored values, so they must be set before this screen
        // opens.
        this.refreshAll();
        this.setupButtons();
        this.hideOverlays();
        this.setupTimeshiftSeekBar();
    }

    /**
     * Releases the player; returning false reports the error to MediaPlayer as unhandled.
     */
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.e("VideoView", "onError called," + what + "," + extra);
        this.releasePlayer();
        return false;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        Log.i("VideoView", "onFocusChange called");
    }

    public boolean onInfo(MediaPlayer player, int what, int extra) {
        Log.i("VideoView", "mediaplayer has info: " + what + "," + extra);
        return false;
    }

    /**
     * Acts only on ACTION_DOWN but returns true for every event, so the surface consumes all keys,
     * including key-ups and unlisted codes. That is why volume is adjusted here, on STREAM_MUSIC,
     * the stream the players use.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.i("VideoView", "onKey called");
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("KeyKode is:" + keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    this.exitPlayer();
                    break;
                case KeyEvent.KEYCODE_0:
                    this.onDigitPressed(0);
                    break;
                case KeyEvent.KEYCODE_1:
                    this.onDigitPressed(1);
                    break;
                case KeyEvent.KEYCODE_2:
                    this.onDigitPressed(2);
                    break;
                case KeyEvent.KEYCODE_3:
                    this.onDigitPressed(3);
                    break;
                case KeyEvent.KEYCODE_4:
                    this.onDigitPressed(4);
                    break;
                case KeyEvent.KEYCODE_5:
                    this.onDigitPressed(5);
                    break;
                case KeyEvent.KEYCODE_6:
                    this.onDigitPressed(6);
                    break;
                case KeyEvent.KEYCODE_7:
                    this.onDigitPressed(7);
                    break;
                case KeyEvent.KEYCODE_8:
                    this.onDigitPressed(8);
                    break;
                case KeyEvent.KEYCODE_9:
                    this.onDigitPressed(9);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    this.channelUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    this.channelDown();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right step the window by one percent and do nothing for
                    // non-timeshift streams.
                    if (this.timeshiftEnabled) {
                        this.timeshiftBack();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (this.timeshiftEnabled) {
                        this.timeshiftForward();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    this.showChannelList();
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    break;
                // KEYCODE_MENU opens the favourites dialog, and KEYCODE_NOTIFICATION refreshes
                // the info bar.
                case KeyEvent.KEYCODE_MENU:
                    this.showFavoritesMenu();
                    break;
                case KeyEvent.KEYCODE_NOTIFICATION:
                    this.refreshAll();
                    break;
                // F11 reloads the stream, and F9 removes a favourite.
                case KeyEvent.KEYCODE_F11:
                    this.startPlaybackChecked();
                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    this.removeFromFavorites();
                    break;
                case KeyEvent.KEYCODE_PROG_GREEN:
                    this.addToFavorites();
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    this.startPlaybackChecked();
                    break;
                case KeyEvent.KEYCODE_F9:
                    this.removeFromFavorites();
            }
        }

        return true;
    }

    /**
     * Releases the player and clears isActive so the status loop stops reloading URLs and
     * committing digits; the size and prepared flags are reset for the next player.
     */
    public void onPause() {
        super.onPause();
        this.isResumed = false;
        this.isActive = false;
        this.releasePlayer();
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.playerPrepared = false;
        this.videoSizeKnown = false;
    }

    /**
     * First half of the start gate: it starts the player only if a non-zero size already arrived;
     * otherwise onVideoSizeChanged starts it. A stream that never reports a non-zero size is
     * prepared but never started.
     */
    public void onPrepared(MediaPlayer player) {
        Log.i("VideoView", "onPrepared called");
        this.playerPrepared = true;
        if (this.playerPrepared && this.videoSizeKnown) {
            this.mediaPlayer.start();
            this.progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Only sets flags; playback is started by surfaceCreated or startPlaybackChecked.
     */
    public void onResume() {
        super.onResume();
        this.isResumed = true;
        this.isActive = true;
    }

    /**
     * Calling finish here ends the activity whenever it leaves view, so it never restarts from the
     * stopped state.
     */
    protected void onStop() {
        super.onStop();
        Log.i("VideoView", "onStop called");
        this.disableRefresh();
        this.releasePlayer();
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.playerPrepared = false;
        this.videoSizeKnown = false;
        this.finish();
    }

    /**
     * Clears both handlers so neither loop runs against a destroyed activity.
     */
    public void onDestroy() {
        super.onDestroy();
        this.statusHandler.removeCallbacksAndMessages(null);
        this.refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returning false lets the view handle the touch too, so a tap redraws here and again through
     * onClick.
     */
    public boolean onTouch(View view, MotionEvent event) {
        Log.i("VideoView", "onTouch called");
        this.refreshAll();
        return false;
    }

    /**
     * Same cleanup as onStop, reached from the back key and onBackPressed; the refresh flag is
     * cleared so a pending restart does not run.
     */
    private void exitPlayer() {
        this.surfaceView.requestFocus();
        Log.i("VideoView", "onBackPressed called");
        this.disableRefresh();
        this.releasePlayer();
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.playerPrepared = false;
        this.videoSizeKnown = false;
        this.finish();
    }

    /**
     * Second half of the start gate; the player starts here if onPrepared came first.
     */
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        Log.i("VideoView", "onVideoSizeChanged called");
        // A width or height of 0 is logged and ignored, and videoSizeKnown keeps its previous
        // value.
        if (width != 0 && height != 0) {
            this.videoSizeKnown = true;
            this.videoWidth = width;
            this.videoHeight = height;
            if (this.playerPrepared && this.videoSizeKnown) {
                this.mediaPlayer.start();
                this.progressBar.setVisibility(View.GONE);
            }

        } else {
            Log.e("VideoView", "invalid video width(" + width + ") or height(" + height + ")");
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.i("VideoView", "surfaceChanged called");
    }

    /**
     * setDisplay needs a live surface, so the stored URL is started here rather than in onCreate.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.i("VideoView", "surfaceCreated called");
        try {
            this.startStream();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; the player is released in onPause and onStop.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("VideoView", "surfaceDestroyed called");
    }
}
