package eu.evvoza.iptv.arabictvlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.models.ModelAccount;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.MiddlewareStub;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private MiddlewareStub stub;

    @After
    public void stopMiddleware() {
        stub.stop();
    }

    @Test
    public void startUpSyncStoresAccountCategoriesChannelsAndProgrammes() throws Exception {
        stub = AppHost.startMiddleware();
        MainFragmentActivity activity = AppHost.startApp();
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(23, preferences.getInt("build", 0));
        assertEquals("Subscription active - 200", preferences.getString("account_status", ""));

        assertEquals("200", SingletonFetchAPI.getInstance().getAccountStatus());
        ModelAccount account = db.getAllAccounts().get(0);
        assertEquals("Demo Viewer", account.getUserName());
        assertEquals("Welcome Demo Viewer!", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.main_background_image).getTag());
        assertNotNull(activity.findViewById(R.id.company_logo).getTag());

        assertEquals("[All Channels, Favorites, News, Entertainment]", column(db, "SELECT category_name FROM tv_category ORDER BY _id").toString());
        assertEquals(6, db.getChannelCount());
        assertEquals("101 Sahara News 1", db.getGlobalValue("channel_id") + " " + db.getGlobalValue("channel_caption") + " " + db.getGlobalValue("channel_number"));
        assertEquals("9999 All Channels", db.getGlobalValue("tv_category_id") + " " + db.getGlobalValue("tv_category_name"));
        String now = String.valueOf(System.currentTimeMillis());
        assertEquals("[101, 102, 103, 104, 105, 106]", column(db, "SELECT channel_id FROM epg_flat WHERE CAST(programme_start AS INTEGER) <= "
                + now + " AND CAST(programme_end AS INTEGER) > " + now + " ORDER BY channel_id").toString());
    }

    @Test
    public void newerUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        stub = AppHost.startMiddleware();
        final MainFragmentActivity activity = AppHost.startApp();
        assertTrue(AppHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update/update.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void closingTheAppEndsTheQuarterHourRefreshTimerThatItsLoginStarted() throws Exception {
        stub = AppHost.startMiddleware();
        ActivityController<MainFragmentActivity> app = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertTrue(AppHost.await(() -> SingletonFetchAPI.getInstance().isOnline()));
        assertEquals(1, AppHost.pendingRunnables(MainFragmentActivity.class));
        app.pause().stop().destroy();
        assertEquals(0, AppHost.pendingRunnables(MainFragmentActivity.class));
    }

    @Test
    public void unknownCredentialsLeaveNoAccountAndStatus999() throws Exception {
        stub = AppHost.startMiddlewareWith("\"username\": \"username\"", "\"username\": \"someone-else\"");
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertTrue(AppHost.await(() -> "999".equals(SingletonFetchAPI.getInstance().getAccountStatus())));
        assertEquals(0, DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAccountCount());
    }

    private static List<String> column(DatabaseHelper db, String query) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = db.getReadableDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }
}
