package com.ixvolix.vibration.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Represents an access to the apps' shared preferences.
 */
public class MagicAppPreferenceManager {

  /**
   * Used when nothing is stored. It must be a defined Language, so getLanguage does not throw on
   * first run.
   */
  private static final Language DEFAULT_LANGUAGE = Language.CASTELLANO;

  /** The preference name for the application language */
  private static final String PREFERENCE_LANGUAGE = "language";

  /**
   * Returns true if a language is stored in the preferences.
   */
  public static boolean hasLanguage(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String preferenceString = prefs.getString(PREFERENCE_LANGUAGE, "");
    // An empty stored value counts the same as a missing one.
    return !preferenceString.equals("");
  }

  /**
   * Returns the language stored in the preferences, or the default language.
   */
  public static Language getLanguage(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String locale = prefs.getString(PREFERENCE_LANGUAGE, DEFAULT_LANGUAGE.getIsoKey());
    // A stored key that no Language defines, including an empty string, makes this throw
    // IllegalArgumentException.
    return Language.makeFromIsoKey(locale);
  }

  /**
   * Set the appropriate Locale for the application
   */
  public static void initLocale(Context context) {
    Language language = getLanguage(context);
    setLocale(context, language);
  }

  /**
   * Applies the locale of the given language and stores the language in the preferences.
   */
  public static boolean setLanguage(Context context, Language language) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // The locale is applied before the write, so it changes even if commit fails. The return value
    // reports only the write.
    setLocale(context, language);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(PREFERENCE_LANGUAGE, language.getIsoKey());
    return editor.commit();
  }

  private static void setLocale(Context context, Language language) {
    Locale locale = new Locale(language.getIsoKey());
    // Sets the JVM default as well as the resources configuration, so Locale-dependent formatting
    // also follows the chosen language.
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    context.getResources().
        updateConfiguration(config, context.getResources().getDisplayMetrics());
  }
}
