/*
 * Shows the disclaimer screen: sets the title, reports a "Warning" screen view to the app's
 * analytics tracker, and loads the disclaimer HTML string into a web view.
 */
package com.ixvolix.vibration.lib;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;

public class ExternalMeasureInfoActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_measure_info);
        setTitle(R.string.external);

        // The application object must be an AnalyticsApplication, or this cast throws
        // ClassCastException.
        Tracker tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName("Warning");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Must come before loadData, because webView is null until it is bound.
        ButterKnife.bind(this);
        webView.loadData(getString(R.string.disclaimer_content), "text/html", "utf-8");
    }

}
