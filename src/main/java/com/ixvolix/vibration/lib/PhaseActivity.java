package com.ixvolix.vibration.lib;

import com.google.android.gms.analytics.HitBuilders;
import com.ixvolix.vibration.lib.content.DeviceType;

/**
 * A step of the measuring flow. Subclasses set phaseLabel and deviceType in onCreate, and the
 * shown phase is reported to analytics each time the screen comes to the front.
 */
public class PhaseActivity extends BaseActivity {
    protected String phaseLabel;
    protected DeviceType deviceType;

    @Override
    protected void onResume() {
        super.onResume();
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                .setCategory("Phase")
                .setAction(phaseLabel != null ? phaseLabel : getClass().getSimpleName());
        if (deviceType != null) {
            event.setLabel(deviceType.name());
        }
        ((AnalyticsApplication) getApplication()).getDefaultTracker().send(event.build());
    }
}
