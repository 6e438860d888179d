/*
 * Drives MainActivity's navigation drawer in Robolectric. Each test saves a language, starts the
 * activity, picks drawer entries by their DrawerMenu position, and checks the fragment in the
 * container, the action bar title and what Back does. The settle helper follows every step so that
 * animations and posted work finish before the assertions. The default locale is put back after
 * every test because a chosen language can change it.
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.fragment.HelpFragment;
import com.ixvolix.vibration.lib.fragment.MainFragment;
import com.ixvolix.vibration.lib.fragment.SettingsFragment;
import com.ixvolix.vibration.lib.menu.DrawerMenu;
import com.ixvolix.vibration.lib.preferences.Language;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Read when the test instance is made, before any test changes the language.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void resetLocale() {
        Locale.setDefault(locale);
    }

    private static MainActivity start(Language language) {
        // Saved before the activity is built, so it starts already in that language.
        MagicAppPreferenceManager.setLanguage(RuntimeEnvironment.getApplication(), language);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    /**
     * Opens the drawer without animation so the list can be clicked at once, clicks the entry at
     * the enum's ordinal (so entries must stay in DrawerMenu order), and returns the fragment now
     * in the container.
     */
    private static Fragment choose(MainActivity activity, DrawerMenu menu) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf((ListView) activity.findViewById(R.id.navigation_drawer)).performItemClick(menu.ordinal());
        settle(activity);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    // Runs the main looper 1 s and draws a frame, which ends the drawer's slide.
    private static void settle(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs the work that the draw posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity activity, Class<?> screen, String title) {
        // Back is followed by settle, so fragment pops and drawer closing finish before the screen
        // and title are checked.
        activity.onBackPressed();
        settle(activity);
        assertTrue(screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
        assertEquals(title, activity.getSupportActionBar().getTitle());
    }

    @Test
    public void itemsOpenTheirScreenAndTitleAndBackReturnsToMain() {
        MainActivity activity = start(Language.ENGLISH);
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertTrue(choose(activity, DrawerMenu.SETTINGS) instanceof SettingsFragment);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        back(activity, MainFragment.class, "Home");
        assertTrue(choose(activity, DrawerMenu.HELP) instanceof HelpFragment);
        assertEquals("Help", activity.getSupportActionBar().getTitle());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // With the drawer open, the first Back only closes it and stays on Help; the next Back
        // returns Home.
        drawer.openDrawer(Gravity.START, false);
        back(activity, HelpFragment.class, "Help");
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        back(activity, MainFragment.class, "Home");
        assertFalse(activity.isFinishing());
        // At Home nothing is left to pop, so Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsShowsSavedLanguageAndAChangeReopensInIt() {
        MainActivity activity = start(Language.ENGLISH);
        ListPreference language = ((SettingsFragment) choose(activity, DrawerMenu.SETTINGS)).findPreference("language");
        assertEquals("English", language.getSummary());
        // What the list dialog does when a language is tapped.
        if (language.callChangeListener("de")) {
            language.setValue("de");
        }
        assertEquals(Language.DEUSCHE, MagicAppPreferenceManager.getLanguage(RuntimeEnvironment.getApplication()));
        // Changing the language finishes the activity; the intent it started is used to build the
        // new one.
        assertTrue(activity.isFinishing());

        MainActivity reopened = Robolectric.buildActivity(MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        language = ((SettingsFragment) choose(reopened, DrawerMenu.SETTINGS)).findPreference("language");
        // The title and the preference texts now come from the German resources.
        assertEquals("Einstellungen", reopened.getSupportActionBar().getTitle());
        assertEquals("Sprache", language.getTitle());
        assertEquals("Deutsch", language.getSummary());
    }

    @Test
    public void helpShowsItsTextInChosenLanguage() {
        WebView help = (WebView) choose(start(Language.ITALIANO), DrawerMenu.HELP).getView();
        // Robolectric's shadow keeps the last data given to loadData, so the help HTML can be
        // checked without rendering.
        String html = shadowOf(help).getLastLoadData().data;
        // The HTML is passed as the failure message, so a mismatch shows what was loaded.
        assertTrue(html, html.startsWith("<h2>Aiuto</h2>") && html.contains("ogni punto d'appoggio"));
    }
}
