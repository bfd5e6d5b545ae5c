package eu.evvoza.iptv.arabictvlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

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
    private MiddlewareStub stub;

    @After
    public void stopMiddleware() {
        stub.stop();
    }

    /** Presses the main menu's TV button as a user does. */
    private static void pressTv(Activity activity) {
        ArrayList<View> buttons = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(buttons, activity.getString(R.string.button_tv), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void tvMarksTheServersFavouritesAndOpensLiveTv() throws Exception {
        stub = AppHost.startMiddleware();
        final MainFragmentActivity activity = AppHost.startApp();
        pressTv(activity);

        assertTrue(AppHost.await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(VideoMainActivity.class.getName());
        }));
        List<String> favourites = new ArrayList<String>();
        for (ModelLiveTV channel : DatabaseHelper.getInstance(activity).getChannelsByCategory("9998")) {
            favourites.add(channel.getChannel_id());
        }
        assertEquals("[101, 103]", favourites.toString());
    }

    @Test
    public void tvWithAnInactiveAccountShowsError903() throws Exception {
        // The app logs in with "username"/"password" whatever the settings say, so the stand-in's
        // inactive account is given those credentials.
        stub = AppHost.startMiddlewareWith("\"username\": \"username\"", "\"username\": \"active\"",
                "\"username\": \"expired\"", "\"username\": \"username\"", "\"expired-pass\"", "\"password\"");
        MainFragmentActivity activity = AppHost.startApp();
        assertEquals("403", SingletonFetchAPI.getInstance().getAccountStatus());
        pressTv(activity);

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("ERROR: 903"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void tvWithoutNetworkShowsError900() throws Exception {
        stub = AppHost.startMiddleware();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        pressTv(activity);

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("ERROR: 900"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
