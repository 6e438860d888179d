/*
 * Carries the inputs of the sizing form between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor have to keep the same field order, because a parcel is read
 * back by position and not by name. masaPorSoporte derives the share of the weight that each
 * isolator carries.
 */
package com.ixvolix.vibration.lib.content;

import android.os.Parcel;
import android.os.Parcelable;

public class FormData implements Parcelable {
    public UnitMode unitMode;
    public double weight;
    public int numIsolators;
    public double isolation;
    public double frequency;
    public boolean failsafe;
    public int application;

    public FormData() {

    }

    // Parcelling part
    private FormData(Parcel in) {
        unitMode = (UnitMode)in.readSerializable();
        weight = in.readDouble();
        numIsolators = in.readInt();
        isolation = in.readDouble();
        frequency = in.readDouble();
        // Booleans are written as 1 or 0, so any value other than 1 reads back as false.
        failsafe = in.readInt() == 1;
        application = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor.
        dest.writeSerializable(this.unitMode);
        dest.writeDouble(this.weight);
        dest.writeInt(this.numIsolators);
        dest.writeDouble(this.isolation);
        dest.writeDouble(this.frequency);
        dest.writeInt(this.failsafe ? 1 : 0);
        dest.writeInt(this.application);
    }

    public static final Parcelable.Creator<FormData> CREATOR
            = new Parcelable.Creator<FormData>() {
        public FormData createFromParcel(Parcel in) {
            return new FormData(in);
        }

        public FormData[] newArray(int size) {
            return new FormData[size];
        }
    };

    public double masaPorSoporte() {
        // The weight is divided by the isolator count, so 100 over 4 isolators gives 25. The
        // division is in double, so a count of 0 yields Infinity, or NaN when the weight is also
        // 0, rather than throwing.
        return weight / numIsolators;
    }
}
