/*
 * Lists installed apps that have a launcher entry and opens the one the user taps, in either a
 * grid or a list. onCreate prepares the toolbar and PackageManager and then calls showGrid.
 * showGrid and showList each show one view, hide the other, attach a click listener and start a
 * fresh LoadApplicationsTask. The task queries and filters packages off the UI thread, builds an
 * ApplicationAdapter in the current mode and attaches it to whichever view gridMode picks. Every
 * reload replaces the apps list that the task and the click listeners share.
 */
package eu.evvoza.iptv.arabictvlight.applications;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import eu.evvoza.iptv.arabictvlight.R;

import java.util.ArrayList;
import java.util.List;

public class ApplicationActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the first load; both the background task and the click listeners
     * rely on it being set.
     */
    private PackageManager packageManager = null;
    /**
     * Written by the background task; tap positions index into it, and they line up because the
     * adapter was built from this same list.
     */
    private List<ApplicationInfo> apps = null;
    private ApplicationAdapter adapter = null;
    private ListView applicationList;
    private GridView gridView;
    /**
     * Read twice: when the adapter is built, to pick grid items or list rows, and again when the
     * adapter is attached, to pick the view.
     */
    private Boolean gridMode = false;
    /**
     * Holds only the most recent load, so onDestroy can reach that load's dialog and no other.
     */
    private LoadApplicationsTask loadTask;

    /**
     * Shows a modal progress dialog from onPreExecute, runs the package query on a worker thread,
     * then attaches the adapter and closes the dialog in onPostExecute.
     */
    private class LoadApplicationsTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progress = null;

        protected Void loadApplications(final Void... params) {
            // Runs on the worker thread, so the package query and the launch-intent check for each
            // package do not block the UI.
            apps = filterLaunchable(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            adapter = new ApplicationAdapter(ApplicationActivity.this, R.layout.activity_applications_list_row, apps, gridMode);
            return null;
        }

        /**
         * Runs on the UI thread, the only thread allowed to attach an adapter to a view;
         * dismissing here closes the dialog opened in onPreExecute.
         */
        protected void deliverResult(final Void result) {
            if (gridMode) {
                gridView.setAdapter(adapter);
            } else {
                applicationList.setAdapter(adapter);
            }
            progress.dismiss();
            super.onPostExecute(result);
        }

        protected void reportProgress(final Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return loadApplications(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final Void result) {
            deliverResult(result);
        }

        @Override
        protected void onPreExecute() {
            // Kept in a field so that both deliverResult and the activity's onDestroy can dismiss
            // it.
            progress = ProgressDialog.show(ApplicationActivity.this, null, "Loading application info...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(final Void... values) {
            reportProgress(values);
        }

    }

    /**
     * Keeps an app only if PackageManager returns a launch intent for it, which drops packages
     * with no launcher activity. If one package throws, the error is printed and that package is
     * skipped, so the rest still load; empty input gives an empty list.
     */
    private List<ApplicationInfo> filterLaunchable(final List<ApplicationInfo> installedApps) {
        final List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();

        for (final ApplicationInfo appInfo : installedApps) {
            try {
                final Intent intent = packageManager.getLaunchIntentForPackage(appInfo.packageName);

                if (intent != null) {
                    result.add(appInfo);
                }

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Needs the toolbar to have been set as the support action bar first, otherwise
     * getSupportActionBar returns null.
     */
    private void configureActionBarTitle() {
        getSupportActionBar().setTitle("   Application List");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void configureHomeIcon() {
        getSupportActionBar().setIcon(R.drawable.artwork_source);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Every mode switch reloads: a new task rebuilds the adapter so that its items use the grid
     * layout. A tap before the load finishes does nothing, because no adapter is attached yet.
     */
    private void showGrid() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setVisibility(View.VISIBLE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ApplicationInfo applicationInfo = apps.get(position);

                try {

                    // The launch intent is fetched again at tap time; a null intent does nothing,
                    // and any exception while launching is caught and ignored.
                    final Intent intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);

                    if (null != intent) {
                        startActivity(intent);
                    }

                } catch (final ActivityNotFoundException e) {} catch (final Exception e) {

                }
            }
        });
        gridMode = true;
        applicationList = (ListView) findViewById(R.id.application_list);
        applicationList.setVisibility(View.GONE);
        loadTask = new LoadApplicationsTask();
        loadTask.execute();
    }

    /**
     * Same steps as showGrid but for the list view, so the reloaded adapter produces list-row
     * items.
     */
    private void showList() {
        applicationList = (ListView) findViewById(R.id.application_list);
        applicationList.setVisibility(View.VISIBLE);
        applicationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ApplicationInfo applicationInfo = apps.get(position);

                try {

                    final Intent intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);

                    if (null != intent) {
                        startActivity(intent);
                    }

                } catch (final ActivityNotFoundException e) {} catch (final Exception e) {

                }
            }
        });
        gridMode = false;
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setVisibility(View.GONE);
        loadTask = new LoadApplicationsTask();
        loadTask.execute();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applications);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        configureActionBarTitle();
        configureHomeIcon();
        // Must be set before showGrid starts the task, which reads it on the worker thread.
        packageManager = getPackageManager();
        showGrid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only the latest load's dialog, which is still showing if the activity is
        // destroyed before that load finishes.
        loadTask.progress.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.application_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {

            case R.id.action_grid_view: {
                showGrid();
                break;
            }
            case R.id.action_list_view: {
                showList();
                break;
            }
            default: {
                // Any id other than the two view toggles goes to the default handling, and its
                // result is returned.
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

}
