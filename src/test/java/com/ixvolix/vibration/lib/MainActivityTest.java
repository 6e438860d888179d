/*
 * Starts the main screen under Robolectric and checks the application class, the three navigation
 * drawer entries and the two entry buttons.
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.preferences.Language;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsOnDrawerAndMainButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        // Stored before the activity is built, so startup already finds a language chosen.
        MagicAppPreferenceManager.setLanguage(RuntimeEnvironment.getApplication(), Language.ENGLISH);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        assertEquals(3, drawer.getAdapter().getCount());
        // Both entry points, start and skip, are shown on first open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip).getVisibility());
    }
}
