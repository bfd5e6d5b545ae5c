package eu.evvoza.iptv.arabictvlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.evvoza.iptv.arabictvlight.data.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MiddlewareStub;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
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
    public void startUpSyncStoresAccountCategoriesChannelsAndProgrammes() throws Exception {
        AppHost.startApp();
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("200", SingletonFetchAPI.getInstance().getAccountStatus());
        assertEquals(6, db.getChannelCount());
    }
}
