/*
 * Reports a Help screen view through the application's default tracker once the host activity is
 * created. Its view is a WebView made in code from the activity and loaded with the localized help
 * string as UTF-8 HTML.
 */
package com.ixvolix.vibration.lib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.AnalyticsApplication;

/**
 * The help page: the help_content HTML string in a WebView.
 */
public class HelpFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
        // The screen name stays set on the shared tracker, so later hits without their own name
        // also carry Help.
        mTracker.setScreenName("Help");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built from the activity with no layout file, so the WebView itself is the fragment's
        // whole view.
        WebView webView = new WebView(getActivity());
        webView.loadData(getString(R.string.help_content), "text/html", "utf-8");
        return webView;
    }
}
