/*
 * Checks the spectrum code on synthetic sines. A raw array is analysed at 8000 Hz over its newest
 * power-of-two window. Accelerometer samples take their rate from the timestamps when the device
 * is internal and the fixed 8000 Hz when it is external, and the axis is picked by orientation.
 */
package com.ixvolix.vibration.lib;

import static org.junit.Assert.assertEquals;

import com.ixvolix.vibration.lib.content.AccelData;
import com.ixvolix.vibration.lib.content.DeviceType;
import com.ixvolix.vibration.lib.content.MeasureOrientation;
import com.ixvolix.vibration.lib.utils.AmcFft;
import com.ixvolix.vibration.lib.utils.FftResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmcFftTest {

    private static double sine(double hz, int i, double rate) {
        return Math.sin(2 * Math.PI * hz * i / rate);
    }

    /**
     * Starts at bin 1, so the DC bin 0 never counts as the peak.
     */
    private static int peak(FftResult r) {
        int best = 1;
        for (int i = 1; i < r.amplitudes.length; i++) if (r.amplitudes[i] > r.amplitudes[best]) best = i;
        return best;
    }

    @Test
    public void rawDataUsesNewestPowerOfTwoWindowAt8000Hz() {
        // 5000 samples: the oldest 904 (a loud 500 Hz) fall outside the 4096 window of 1000 Hz.
        double[] raw = new double[5000];
        for (int i = 0; i < raw.length; i++) raw[i] = i < 904 ? 10 * sine(500, i, 8000) : 0.5 * sine(1000, i, 8000);
        FftResult r = AmcFft.computeFFTX(raw);
        // Half the 4096 window gives 2048 bins, spaced 8000 / 4096 ≈ 1.95 Hz.
        assertEquals(2048, r.frequencies.length);
        assertEquals(8000.0 / 4096, r.frequencies[1], 1e-9);
        // 1000 Hz falls exactly on bin 512 and keeps its 0.5 amplitude; bin 256 is 500 Hz, which
        // is empty because the loud samples lie outside the window.
        assertEquals(1000.0, r.frequencies[peak(r)], 1e-9);
        assertEquals(0.5, r.amplitudes[peak(r)], 1e-6);
        assertEquals(0.0, r.amplitudes[256], 1e-6);
    }

    @Test
    public void internalRateComesFromTimestampsAndAxisFromOrientation() {
        // 1024 samples 5 ms apart: 200 Hz; 25 Hz on y (portrait), 50 Hz on x (landscape).
        List<AccelData> data = new ArrayList<>();
        for (int i = 0; i < 1024; i++) {
            // Timestamps start at 7 s and step 5 ms; x carries 50 Hz, y carries 25 Hz and z is
            // zero.
            data.add(new AccelData(7_000_000_000L + i * 5_000_000L, sine(50, i, 200), sine(25, i, 200), 0));
        }
        FftResult portrait = AmcFft.computeFFTX(data, MeasureOrientation.PORTRAIT, DeviceType.INTERNAL);
        // Spacing is 200 / 1024 ≈ 0.195 Hz, so 25 Hz is bin 128 and 50 Hz is bin 256.
        assertEquals(200.0 / 1024, portrait.frequencies[1], 1e-9);
        assertEquals(25.0, portrait.frequencies[peak(portrait)], 1e-9);
        FftResult landscape = AmcFft.computeFFTX(data, MeasureOrientation.LANDSCAPE, DeviceType.INTERNAL);
        assertEquals(50.0, landscape.frequencies[peak(landscape)], 1e-9);
        // An external device keeps the fixed 8000 Hz whatever the timestamps say.
        FftResult external = AmcFft.computeFFTX(data, MeasureOrientation.PORTRAIT, DeviceType.EXTERNAL);
        // 8000 / 1024 = 7.8125 Hz, from the fixed rate and the 1024 samples.
        assertEquals(8000.0 / 1024, external.frequencies[1], 1e-9);
    }
}
