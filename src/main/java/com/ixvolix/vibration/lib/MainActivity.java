/*
 * Hosts the main screen: a navigation drawer that swaps Main, Settings and Help fragments into the
 * container, a splash dialog shown for two seconds, and a first-run language choice. onCreate
 * starts crash reporting, applies the saved locale and shows the splash. If no language is stored,
 * it asks for one in a non-cancelable list that saves the choice and restarts the activity.
 * mCurrentLanguage holds the language the screen was built with, and onResume restarts the
 * activity when the stored one differs. Back exits only from the main menu with the drawer closed
 * and otherwise goes to the drawer fragment.
 */
package com.ixvolix.vibration.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.fragment.HelpFragment;
import com.ixvolix.vibration.lib.fragment.MainFragment;
import com.ixvolix.vibration.lib.fragment.SettingsFragment;
import com.ixvolix.vibration.lib.menu.DrawerMenu;
import com.ixvolix.vibration.lib.preferences.Language;
import com.ixvolix.vibration.lib.preferences.MagicAppPreferenceManager;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends BaseActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks {


    private static final String TAG = "AMC - MainActivity";

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;

    private SplashDialog mSplashDialog;

    /**
     * Remains null on a first run until the user picks a language, which restarts the activity.
     */
    private Language mCurrentLanguage = null;

    /**
     * Updated on each drawer selection and read by onBackPressed to decide whether back may exit.
     */
    private DrawerMenu mCurrentMenu = DrawerMenu.MAIN;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        MagicAppPreferenceManager.initLocale(getApplicationContext());

        setContentView(R.layout.activity_main);


        showSplashScreen();

        if (MagicAppPreferenceManager.hasLanguage(getApplicationContext())) {
            mCurrentLanguage = MagicAppPreferenceManager.getLanguage(getApplicationContext());
        } else {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setCancelable(false);
            // Passing -1 leaves no item preselected.
            alert.setSingleChoiceItems(Language.getEntries(), -1,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            CharSequence[] values = Language.getEntriesValues();
                            // The tapped index is looked up in getEntriesValues, so that array
                            // must list languages in the same order as getEntries.
                            Language lang = Language.makeFromIsoKey(values[which].toString());

                            MagicAppPreferenceManager.setLanguage(getApplicationContext(), lang);
                            dialog.dismiss();
                            // Finishing and restarting with the same intent rebuilds the screen,
                            // and onCreate then finds the stored language.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            alert.create().show();
        }

        // Runs even while the language dialog is open, so the drawer is set up underneath it.
        loadViews();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Language language = MagicAppPreferenceManager.getLanguage(getApplicationContext());
        // The stored language is compared with the one captured in onCreate, so a change made
        // elsewhere, such as in the settings fragment, rebuilds this screen on return.
        if (MagicAppPreferenceManager.hasLanguage(getApplicationContext()) && language != mCurrentLanguage) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        // A screen closed before the 2000 ms are up takes its splash with it; the delayed removal
        // then finds nothing to do.
        removeSplashScreen();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the main menu with the drawer closed.
        if (!mNavigationDrawerFragment.isDrawerOpen() &&
                mCurrentMenu == DrawerMenu.MAIN) {
            super.onBackPressed();
        } else {
            mNavigationDrawerFragment.onBackPressed();
        }
    }

    private void loadViews() {

        // The drawer fragment is declared in activity_main, so this must run after setContentView.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout));
    }

    @Override
    public void onNavigationDrawerItemSelected(DrawerMenu menu) {
        Fragment menuFragment;

        // The title is stored here and applied to the action bar later by restoreActionBar.
        mTitle = getString(menu.getResId());

        switch (menu) {
            // default is grouped with MAIN, so any menu value not listed shows MainFragment.
            default:
            case MAIN:
                menuFragment = new MainFragment();
                break;
            case SETTINGS:
                menuFragment = new SettingsFragment();
                break;
            case HELP:
                menuFragment = new HelpFragment();
                break;
        }

        mCurrentMenu = menu;

        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();

        // replace removes whatever fragment the container held before.
        fragmentManager.beginTransaction()
                .replace(R.id.container, menuFragment)
                .commit();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setElevation(0);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Restore this screen's action bar only while the drawer is closed;
            // otherwise let the drawer decide what to show in the action bar.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void showSplashScreen() {
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();

        // The Handler is created on the main thread, so the delayed removal runs there as well.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeSplashScreen();
            }
        }, 2000);
    }

    protected void removeSplashScreen() {
        // The null check turns a second call, from the timer or from onDestroy, into a no-op.
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
    }
}
