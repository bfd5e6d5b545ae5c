package eu.evvoza.iptv.arabictvlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eu.evvoza.iptv.arabictvlight.Settings.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    @Test
    public void opensWithItsMenuLayoutAndItsSettingsButtonOpensSettings() {
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.main_background_image));
        assertNotNull(activity.findViewById(R.id.company_logo));

        activity.bSettings(null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
