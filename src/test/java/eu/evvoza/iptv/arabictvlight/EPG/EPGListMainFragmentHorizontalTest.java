package eu.evvoza.iptv.arabictvlight.EPG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.AppHost;
import eu.evvoza.iptv.arabictvlight.LiveTV.VideoMainActivity;
import eu.evvoza.iptv.arabictvlight.MainFragmentActivity;
import eu.evvoza.iptv.arabictvlight.R;
import eu.evvoza.iptv.arabictvlight.SingletonFetchAPI;
import eu.evvoza.iptv.arabictvlight.VideoOnDemand.VODMainFragmentDynamicHorizontal;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.MiddlewareStub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class EPGListMainFragmentHorizontalTest {
    private MiddlewareStub stub;
    private ActivityController<EPGListMainFragmentHorizontal> guide;

    @Before
    public void startMiddleware() throws Exception {
        stub = AppHost.startMiddleware();
    }

    @After
    public void stopMiddleware() {
        stub.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the guide as a user does: the main menu's Guide button after the start-up. */
    private EPGListMainFragmentHorizontal openGuide() throws Exception {
        MainFragmentActivity main = AppHost.startApp();
        guide = AppHost.openFromMainMenu(main, R.string.button_guide, EPGListMainFragmentHorizontal.class).setup();
        return guide.get();
    }

    @Test
    public void guideShowsARowPerStoredChannelWithItsNestedItemsAndBackClosesIt() throws Exception {
        EPGListMainFragmentHorizontal epg = openGuide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView rows = (RecyclerView) epg.findViewById(R.id.epg_recycler_view_horizontal);
        assertEquals(6, rows.getChildCount());
        assertEquals("1 - Sahara News", text(rows.getChildAt(0), R.id.epg_dynamic_textViewPosition));
        assertEquals("6 - Arena Sports", text(rows.getChildAt(5), R.id.epg_dynamic_textViewPosition));
        RecyclerView cells = (RecyclerView) rows.getChildAt(2).findViewById(R.id.epg_recycler_view_horizontal_container);
        assertEquals("Gulf Business", text(cells.getChildAt(1), R.id.myTextID));
        assertTrue(cells.getChildAt(1).findViewById(R.id.myTextID).getWidth() > 0);
        assertEquals("Sahara News", text(epg.getWindow().getDecorView(), R.id.epg_header_channel_name));

        assertTrue(epg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(epg.isFinishing());
    }

    @Test
    public void pauseStopsTheRefreshLoopAndPreviewResumeRestartsThemOnceAndANewSurfaceReplacesThePlayer() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String url = System.getProperty("middleware.url") + "live/ch101.m3u8"; // the channel live TV played last
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        SingletonFetchAPI.getInstance().setStreamingUrl(url);
        SurfaceView surface = openGuide().findViewById(R.id.SurfaceViewMediaPlayerEPG);
        guide.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, surface.getVisibility());
        assertTrue(players.isEmpty());
        assertEquals(0, AppHost.pendingRunnables(EPGListMainFragmentHorizontal.class));

        guide.resume().pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, AppHost.pendingRunnables(EPGListMainFragmentHorizontal.class));
        MediaPlayer preview = players.get(players.size() - 1);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }

    @Test
    public void menuOpensLiveTvAndTheVodScreenWithTvodType() throws Exception {
        EPGListMainFragmentHorizontal epg = openGuide();
        shadowOf(epg).clearNextStartedActivities();

        shadowOf(epg).clickMenuItem(R.id.action_epg_tv);
        assertEquals(VideoMainActivity.class.getName(), shadowOf(epg).getNextStartedActivity().getComponent().getClassName());
        shadowOf(epg).clickMenuItem(R.id.action_epg_vod);
        Intent vod = shadowOf(epg).getNextStartedActivity();
        assertEquals(VODMainFragmentDynamicHorizontal.class.getName(), vod.getComponent().getClassName());
        assertEquals("TVOD", vod.getStringExtra("vod_type"));
    }

    @Test
    public void inactiveAccountGets903AndNoScreenAndNoConnectionGets900() throws Exception {
        stub.stop();
        stub = AppHost.startMiddlewareWithInactiveLogin();
        EPGListMainFragmentHorizontal epg = openGuide();
        assertEquals("403", SingletonFetchAPI.getInstance().getAccountStatus());
        shadowOf(epg).clearNextStartedActivities();

        shadowOf(epg).clickMenuItem(R.id.action_epg_tv);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("ERROR: 903"));
        shadowOf(epg).clickMenuItem(R.id.action_epg_vod);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not Active"));
        assertNull(shadowOf(epg).getNextStartedActivity());

        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(epg).clickMenuItem(R.id.action_epg_tv);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("ERROR: 900"));
    }
}
