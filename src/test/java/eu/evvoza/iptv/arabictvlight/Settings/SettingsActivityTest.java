/*
 * Checks that the settings screen lists stored preferences as "key\nvalue" rows and skips keys it
 * does not show. It also checks that a value edited in a row's dialog is saved to the default
 * SharedPreferences and shown again in that row.
 */
package eu.evvoza.iptv.arabictvlight.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import eu.evvoza.iptv.arabictvlight.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsStoredValuesAndKeepsAnEditedUsername() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so these values exist before setup() builds the activity
        // that reads them.
        preferences.edit().putString("general_local_ip", "10.0.0.5").putString("account_username", "olduser")
                .putString("unrelated", "x").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.settings_list);
        StringBuilder shown = new StringBuilder();
        int usernameRow = -1;
        // Every row is joined with '|' into the assertion message, and the index of the username
        // row is kept for the click below.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String row = (String) list.getAdapter().getItem(i);
            shown.append(row).append('|');
            if (row.startsWith("account_username")) {
                usernameRow = i;
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("general_local_ip\n10.0.0.5"));
        assertTrue(shown.toString(), !shown.toString().contains("unrelated"));

        shadowOf(list).performItemClick(usernameRow);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog);
        assertEquals("olduser", input.getText().toString());
        input.setText("newuser");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the positive button posted before the preference
        // and the row are read back.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("newuser", preferences.getString("account_username", ""));
        assertEquals("account_username\nnewuser", list.getAdapter().getItem(usernameRow));
    }

    private static EditText findEditText(Dialog dialog) {
        // The field is the first child of the AppCompat dialog's custom frame, where a view given
        // to setView is placed.
        return (EditText) ((android.view.ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }
}
