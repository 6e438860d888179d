/*
 * Zeroes the spectrum bins outside a frequency band and transforms back, assuming 8000 samples per
 * second. Only the last power-of-two samples are used, so the output can be shorter than the
 * input.
 */
package com.ixvolix.vibration.lib.utils;

import java.util.ArrayList;
import java.util.List;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Discards any data that is outside the given frequency range, 4Hz - 500Hz by default.
 */
public class BandPassFilter {

    public final static int MIN_FREQUENCY = 4;
    public final static int MAX_FREQUENCY = 500;

    public static List<Double> filter(List<Double> data) {
        return filter(data, MIN_FREQUENCY, MAX_FREQUENCY);
    }

    public static List<Double> filter(List<Double> data, double minFrequency, double maxFrequency) {
        // For 1000 samples, m is 9 and realSize is 512, so the first 488 samples are dropped.
        int m = (int) (Math.log(data.size()) / Math.log(2));
        int realSize = 1 << m;
        int sampleRate = 8000;

        double x[] = new double[realSize];
        int offset = data.size() - realSize;

        for(int i = 0; i < x.length; i++) {
            x[i] = data.get(i + offset);
        }

        // realForward overwrites x in place. The first pair holds bin 0 and the Nyquist bin, so
        // both are cleared when bin 0 is out of band. realInverse with scaling divides by
        // realSize, so a band that keeps every bin returns the input window.
        DoubleFFT_1D doubleFFT1D = new DoubleFFT_1D(realSize);
        doubleFFT1D.realForward(x);

        // We discard all frequencies that are out of the band
        for(int i = 0; i < realSize / 2; i++) {
            // With realSize 512, each bin is 15.625 Hz wide. The default band then keeps bins 1 to
            // 32, and bin 32 lands exactly on 500 Hz.
            double frequency = ((double) i * sampleRate) / realSize;

            if(frequency < minFrequency || frequency > maxFrequency) {
                x[ 2 * i ] = 0.0;
                x[ 2 * i + 1 ] = 0.0;
            }
        }

        // Inverse transformation
        doubleFFT1D.realInverse(x, true);

        List<Double> out = new ArrayList<>();

        for(double item: x) {
            out.add(item);
        }

        return out;
    }
}
