/*
 * Drawer menu list that reports choices to its host activity. onAttach takes the activity as
 * NavigationDrawerCallbacks, and onCreateView fills the list from DrawerAdapter. The host must
 * call setUp before any selection or back handling, because setUp sets the drawer fields and then
 * selects MAIN. Each selection closes the drawer, tells the host and rebuilds the options menu.
 */
package com.ixvolix.vibration.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.menu.DrawerAdapter;
import com.ixvolix.vibration.lib.menu.DrawerMenu;

/**
 * The drawer's menu list. A choice closes the drawer and is passed to the activity, which must
 * implement NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(DrawerMenu menu);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        listView.setAdapter(new DrawerAdapter(getActivity()));
        // Drawer positions equal the DrawerMenu ordinals.
        listView.setOnItemClickListener((parent, view, position, id) -> selectItem(DrawerMenu.values()[position]));
        // Lets this fragment receive onOptionsItemSelected, where the toggle handles the home
        // button.
        setHasOptionsMenu(true);
        return listView;
    }

    /**
     * Wires the drawer to the action bar's home button and shows MAIN.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Opening or closing invalidates the options menu so the host can rebuild the action bar
        // for the new state.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the layout has settled its open or closed state,
        // and the toggle icon then matches.
        mDrawerLayout.post(mDrawerToggle::syncState);

        // The host receives MAIN as its first selection during setUp.
        selectItem(DrawerMenu.MAIN);
    }

    public boolean isDrawerOpen() {
        // Needs setUp to have run; before that both fields are null.
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Closes an open drawer, otherwise goes back to MAIN.
     */
    public void onBackPressed() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        } else {
            selectItem(DrawerMenu.MAIN);
        }
    }

    /**
     * Called by list taps, by back when the drawer is closed, and once by setUp.
     */
    private void selectItem(DrawerMenu menu) {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onNavigationDrawerItemSelected(menu);
        // Rebuilds the action bar with the item's title (a closed drawer sends no onDrawerClosed).
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer; other items go to
        // the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
