/*
 * Opens the VOD screen from the horizontal programme guide's menu on a phone-sized configuration.
 * It checks that the screen shows each VOD category with the captions of its movies. The guide
 * activity is built only to get the intent its menu item starts, and the VOD activity is then
 * built from that intent.
 */
package eu.evvoza.iptv.arabictvlight.VideoOnDemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.AppHost;
import eu.evvoza.iptv.arabictvlight.EPG.EPGListMainFragmentHorizontal;
import eu.evvoza.iptv.arabictvlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.MiddlewareStub;

/** 1280x720 pixels at 320 dpi: the programme guide opens the Mobile VOD screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class VODMainFragmentDynamicHorizontalTest {
    private MiddlewareStub stub;

    @Before
    public void startMiddleware() throws Exception {
        stub = AppHost.startMiddleware();
    }

    @After
    public void stopMiddleware() {
        stub.stop();
    }

    /**
     * Joins the caption of the category row at position with the caption of each movie view
     * attached to its inner list, separated by '|'. Only views the RecyclerView has laid out are
     * read, not every adapter item.
     */
    private static String row(RecyclerView categories, int position) {
        View row = categories.getChildAt(position);
        RecyclerView movies = (RecyclerView) row.findViewById(R.id.vod_movie_list);
        StringBuilder shown = new StringBuilder(((TextView) row.findViewById(R.id.vod_category_caption)).getText());
        for (int i = 0; i < movies.getChildCount(); i++) {
            shown.append('|').append(((TextView) movies.getChildAt(i).findViewById(R.id.vod_movie_caption)).getText());
        }
        return shown.toString();
    }

    @Test
    public void guideOpensTheMobileScreenThatListsEachCategoryWithItsMoviesOnceVodServiceReports() throws Exception {
        AppHost.startApp();
        EPGListMainFragmentHorizontal epg = Robolectric.buildActivity(EPGListMainFragmentHorizontal.class).setup().get();
        // Clearing the started activities makes the next intent the one the VOD menu item starts.
        shadowOf(epg).clearNextStartedActivities();
        shadowOf(epg).clickMenuItem(R.id.action_epg_vod);
        Intent intent = shadowOf(epg).getNextStartedActivity();
        assertEquals(VODMainFragmentDynamicHorizontalMobile.class.getName(), intent.getComponent().getClassName());

        VODMainFragmentDynamicHorizontal vod = Robolectric.buildActivity(VODMainFragmentDynamicHorizontalMobile.class, intent).setup().get();
        RecyclerView categories = (RecyclerView) vod.findViewById(R.id.vod_category_list);
        // Both category rows must be attached before they are read, since the test expects them
        // only once the VOD service reports.
        assertTrue(AppHost.await(() -> categories.getChildCount() == 2));
        assertEquals("Movies|Laughing Matters|The Long Road", row(categories, 0));
        assertEquals("Series|Harbour Lights|Space Cadets", row(categories, 1));
    }
}
