/*
 * Pins the Language enum's display names, keys and order. It also checks how the preference
 * manager stores, reads and applies the chosen language, including the default locale and the
 * resolved resources.
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.preference.PreferenceManager;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.preferences.Language;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /**
     * Captured per test instance and restored after each test, because setLanguage changes the JVM
     * default locale.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void keysNamesAndEntryOrder() {
        assertArrayEquals(new CharSequence[]{"Castellano", "Français", "English", "Deutsch", "Italiano"},
                Language.getEntries());
        // Entries and values follow the same enum order, so index i of one matches index i of the
        // other.
        assertArrayEquals(new CharSequence[]{"es", "fr", "en", "de", "it"}, Language.getEntriesValues());
        for (Language language : Language.values()) {
            assertSame(language, Language.makeFromIsoKey(language.getIsoKey()));
            // getAmcKey values run from 1 to 5 in declaration order, with CASTELLANO first.
            assertEquals(language.ordinal() + 1, language.getAmcKey());
        }
        // Lookup is exact: an unknown code, upper case, an empty string and null all throw
        // IllegalArgumentException.
        for (String key : new String[]{"pt", "EN", "", null}) {
            try {
                Language.makeFromIsoKey(key);
                fail("no language for " + key);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void preferenceManagerWithNothingAnEmptyValueAndAStoredKey() {
        assertFalse(MagicAppPreferenceManager.hasLanguage(app));
        // With nothing stored, hasLanguage is false and getLanguage falls back to CASTELLANO.
        assertSame(Language.CASTELLANO, MagicAppPreferenceManager.getLanguage(app));

        // An empty stored value counts as no language for hasLanguage, yet getLanguage still
        // parses it and throws.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "").commit();
        assertFalse(MagicAppPreferenceManager.hasLanguage(app));
        try {
            MagicAppPreferenceManager.getLanguage(app);
            fail("an empty key is no language");
        } catch (IllegalArgumentException expected) {
        }

        // setLanguage reports success, stores the key and switches the default locale, so string
        // resources resolve in Italian.
        assertTrue(MagicAppPreferenceManager.setLanguage(app, Language.ITALIANO));
        assertTrue(MagicAppPreferenceManager.hasLanguage(app));
        assertSame(Language.ITALIANO, MagicAppPreferenceManager.getLanguage(app));
        assertEquals("it", Locale.getDefault().getLanguage());
        assertEquals("Impostazioni", app.getString(R.string.settings));
    }
}
