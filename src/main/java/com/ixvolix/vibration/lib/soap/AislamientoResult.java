/*
 * Holds one row of an isolation result read from a SOAP response and lets it pass between Android
 * components as a Parcel. The SoapObject constructor parses each named property from its string
 * form. writeToParcel and the Parcel constructor carry the same six fields in the same order.
 */
package com.ixvolix.vibration.lib.soap;

import android.os.Parcel;
import android.os.Parcelable;

import org.ksoap2.serialization.SoapObject;

public class AislamientoResult implements Parcelable {

    public int contador;
    public double frecuencia;
    public double aislamientoporc;
    public double aislamientodb;
    public double transmisibilidad;
    public String mostrarEnTabla;

    public AislamientoResult(SoapObject obj) {
        // Contador and Frecuencia are parsed without a guard, so a non-numeric value throws
        // NumberFormatException out of the constructor.
        this.contador = Integer.parseInt(obj.getPropertyAsString("Contador"));
        this.frecuencia = Double.parseDouble(obj.getPropertyAsString("Frecuencia"));
        // The three result values below fall back to 0 when their text is not a number, so a blank
        // or "N/A" value yields aislamientoporc = 0 instead of failing.
        try {
            this.aislamientoporc = Double.parseDouble(obj.getPropertyAsString("Aislamientoporc"));
        } catch (NumberFormatException e) {
            this.aislamientoporc = 0;
        }
        try {
            this.aislamientodb = Double.parseDouble(obj.getPropertyAsString("Aislamientodb"));
        } catch (NumberFormatException e) {
            this.aislamientodb = 0;
        }
        try {
            this.transmisibilidad = Double.parseDouble(obj.getPropertyAsString("Transmisibilidad"));
        } catch (NumberFormatException e) {
            this.transmisibilidad = 0;
        }
        this.mostrarEnTabla = obj.getPropertyAsString("MostrarEnTabla");
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since Parcel reads values back
     * by position, not by name.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(contador);
        out.writeDouble(frecuencia);
        out.writeDouble(aislamientoporc);
        out.writeDouble(aislamientodb);
        out.writeDouble(transmisibilidad);
        out.writeString(mostrarEnTabla);
    }

    public static final Parcelable.Creator<AislamientoResult> CREATOR = new Parcelable.Creator<AislamientoResult>() {
        public AislamientoResult createFromParcel(Parcel in) {
            return new AislamientoResult(in);
        }

        public AislamientoResult[] newArray(int size) {
            return new AislamientoResult[size];
        }
    };

    public AislamientoResult(Parcel in) {
        contador = in.readInt();
        frecuencia = in.readDouble();
        aislamientoporc = in.readDouble();
        aislamientodb = in.readDouble();
        transmisibilidad = in.readDouble();
        mostrarEnTabla = in.readString();
    }

}
