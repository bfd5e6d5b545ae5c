/*
 * Checks the news screen under Robolectric against the middleware stub, which is started before
 * the test and stopped after it. The test opens news from the main menu, waits for two rows and
 * reads the second row's fields from a view the adapter builds. It then taps that row and checks
 * that the dialog tagged "NewsFragment" is showing with the same item's date, subject and content.
 */
package eu.evvoza.iptv.arabictvlight.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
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
public class NewsActivityTest {
    private MiddlewareStub stub;

    @Before
    public void startMiddleware() throws Exception {
        stub = AppHost.startMiddleware();
    }

    @After
    public void stopMiddleware() {
        stub.stop();
    }

    @Test
    public void listsBothNewsItemsAndATapShowsThatItemInTheNewsDialog() throws Exception {
        MainFragmentActivity main = AppHost.startApp();
        NewsActivity activity = AppHost.openFromMainMenu(main, R.string.button_news, NewsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_news_list);
        assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Asks the adapter for row 1's view directly, with no view to reuse, so its fields can be
        // read whether or not the list has laid out that row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("702", ((TextView) row.findViewById(R.id.tv_news_id)).getText().toString());
        assertEquals("Holiday schedule", ((TextView) row.findViewById(R.id.tv_news_subject)).getText().toString());
        // Content is compared trimmed, so whitespace around it in the row or the data does not
        // fail the test.
        assertEquals("Special programmes all week on Oasis Drama.",
                ((TextView) row.findViewById(R.id.tv_news_content)).getText().toString().trim());

        shadowOf(list).performItemClick(1);
        // Idling the main looper lets the dialog's fragment transaction run before the lookup by
        // tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NewsFragment");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("2025-03-20 08:00:00", text(dialog, R.id.tv_news_date_fragment));
        assertEquals("Holiday schedule", text(dialog, R.id.tv_news_subject_fragment));
        assertEquals("Special programmes all week on Oasis Drama.", text(dialog, R.id.tv_news_content_fragment).trim());
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }
}
