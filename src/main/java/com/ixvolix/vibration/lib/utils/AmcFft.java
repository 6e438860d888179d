package com.ixvolix.vibration.lib.utils;

import com.ixvolix.vibration.lib.content.AccelData;
import com.ixvolix.vibration.lib.content.DeviceType;
import com.ixvolix.vibration.lib.content.MeasureOrientation;

import java.util.List;

import org.jtransforms.fft.DoubleFFT_1D;

public class AmcFft {

    /**
     * Returns the one-sided amplitude spectrum of the latest power-of-two samples along the given
     * orientation.
     */
    public static FftResult computeFFTX(List<AccelData> data, MeasureOrientation orientation, DeviceType deviceType) {
        FftResult result = new FftResult();

        // realSize is the largest power of two not above the sample count. For example, 5000
        // samples give m = 12 and 4096, and the offset skips the oldest 904.
        int m = (int) (Math.log(data.size()) / Math.log(2));
        int realSize = 1 << m;

        double[] fft1 = new double[realSize];
        int offset = data.size() - realSize;

        for (int indexPointX = 0; indexPointX < realSize; indexPointX++) {
            AccelData accelData = data.get(indexPointX + offset);
            fft1[indexPointX] = accelData.get(orientation);
        }

        // Fixed rate unless the internal sensor is used, whose rate is measured from the timestamps
        int samplingRate = 8000;

        if(deviceType == DeviceType.INTERNAL) {
            // Rate from the nanosecond timestamp span of all samples, not just the window. For
            // example, 2000 samples over 4e9 ns give 500 Hz.
            samplingRate = (int) (data.size() / ((data.get(data.size() - 1).getTimestamp() - data.get(0).getTimestamp()) / 1e9));
        }

        System.out.println("Sample rate: " + samplingRate);

        DoubleFFT_1D fft = new DoubleFFT_1D(realSize);
        // realForward overwrites fft1 in place with interleaved real and imaginary pairs, one pair
        // per frequency bin, except the first pair: the real parts of bin 0 and of bin N/2.
        fft.realForward(fft1);

        result.amplitudes = new double[realSize/2];
        result.frequencies = new double[realSize/2];

        // Normalize
        for(int i = 0 ; i < realSize; i++){
            // Scaling by 2/N turns bin magnitudes into peak amplitudes.
            fft1[i] = (2.0 /realSize)*fft1[i];
        }

        //Cogemos solo un lado.
        for (int i = 0; i < realSize/2; i++) {

            result.amplitudes[i]  = Math.sqrt((fft1[i*2] * fft1[i*2]) + (fft1[(i*2)+1] * fft1[(i*2)+1]));
            // Bins are samplingRate/realSize apart: at 8000 Hz and 4096 points, bin 1 is about
            // 1.95 Hz.
            result.frequencies[i] = (double) i*samplingRate/realSize;
        }
        // Bin 0 is the offset alone, which the 2/N scaling doubles.
        result.amplitudes[0] = Math.abs(fft1[0]) / 2;

        return result;
    }

    /**
     * Same as the list version but for raw samples, always at 8000 Hz.
     */
    public static FftResult computeFFTX(double[] rawData) {
        FftResult result = new FftResult();

        int m = (int) (Math.log(rawData.length) / Math.log(2));
        int realSize = 1 << m;

        double[] fft1 = new double[realSize];
        int offset = rawData.length - realSize;

        for (int indexPointX = 0; indexPointX < realSize; indexPointX++) {
            fft1[indexPointX] = rawData[indexPointX + offset];
        }

        int samplingRate = 8000;

        System.out.println("Sample rate: " + samplingRate);

        DoubleFFT_1D fft = new DoubleFFT_1D(realSize);
        fft.realForward(fft1);

        result.amplitudes = new double[realSize / 2];
        result.frequencies = new double[realSize / 2];

        // Normalize
        for (int i = 0; i < realSize; i++) {
            fft1[i] = (2.0 / realSize) * fft1[i];
        }

        //Cogemos solo un lado.
        for (int i = 0; i < realSize / 2; i++) {

            result.amplitudes[i] = Math.sqrt((fft1[i * 2] * fft1[i * 2]) + (fft1[(i * 2) + 1] * fft1[(i * 2) + 1]));
            result.frequencies[i] = (double) i * samplingRate / realSize;
        }
        // Bin 0 is the offset alone, which the 2/N scaling doubles.
        result.amplitudes[0] = Math.abs(fft1[0]) / 2;

        return result;
    }
}
