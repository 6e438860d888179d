/*
 * Builds the settings screen from pref_general and logs a screen view. It fills the "language"
 * list with entries and values taken from Language and shows the saved language's name as the
 * summary. When the user picks a language, the change handler updates the summary, sends an
 * analytics event, saves the choice and then relaunches the activity so the new language applies.
 */
package com.ixvolix.vibration.lib.fragment;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.AnalyticsApplication;
import com.ixvolix.vibration.lib.preferences.Language;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Tracker tracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.setScreenName("Settings");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        addPreferencesFromResource(R.xml.pref_general);

        // findPreference returns null when no preference has this key, so pref_general must define
        // "language" for the calls below to work.
        ListPreference langPreference = findPreference("language");
        langPreference.setEntries(Language.getEntries());
        langPreference.setEntryValues(Language.getEntriesValues());
        langPreference.setSummary(MagicAppPreferenceManager.getLanguage(getActivity()).getName());
        langPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // The new value is the ISO key from the entry values, and it is turned back into a
                // Language by makeFromIsoKey. The handler repeats that conversion for the summary,
                // the event label and the saved setting.
                preference.setSummary(Language.makeFromIsoKey(value.toString()).getName());
                ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Settings")
                                .setAction("Change language")
                                .setLabel(Language.makeFromIsoKey(value.toString()).getName())
                                .build());
                // Saving the option at the app preferences
                MagicAppPreferenceManager.setLanguage(getActivity(), Language.makeFromIsoKey(value.toString()));
                // Reload the app with the new language config.
                getActivity().finish();
                // Finishing and then starting the same intent recreates the screen, so it is built
                // again under the language just saved. The activity is still reachable here
                // because finish does not end it before this callback returns.
                startActivity(getActivity().getIntent());
                // Returning true lets the preference store the new value; returning false would
                // reject the change.
                return true;
            }
        });
    }
}
