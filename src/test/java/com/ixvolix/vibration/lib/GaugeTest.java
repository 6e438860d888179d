/*
 * Checks two view helpers: Gauge keeps its progress within 0 to 100, and AnimatedValue moves
 * toward a target over several frames on Robolectric's clock, settles exactly on it and returns to
 * 0 on reset.
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvolix.vibration.lib.view.AnimatedValue;
import com.ixvolix.vibration.lib.view.Gauge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// Instrumented so AnimatedValue's System.currentTimeMillis follows the Robolectric clock.
@Config(instrumentedPackages = "com.ixvolix.vibration.lib.view")
public class GaugeTest {

    @Test
    public void progressIsClampedTo0To100() {
        Gauge gauge = new Gauge(RuntimeEnvironment.getApplication());
        // Out-of-range values are clamped to the nearest bound rather than rejected.
        gauge.setProgress(150);
        assertEquals(100, gauge.getProgress());
        gauge.setProgress(-5);
        assertEquals(0, gauge.getProgress());
        gauge.setProgress(40);
        assertEquals(40, gauge.getProgress());
    }

    @Test
    public void positionSpringsToTargetAndStays() {
        AnimatedValue value = new AnimatedValue(new View(RuntimeEnvironment.getApplication()));
        value.setTarget(60);
        int frames = 0;
        boolean between = false;
        // Each round is one 16 ms frame. The 500-frame cap ends the loop if the value never
        // settles.
        while (value.getPosition() != 60 && frames++ < 500) {
            value.move();
            // Proves the value passed through at least one point strictly between start and target
            // rather than jumping.
            between |= value.getPosition() > 0 && value.getPosition() < 60;
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        assertTrue(between);
        assertEquals(60, value.getPosition());
        // One more frame at rest must not move it off the target.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        value.move();
        assertEquals(60, value.getPosition());
        value.reset();
        assertEquals(0, value.getPosition());
    }
}
