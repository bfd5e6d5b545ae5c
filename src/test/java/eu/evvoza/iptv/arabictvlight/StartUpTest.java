/*
 * Starts the app against the middleware server and checks what start-up leaves behind:
 * preferences, the account row, the category, channel and guide tables, the update handed to the
 * package installer, and the refresh timer. Several tests start the server through
 * startMiddlewareWith with one value of its data changed, to reach error and edge cases.
 */
package eu.evvoza.iptv.arabictvlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;
import eu.evvoza.iptv.arabictvlight.models.ModelAccount;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MiddlewareStub;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * Set by every test and stopped after each one, so no server outlives its test.
     */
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
        // Each of the six channels needs a programme running now. The middleware generates
        // 30-minute slots from two hours before the current hour to six hours after it, so the
        // current time always falls in one. Start and end are cast to integers for the comparison.
        String now = String.valueOf(System.currentTimeMillis());
        assertEquals("[101, 102, 103, 104, 105, 106]", column(db, "SELECT channel_id FROM epg_flat WHERE CAST(programme_start AS INTEGER) <= "
                + now + " AND CAST(programme_end AS INTEGER) > " + now + " ORDER BY channel_id").toString());
    }

    @Test
    public void newerUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        stub = AppHost.startMiddleware();
        final MainFragmentActivity activity = AppHost.startApp();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below reads
        // that same intent.
        assertTrue(AppHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer reads the file that the app keeps in its own folder through the FileProvider
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes read through the content URI, and the copy in the app's external files folder,
        // must both equal update.apk as the middleware serves it.
        Path served = Files.createTempFile("installer", ".apk");
        Files.copy(activity.getContentResolver().openInputStream(install.getData()), served, StandardCopyOption.REPLACE_EXISTING);
        byte[] apk = Files.readAllBytes(Paths.get("stubs/update/update.apk"));
        assertArrayEquals(apk, Files.readAllBytes(served));
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "update.apk").toPath()));
    }

    @Test
    public void updateTheServerNoLongerHasIsReportedAndNotHandedToTheInstaller() throws Exception {
        Path apk = Files.createTempFile("update", ".apk");
        Files.copy(Paths.get("stubs/update/update.apk"), apk, StandardCopyOption.REPLACE_EXISTING);
        stub = AppHost.startMiddlewareWith("\"apk\": \"update/update.apk\"", "\"apk\": \"" + apk + "\"");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertTrue(AppHost.await(() -> SingletonFetchAPI.getInstance().isUpdateAvailable()));
        // The middleware reads the APK to compute update_md5 for application_update.php, so the
        // copy can be deleted only once the update has been reported. The download then finds no
        // file and gets HTTP 404, which must appear as a toast with no installer started.
        Files.delete(apk);

        assertTrue(AppHost.await(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closingTheAppEndsTheQuarterHourRefreshTimerThatItsLoginStarted() throws Exception {
        stub = AppHost.startMiddleware();
        ActivityController<MainFragmentActivity> app = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertTrue(AppHost.await(() -> SingletonFetchAPI.getInstance().isOnline()));
        // After login exactly one runnable posted by MainFragmentActivity is pending, and
        // destroying the activity must remove it.
        assertEquals(1, AppHost.pendingRunnables(MainFragmentActivity.class));
        app.pause().stop().destroy();
        assertEquals(0, AppHost.pendingRunnables(MainFragmentActivity.class));
    }

    @Test
    public void unknownCredentialsLeaveNoAccountAndStatus999() throws Exception {
        stub = AppHost.startMiddlewareWith("\"username\": \"username\"", "\"username\": \"someone-else\"");
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // For credentials it cannot match, connect_device.php answers status 401 with no account.
        // The app must then report status 999 and store no account row.
        assertTrue(AppHost.await(() -> "999".equals(SingletonFetchAPI.getInstance().getAccountStatus())));
        assertEquals(0, DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAccountCount());
    }

    @Test
    public void programmesWithoutDescriptionAreStored() throws Exception {
        stub = AppHost.startMiddlewareWith("\"shows\": [\"Desert Roses\"", "\"descriptions\": false, \"shows\": [\"Desert Roses\"");
        AppHost.startApp();
        // 16 is the number of programmes per channel: 30-minute slots over the eight hours from
        // two hours before the current hour to six after, 8 × 2 = 16. Channel 103 is the one given
        // "descriptions": false, so every one of its programmes must be stored with an empty
        // description.
        assertEquals("[16]", column(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()),
                "SELECT count(*) FROM epg_flat WHERE channel_id = '103' AND programme_desc = ''").toString());
    }

    @Test
    public void guideServerErrorStillClosesTheLoadingDialog() throws Exception {
        // With each "shows" key renamed, epg() finds no show list and throws, so the guide request
        // gets HTTP 500. Start-up must still finish and leave epg_flat empty.
        stub = AppHost.startMiddlewareWith("\"shows\"", "\"programmes\"");
        AppHost.startApp();
        assertEquals("0", column(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()), "SELECT COUNT(*) FROM epg_flat").get(0));
    }

    @Test
    public void channelEntryWithoutAFieldLeavesNoTransactionOpen() throws Exception {
        // Channel 103 loses past_epg_days, so its entry is sent without num_past_epg_days, because
        // Gson leaves the null member out by default. Once the progress dialog has closed, no
        // database transaction may be left open.
        stub = AppHost.startMiddlewareWith("\"icon\": \"/img/ch103.png\", \"past_epg_days\": 1,", "\"icon\": \"/img/ch103.png\",");
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().inTransaction());
    }

    /**
     * Returns the first column of every row as a string, so a COUNT(*) reads as "16" or "0". The
     * cursor is closed before returning.
     */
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
