package com.ixvolix.vibration.lib.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds matching frequency and amplitude arrays from an FFT. Gson field names and Parcelable
 * support let it be passed between Android components.
 */
public class FftResult implements Parcelable {

    @SerializedName("frequencies")
    public double[] frequencies;

    @SerializedName("amplitudes")
    public double[] amplitudes;

    public FftResult() {
    }

    /**
     * Reads frequencies first, in the same order that writeToParcel writes them. Changing one
     * order without the other swaps the arrays.
     */
    protected FftResult(Parcel in) {
        frequencies = in.createDoubleArray();
        amplitudes = in.createDoubleArray();
    }

    public static final Creator<FftResult> CREATOR = new Creator<FftResult>() {
        @Override
        public FftResult createFromParcel(Parcel in) {
            return new FftResult(in);
        }

        @Override
        public FftResult[] newArray(int size) {
            return new FftResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDoubleArray(frequencies);
        dest.writeDoubleArray(amplitudes);
    }
}
