/*
 * Measures with the phone itself. The user picks an orientation, and accelerometer events are
 * collected at the fastest rate until their timestamps span MEASURE_TIME_NS. AmcFft then turns the
 * samples into a spectrum stored in Global for FormActivity. start resets the samples and
 * registers the listener, and onSensorChanged records each event, updates the gauge and ends the
 * run. onPause unregisters the listener and shows the orientation choice again, abandoning a
 * partial run.
 */
package com.ixvolix.vibration.lib;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.AccelData;
import com.ixvolix.vibration.lib.content.DeviceType;
import com.ixvolix.vibration.lib.content.Global;
import com.ixvolix.vibration.lib.content.MeasureOrientation;
import com.ixvolix.vibration.lib.utils.AmcFft;
import com.ixvolix.vibration.lib.view.Gauge;

import java.util.ArrayList;
import java.util.List;

/**
 * Samples the phone's accelerometer for MEASURE_TIME_NS in the chosen orientation, stores the
 * spectrum in Global and opens the data-input form.
 */
public class MeasureActivity extends PhaseActivity implements SensorEventListener {
    /**
     * Ten seconds in nanoseconds, the unit of SensorEvent.timestamp.
     */
    private static final long MEASURE_TIME_NS = 10000000000L;

    /**
     * Every event of the current run, in arrival order; the first sample's timestamp marks the
     * start of the run.
     */
    private final List<AccelData> samples = new ArrayList<>();
    private MeasureOrientation orientation;
    private SensorManager sensorManager;
    private View orientations;
    private TextView message;
    private Gauge gauge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phaseLabel = "3 - Measure";
        deviceType = DeviceType.INTERNAL;
        setContentView(R.layout.activity_measure);

        orientations = findViewById(R.id.orientations);
        message = findViewById(R.id.message);
        gauge = findViewById(R.id.gauge);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        findViewById(R.id.plain).setOnClickListener(v -> start(MeasureOrientation.PLAIN));
        findViewById(R.id.portrait).setOnClickListener(v -> start(MeasureOrientation.PORTRAIT));
        findViewById(R.id.landscape).setOnClickListener(v -> start(MeasureOrientation.LANDSCAPE));

        Tracker tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName("Measure");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void start(MeasureOrientation orientation) {
        this.orientation = orientation;
        // Clearing is needed because the elapsed time is measured from the first stored sample.
        samples.clear();
        showMeasuring(true);
        // Events arrive from now on, and the run ends only when one of them crosses the time
        // limit.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    private void showMeasuring(boolean measuring) {
        orientations.setVisibility(measuring ? View.GONE : View.VISIBLE);
        gauge.setVisibility(measuring ? View.VISIBLE : View.GONE);
        // The gauge restarts at 0 whether a run begins or is abandoned.
        gauge.setProgress(0);
        message.setText(measuring ? R.string.measure_running : R.string.measure_orientation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen abandons a running measurement.
        sensorManager.unregisterListener(this);
        showMeasuring(false);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        samples.add(new AccelData(event.timestamp, event.values[0], event.values[1], event.values[2]));
        // Elapsed time counts from the first sample, not from the button press.
        long elapsed = event.timestamp - samples.get(0).getTimestamp();
        // Multiplying before dividing keeps the integer result from dropping to 0: 2.5 s gives 100
        // * 2500000000 / 10000000000 = 25, and the product stays far below the long range.
        gauge.setProgress((int) (100 * elapsed / MEASURE_TIME_NS));
        // The run ends on the first event at or past the limit, so the samples can span slightly
        // more than ten seconds.
        if (elapsed >= MEASURE_TIME_NS) {
            // Unregistering first stops further events from reaching a screen that is about to
            // finish.
            sensorManager.unregisterListener(this);
            // The orientation picked for this run and the INTERNAL device type go to the FFT
            // together with the samples.
            Global.getInstance().fftResult = AmcFft.computeFFTX(samples, orientation, deviceType);
            startActivity(new Intent(this, FormActivity.class));
            finish();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
