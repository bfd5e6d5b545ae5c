/*
 * Presses the TV button of the main menu in three states. With an active account it must open
 * VideoMainActivity after storing the server's favourites. With an inactive account or no active
 * network it must show an error dialog and start no service.
 */
package eu.evvoza.iptv.arabictvlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import eu.evvoza.iptv.arabictvlight.LiveTV.VideoMainActivity;
import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.models.ModelLiveTV;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.MiddlewareStub;

@RunWith(RobolectricTestRunner.class)
public class TvButtonTest {
    /**
     * Set by each test and stopped after it.
     */
    private MiddlewareStub stub;

    @After
    public void stopMiddleware() {
        stub.stop();
    }

    @Test
    public void tvMarksTheServersFavouritesAndOpensLiveTv() throws Exception {
        stub = AppHost.startMiddleware();
        final MainFragmentActivity activity = AppHost.startApp();
        AppHost.pressMenuButton(activity, R.string.button_tv);

        // getNextStartedActivity removes each intent it returns, so intents for other activities
        // started meanwhile are passed over until the one for VideoMainActivity arrives.
        assertTrue(AppHost.await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(VideoMainActivity.class.getName());
        }));
        List<String> favourites = new ArrayList<String>();
        // The channels of category 9998 are read as the favourites, and the test expects them to
        // be 101 and 103, in that order.
        for (ModelLiveTV channel : DatabaseHelper.getInstance(activity).getChannelsByCategory("9998")) {
            favourites.add(channel.getChannel_id());
        }
        assertEquals("[101, 103]", favourites.toString());
    }

    @Test
    public void tvWithAnInactiveAccountShowsError903() throws Exception {
        stub = AppHost.startMiddlewareWithInactiveLogin();
        MainFragmentActivity activity = AppHost.startApp();
        assertEquals("403", SingletonFetchAPI.getInstance().getAccountStatus());
        AppHost.pressMenuButton(activity, R.string.button_tv);

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("ERROR: 903"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void tvWithoutNetworkShowsError900() throws Exception {
        stub = AppHost.startMiddleware();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report no connection; it is
        // set before the activity is built, so the activity starts without one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        AppHost.pressMenuButton(activity, R.string.button_tv);

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("ERROR: 900"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
