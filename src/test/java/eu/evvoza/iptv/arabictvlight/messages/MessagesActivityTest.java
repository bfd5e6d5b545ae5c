/*
 * Drives the messages screen end to end under Robolectric against the local middleware stub.
 * Before each test the stub is started, the app is launched, the messages screen is opened from
 * the main menu, and setup waits until its list holds the two messages from the stub's data. The
 * tests then tap a row, which shows a dialog found by the tag "Message", and press its read or
 * delete button. Each test then checks that the list is reloaded with the change. The stub is
 * stopped after each test and started again before the next.
 */
package eu.evvoza.iptv.arabictvlight.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.evvoza.iptv.arabictvlight.AppHost;
import eu.evvoza.iptv.arabictvlight.MainFragmentActivity;
import eu.evvoza.iptv.arabictvlight.R;
import stubs.MiddlewareStub;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {
    private MiddlewareStub stub;
    private MessagesActivity activity;
    private ListView list;

    @Before
    public void openMessages() throws Exception {
        stub = AppHost.startMiddleware();
        MainFragmentActivity main = AppHost.startApp();
        activity = AppHost.openFromMainMenu(main, R.string.button_messages, MessagesActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listview_messages_list);
        // Every test indexes rows 0 and 1, so setup does not go on until the adapter exists and
        // holds exactly two rows.
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
    }

    @After
    public void stopMiddleware() {
        stub.stop();
    }

    @Test
    public void listsBothMessages() {
        assertEquals("Welcome", ((MessagesAdapter) list.getAdapter()).getItem(0).getMessage_subject());
        assertEquals("New channels", ((MessagesAdapter) list.getAdapter()).getItem(1).getMessage_subject());
    }

    @Test
    public void readMarksTheMessageReadAndTheListReloads() throws Exception {
        DialogFragment dialog = open(1);
        assertEquals("502", text(dialog, R.id.tv_message_id_fragment));
        assertEquals("New channels", text(dialog, R.id.tv_message_subject_fragment));
        assertEquals("2025-03-15 18:30:00", text(dialog, R.id.tv_message_date_fragment));
        assertEquals("Two new channels were added to your package.", text(dialog, R.id.tv_message_content_fragment));
        // Kept to compare by identity: a different adapter object afterwards shows the list was
        // rebuilt, not edited in place.
        final Object before = list.getAdapter();
        dialog.getView().findViewById(R.id.button_read_message_fragment).performClick();
        assertTrue(AppHost.await(() -> list.getAdapter() != before && list.getAdapter().getCount() == 2));
        // Row 1 is the message that was read, and 0 is the status the stub stores when a message
        // is read.
        assertEquals(0, ((MessagesAdapter) list.getAdapter()).getItem(1).getMessage_status());
        // The dialog must have been dismissed after the read.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Message") == null);
    }

    @Test
    public void deleteRemovesTheMessage() throws Exception {
        DialogFragment dialog = open(0);
        dialog.getView().findViewById(R.id.button_delete_message_fragment).performClick();
        assertTrue(AppHost.await(() -> list.getAdapter().getCount() == 1));
        // The one row left is 502, which shows that the message deleted from row 0 was the other
        // one.
        assertEquals("502", ((MessagesAdapter) list.getAdapter()).getItem(0).getMessage_id());
    }

    private DialogFragment open(int row) {
        shadowOf(list).performItemClick(row);
        // Running the queued main-thread work lets the fragment transaction that shows the dialog
        // finish before it is looked up by tag; otherwise the lookup can return null and the
        // callers fail on getView().
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Message");
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }
}
