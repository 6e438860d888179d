/*
 * Drives MainActivity's first start under Robolectric: a splash dialog, a language picker, and the
 * relaunch after a language is chosen. The splash timing is checked by advancing the main looper's
 * clock. The default Locale is saved per instance and restored after each test, so each test
 * starts from the same default.
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.preferences.Language;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void resetLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void firstRunShowsSplashAndPickerThenReopensInChosenLanguage() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        // Advancing 1900 ms leaves the splash up, and another 100 ms closes it, so it closes 2000
        // ms after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(splash.isShowing());

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = picker.getListView();
        // Five languages are offered with French at index 1, and on a first run none is checked.
        assertEquals(5, list.getCount());
        assertEquals("Français", list.getItemAtPosition(1).toString());
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());
        // Choosing an item stores the language in preferences and finishes the screen, so the
        // relaunch below starts it again.
        shadowOf(picker).clickOnItem(1);
        assertEquals(Language.FRANCOIS, MagicAppPreferenceManager.getLanguage(RuntimeEnvironment.getApplication()));
        assertTrue(first.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest alert dialog is still the first picker, so the second start opens no new
        // picker once a language is stored.
        assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());
        // The relaunched screen's title and start button are in French.
        assertEquals("Accueil", again.getSupportActionBar().getTitle());
        assertEquals("Lancer la mesure", ((TextView) again.findViewById(R.id.start)).getText().toString());
    }

    @Test
    public void languageChosenDuringSplashClosesBothDialogsWithTheScreen() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog splash = ShadowDialog.getShownDialogs().get(0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The choice is made while the splash is still up; index 2 is an arbitrary pick.
        shadowOf(picker).clickOnItem(2);
        first.pause().stop().destroy();
        assertFalse(splash.isShowing());
        assertFalse(picker.isShowing());
        // This lets the splash's 2000 ms timer fire after the screen is destroyed, and the test
        // fails if that throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }
}
