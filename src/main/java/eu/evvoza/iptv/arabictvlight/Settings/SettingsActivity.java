/*
 * Lists the prefixed entries of the default SharedPreferences and lets the two account credentials
 * be edited in a dialog. onCreate wires the list and its click listener. showValues then rebuilds
 * both the key list and the adapter from a sorted snapshot of the preferences. Saving in editValue
 * commits the text and calls showValues again, so the row shows the stored value.
 */
package eu.evvoza.iptv.arabictvlight.Settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import eu.evvoza.iptv.arabictvlight.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Settings from the main menu: lists the account_*, general_* and android_* values that the
 * services keep in the default SharedPreferences. The account's user name and password can be
 * edited; SystemService copies them into the database at the next start.
 */
public class SettingsActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    /**
     * Index-aligned with the adapter's rows: keys.get(i) is the preference key of row i.
     * showValues must clear and fill both together, or a click edits the wrong key.
     */
    private final List<String> keys = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("   Settings");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView settingsList = (ListView) findViewById(R.id.settings_list);
        settingsList.setAdapter(adapter);
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = keys.get(position);
                // Clicks on any other row do nothing.
                if (key.equals("account_username") || key.equals("account_password")) {
                    editValue(key);
                }
            }
        });
        showValues();
    }

    private void showValues() {
        // TreeMap fixes the row order alphabetically, e.g. account_password before
        // account_username. The two puts make both credential rows appear even if they were never
        // saved.
        Map<String, Object> values = new TreeMap<String, Object>(preferences.getAll());
        values.put("account_username", preferences.getString("account_username", ""));
        values.put("account_password", preferences.getString("account_password", ""));
        keys.clear();
        adapter.clear();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("account_") || key.startsWith("general_") || key.startsWith("android_")) {
                keys.add(key);
                // Each row shows the key, then its value on the next line. A non-String value is
                // shown by its toString.
                adapter.add(key + "\n" + entry.getValue());
            }
        }
    }

    private void editValue(final String key) {
        final EditText input = new EditText(this);
        input.setText(preferences.getString(key, ""));
        new AlertDialog.Builder(this)
                .setTitle(key)
                .setView(input)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously before showValues reads the preferences
                        // again, so the list shows the new value at once.
                        preferences.edit().putString(key, input.getText().toString()).commit();
                        showValues();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
