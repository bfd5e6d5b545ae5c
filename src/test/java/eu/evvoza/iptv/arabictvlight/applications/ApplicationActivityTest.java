/*
 * Installs two launchable packages in Robolectric's package manager and checks the apps screen.
 * Opened from the main menu, it shows the apps in a grid; the menu switches between grid and list,
 * and a tap starts that package's launcher activity. Leaving while the apps still load must close
 * the loading dialog. Loads run as AsyncTasks through a PausedExecutorService, so they run only
 * when the test says.
 */
package eu.evvoza.iptv.arabictvlight.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import eu.evvoza.iptv.arabictvlight.MainFragmentActivity;
import eu.evvoza.iptv.arabictvlight.R;

@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {

    @Before
    public void setUp() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Both packages are installed before every test, so the screen always has the same two
        // apps to show.
        install(packages, "com.example.alpha", "Alpha Player");
        install(packages, "com.example.beta", "Beta Browser");
    }

    @Test
    public void mainMenuOpensTheGridThenTheListAndATapLaunchesThatApp() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // bApplications is called with a null view and must start ApplicationActivity, whose
        // intent is then used to build that activity.
        main.bApplications(null);
        PausedExecutorService loads = new PausedExecutorService();
        // The executor is replaced before the activity is built, so the loads its setup starts are
        // queued rather than run until await runs them.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.gridview);
        AbsListView list = (AbsListView) activity.findViewById(R.id.application_list);

        Map<String, Integer> shown = await(grid, loads);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(shown.toString(), shown.containsKey("Alpha Player") && shown.containsKey("Beta Browser"));
        // Labels are looked up by position, so the test holds whatever order the apps are listed
        // in.
        assertLaunches(activity, grid, shown.get("Beta Browser"), "com.example.beta");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_list_view));
        // The list is checked through await again, which runs whatever loads were queued since the
        // last call.
        shown = await(list, loads);
        assertEquals(View.GONE, grid.getVisibility());
        assertTrue(shown.toString(), shown.containsKey("Alpha Player") && shown.containsKey("Beta Browser"));
        assertLaunches(activity, list, shown.get("Alpha Player"), "com.example.alpha");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_grid_view));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void leavingWhileTheAppsLoadClosesTheLoadingDialog() {
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<ApplicationActivity> controller = Robolectric.buildActivity(ApplicationActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the activity while its load is still queued must dismiss the dialog. The
        // queued load is then run and delivered, so the test also fails if finishing it after
        // destroy throws.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each package gets a launcher activity named package + ".Main" with a MAIN/LAUNCHER intent
     * filter, so it answers a launcher-intent query like an installed app.
     */
    private static void install(ShadowPackageManager packages, String name, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(name, name + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /** Runs the background loads and delivers them, so none is left running after the test; returns each label with its position (rows carry an icon). */
    private static Map<String, Integer> await(AbsListView view, PausedExecutorService loads) {
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getAdapter());
        Map<String, Integer> shown = new HashMap<String, Integer>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
            shown.put(((TextView) row.findViewById(R.id.app_name)).getText().toString(), i);
        }
        return shown;
    }

    private static void assertLaunches(ApplicationActivity activity, AbsListView view, int position, String pkg) {
        shadowOf(activity).clearNextStartedActivities();
        // The click passes a null view and uses the position as the id. The started intent must
        // target the tapped package and carry CATEGORY_LAUNCHER.
        view.performItemClick(null, position, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(pkg, started.getComponent().getPackageName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
