/*
 * Shows each ApplicationInfo as a label and an icon, using the grid-item or list-row layout
 * according to the mode fixed at construction. The count and the items come from its own apps
 * reference, not from the superclass storage, and a null list counts as empty.
 */
package eu.evvoza.iptv.arabictvlight.applications;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.evvoza.iptv.arabictvlight.R;

import java.util.List;

public class ApplicationAdapter extends ArrayAdapter {

    private Context context;
    private List<ApplicationInfo> apps = null;
    private PackageManager packageManager;
    private boolean gridMode;

    /**
     * The layout id only goes to the superclass; getView picks its layout from gridMode instead.
     */
    public ApplicationAdapter(final Context context, final int layout, final List<ApplicationInfo> apps, Boolean gridMode) {
        super(context, layout, apps);
        this.context = context;
        this.apps = apps;
        this.gridMode = gridMode;
        this.packageManager = context.getPackageManager();
    }

    public ApplicationInfo getApp(final int position) {
        // Returns null only when the list itself is null; a position out of range still throws.
        return null != apps ? apps.get(position) : null;
    }

    @Override
    public int getCount() {
        return null != apps ? apps.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return getApp(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so they change whenever the list is rebuilt in a different
        // order.
        return position;
    }

    @Override
    public View getView(final int position, final View reusableView, final ViewGroup parent) {
        View customView;
        // All views from one adapter share one mode, so a recycled view always has the layout this
        // branch would inflate. Both layouts must contain app_name and app_icon.
        if(gridMode) {
            if (null == reusableView) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                customView = inflater.inflate(R.layout.activity_applications_grid_item, null);
            } else {
                customView = reusableView;
            }
        } else {
            if (null == reusableView) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                customView = inflater.inflate(R.layout.activity_applications_list_row, null);
            } else {
                customView = reusableView;
            }
        }


            final ApplicationInfo applicationInfo = apps.get(position);

            if (null != applicationInfo) {

                final TextView appName = (TextView) customView.findViewById(R.id.app_name);
                final ImageView iconView = (ImageView) customView.findViewById(R.id.app_icon);
                // The label and icon are loaded through PackageManager each time a view is bound,
                // on the UI thread.
                appName.setText(applicationInfo.loadLabel(packageManager));
                iconView.setImageDrawable(applicationInfo.loadIcon(packageManager));
            }

        return customView;
    }
}
