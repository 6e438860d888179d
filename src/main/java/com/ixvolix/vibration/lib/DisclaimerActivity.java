/*
 * Shows the disclaimer HTML in a web view, reports the screen view to the shared tracker and sends
 * the user on to one next screen. The intent's "action" extra decides which buttons are visible.
 * Each button starts its screen and closes this one, so pressing back later does not return to the
 * disclaimer.
 */
package com.ixvolix.vibration.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;

/**
 * Shows the disclaimer. The "action" extra "skip" offers one accept button that opens the form;
 * "start" lets the user pick the device that takes the sample.
 */
public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        Tracker tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName("Disclaimer");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        ((WebView) findViewById(R.id.webView)).loadData(getString(R.string.disclaimer_content), "text/html", "utf-8");

        // Any other value, including a missing extra, counts as false, so the device choice is
        // shown and the accept button is hidden.
        boolean skip = "skip".equals(getIntent().getStringExtra("action"));
        findViewById(R.id.accept).setVisibility(skip ? View.VISIBLE : View.GONE);
        findViewById(R.id.devices).setVisibility(skip ? View.GONE : View.VISIBLE);

        findViewById(R.id.accept).setOnClickListener(v -> open(FormActivity.class));
        findViewById(R.id.internal).setOnClickListener(v -> open(MeasureActivity.class));
        findViewById(R.id.external).setOnClickListener(v -> open(ExternalMeasureActivity.class));
    }

    /**
     * Finishing after the start takes this screen off the back stack.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
