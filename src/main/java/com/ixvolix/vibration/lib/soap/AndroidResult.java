/*
 * Carries one product match from a SOAP response, with catalog, item, link and vibration figures,
 * and lets it pass between components as a Parcel. The SoapObject constructor reads each property
 * by name and parses the numeric ones directly. writeToParcel and the Parcel constructor copy all
 * fifteen fields in one fixed order.
 */
package com.ixvolix.vibration.lib.soap;

import android.os.Parcel;
import android.os.Parcelable;

import org.ksoap2.serialization.SoapObject;

public class AndroidResult implements Parcelable {
    public int counter;
    public String catalogName;
    public String productName;
    public String productImage;
    public String productUrl;
    public int catalogId;
    public int familyId;
    public String itemCode;
    public double attenuation;
    /**
     * Kept as text, unlike the other measurements, so it is never parsed and any string from the
     * response is accepted.
     */
    public String stiffness;
    public double loadPercentage;
    public String drawingUrl;
    public double deflection;
    public String itemName;
    public double natFrequency;

    /**
     * Unlike AislamientoResult there is no fallback: any int or double property that fails to
     * parse throws NumberFormatException, and no object is built.
     */
    public AndroidResult(SoapObject obj) {
        this.counter = Integer.parseInt(obj.getPropertyAsString("Counter"));
        this.catalogName = obj.getPropertyAsString("CatalogName");
        this.productName = obj.getPropertyAsString("ProductName");
        this.productImage = obj.getPropertyAsString("ProductImage");
        this.productUrl = obj.getPropertyAsString("ProductUrl");
        this.catalogId = Integer.parseInt(obj.getPropertyAsString("CatalogId"));
        this.familyId = Integer.parseInt(obj.getPropertyAsString("FamilyId"));
        this.itemCode = obj.getPropertyAsString("ItemCode");
        this.attenuation = Double.parseDouble(obj.getPropertyAsString("Attenuation"));
        this.stiffness = obj.getPropertyAsString("Stiffness");
        // The key is looked up exactly as written, including its lowercase first letter, unlike
        // the other keys.
        this.loadPercentage = Double.parseDouble(obj.getPropertyAsString("loadPercentage"));
        this.drawingUrl = obj.getPropertyAsString("DrawingUrl");
        this.deflection = Double.parseDouble(obj.getPropertyAsString("Deflection"));
        this.itemName = obj.getPropertyAsString("ItemName");
        this.natFrequency = Double.parseDouble(obj.getPropertyAsString("NatFrequency"));
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints, strings and doubles in declaration order; adding or reordering a field needs
     * the same change in the Parcel constructor, or later values are read from the wrong
     * positions.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(counter);
        out.writeString(catalogName);
        out.writeString(productName);
        out.writeString(productImage);
        out.writeString(productUrl);
        out.writeInt(catalogId);
        out.writeInt(familyId);
        out.writeString(itemCode);
        out.writeDouble(attenuation);
        out.writeString(stiffness);
        out.writeDouble(loadPercentage);
        out.writeString(drawingUrl);
        out.writeDouble(deflection);
        out.writeString(itemName);
        out.writeDouble(natFrequency);
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling, for example
     * from an Intent extra or saved state.
     */
    public static final Parcelable.Creator<AndroidResult> CREATOR = new Parcelable.Creator<AndroidResult>() {
        public AndroidResult createFromParcel(Parcel in) {
            return new AndroidResult(in);
        }

        public AndroidResult[] newArray(int size) {
            return new AndroidResult[size];
        }
    };

    public AndroidResult(Parcel in) {
        counter = in.readInt();
        catalogName = in.readString();
        productName = in.readString();
        productImage = in.readString();
        productUrl = in.readString();
        catalogId = in.readInt();
        familyId = in.readInt();
        itemCode = in.readString();
        attenuation = in.readDouble();
        stiffness = in.readString();
        loadPercentage = in.readDouble();
        drawingUrl = in.readString();
        deflection = in.readDouble();
        itemName = in.readString();
        natFrequency = in.readDouble();
    }
}
