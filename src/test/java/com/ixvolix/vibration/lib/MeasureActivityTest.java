/*
 * Follows a phone-sensor measurement from the disclaimer to the form. A fake accelerometer feeds
 * 10 s of samples, and the gauge tracks elapsed time. The spectrum left in Global then prefills
 * the form's frequency field with the peak.
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;

import com.ixvolix.vibration.R;
import com.ixvolix.vibration.lib.content.Global;
import com.ixvolix.vibration.lib.utils.FftResult;
import com.ixvolix.vibration.lib.view.Gauge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MeasureActivityTest {

    @Test
    public void phoneSensorMeasurementPrefillsPeakFrequency() {
        Context context = RuntimeEnvironment.getApplication();
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class,
                new Intent(context, DisclaimerActivity.class).putExtra("action", "start")).setup().get();
        // The internal choice starts MeasureActivity, and that intent is reused to build the
        // screen.
        disclaimer.findViewById(R.id.internal).performClick();
        Intent next = shadowOf(disclaimer).getNextStartedActivity();
        assertEquals(MeasureActivity.class.getName(), next.getComponent().getClassName());

        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered before the activity is built, so it finds an accelerometer when it starts.
        sensors.addSensor(accelerometer);
        MeasureActivity measure = Robolectric.buildActivity(MeasureActivity.class, next).setup().get();
        measure.findViewById(R.id.plain).performClick();
        Gauge gauge = measure.findViewById(R.id.gauge);

        // 10 s at 200 Hz lying flat: gravity plus a 25 Hz vibration on z, noise on x and y.
        for (int i = 0; i <= 2000; i++) {
            float z = 9.81f + 0.5f * (float) Math.sin(2 * Math.PI * 25 * i / 200.0);
            // Timestamps step by 5,000,000 ns (5 ms, or 200 samples per second) starting at 3 s.
            // The 2001 events cover 0 to 10 s.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(3_000_000_000L + i * 5_000_000L)
                    .setValues(new float[]{0.2f * (float) Math.sin(i), 0.1f, z}).build());
            // Halfway through, at event 1000 or 5 s, the gauge should read 50.
            if (i == 1000) assertEquals(50, gauge.getProgress());
        }

        // Once the duration is reached, the screen finishes on its own.
        assertTrue(measure.isFinishing());
        FftResult result = Global.getInstance().fftResult;
        // The bin spacing is 200/1024 ≈ 0.195 Hz, so bin 128 sits at 128·200/1024 = 25 Hz. That is
        // where the 0.5 amplitude of the z vibration must appear.
        assertEquals(200.0 / 1024, result.frequencies[1], 1e-9);
        assertEquals(0.5, result.amplitudes[128], 1e-3);
        Intent form = shadowOf(measure).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        FormActivity formActivity = Robolectric.buildActivity(FormActivity.class, form).setup().get();
        // The peak frequency is prefilled with two decimals.
        assertEquals("25.00", ((EditText) formActivity.findViewById(R.id.frequency)).getText().toString());
    }
}
