/*
 * Realm-persisted record of one support point. It holds origin and destination readings: six
 * per-axis sample lists, six per-axis RMS values, two photos, a description and a sent flag.
 * Helpers turn any sample list into a fresh double array or a comma-separated string with eight
 * decimals. Three more helpers compute the per-axis percentage drop from origin RMS to destination
 * RMS.
 */
package com.ixvolix.vibration.lib.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Iterator;
import java.util.Locale;

public class SupportPoint extends RealmObject {

  @PrimaryKey private String id;

  private byte[] originPhoto;
  private byte[] destinationPhoto;
  /**
   * The array and string helpers dereference these lists directly, so each list must be set before
   * its helpers are called.
   */
  private RealmList<Double> originX;
  private RealmList<Double> originY;
  private RealmList<Double> originZ;
  private RealmList<Double> destinationX;
  private RealmList<Double> destinationY;
  private RealmList<Double> destinationZ;
  private String description;
  /**
   * Each RMS value is 0.0 until set; the getPercent methods divide by the origin values.
   */
  private double originRmsX;
  private double originRmsY;
  private double originRmsZ;
  private double destinationRmsX;
  private double destinationRmsY;
  private double destinationRmsZ;
  private boolean sent;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public byte[] getOriginPhoto() {
    return originPhoto;
  }

  public void setOriginPhoto(byte[] originPhoto) {
    this.originPhoto = originPhoto;
  }

  public byte[] getDestinationPhoto() {
    return destinationPhoto;
  }

  public void setDestinationPhoto(byte[] destinationPhoto) {
    this.destinationPhoto = destinationPhoto;
  }

  public RealmList<Double> getOriginX() {
    return originX;
  }

  /**
   * Copies into a new primitive array, so editing the result does not touch the stored list.
   */
  public double[] getOriginXArray() {
    return getArray(originX);
  }

  /**
   * Uses the same fixed-format join as every other *String getter, e.g. [1.5, -0.25] becomes
   * "1.50000000,-0.25000000".
   */
  public String getOriginXString() {
    return join(originX, ",");
  }

  public void setOriginX(RealmList<Double> originX) {
    this.originX = originX;
  }

  public RealmList<Double> getOriginY() {
    return originY;
  }

  public double[] getOriginYArray() {
    return getArray(originY);
  }

  public String getOriginYString() {
    return join(originY, ",");
  }

  public void setOriginY(RealmList<Double> originY) {
    this.originY = originY;
  }

  public RealmList<Double> getOriginZ() {
    return originZ;
  }

  public void setOriginZ(RealmList<Double> originZ) {
    this.originZ = originZ;
  }

  public double[] getOriginZArray() {
    return getArray(originZ);
  }

  public String getOriginZString() {
    return join(originZ, ",");
  }

  public RealmList<Double> getDestinationX() {
    return destinationX;
  }

  public double[] getDestinationXArray() {
    return getArray(destinationX);
  }

  public String getDestinationXString() {
    return join(destinationX, ",");
  }

  public void setDestinationX(RealmList<Double> destinationX) {
    this.destinationX = destinationX;
  }

  public RealmList<Double> getDestinationY() {
    return destinationY;
  }

  public double[] getDestinationYArray() {
    return getArray(destinationY);
  }

  public String getDestinationYString() {
    return join(destinationY, ",");
  }

  public void setDestinationY(RealmList<Double> destinationY) {
    this.destinationY = destinationY;
  }

  public RealmList<Double> getDestinationZ() {
    return destinationZ;
  }

  public double[] getDestinationZArray() {
    return getArray(destinationZ);
  }

  public String getDestinationZString() {
    return join(destinationZ, ",");
  }

  public void setDestinationZ(RealmList<Double> destinationZ) {
    this.destinationZ = destinationZ;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public double getOriginRmsX() {
    return originRmsX;
  }

  public void setOriginRmsX(double originRmsX) {
    this.originRmsX = originRmsX;
  }

  public double getOriginRmsY() {
    return originRmsY;
  }

  public void setOriginRmsY(double originRmsY) {
    this.originRmsY = originRmsY;
  }

  public double getOriginRmsZ() {
    return originRmsZ;
  }

  public void setOriginRmsZ(double originRmsZ) {
    this.originRmsZ = originRmsZ;
  }

  public double getDestinationRmsX() {
    return destinationRmsX;
  }

  public void setDestinationRmsX(double destinationRmsX) {
    this.destinationRmsX = destinationRmsX;
  }

  public double getDestinationRmsY() {
    return destinationRmsY;
  }

  public void setDestinationRmsY(double destinationRmsY) {
    this.destinationRmsY = destinationRmsY;
  }

  public double getDestinationRmsZ() {
    return destinationRmsZ;
  }

  public void setDestinationRmsZ(double destinationRmsZ) {
    this.destinationRmsZ = destinationRmsZ;
  }

  public boolean isSent() {
    return sent;
  }

  public void setSent(boolean sent) {
    this.sent = sent;
  }

  /**
   * Reduction from origin to destination as a rounded percentage of origin. For example, origin
   * 2.0 and destination 0.5 gives 100*1.5/2.0 = 75, while destination 1.2 against origin 1.0 gives
   * -20. Only a negative origin is short-circuited to 0.
   */
  public int getPercentX() {
    if (originRmsX < 0) return 0;
    return (int) Math.round(100.0 * (originRmsX - destinationRmsX) / originRmsX);
  }

  /**
   * Same formula as getPercentX, applied to the Y-axis RMS pair.
   */
  public int getPercentY() {
    if (originRmsY < 0) return 0;
    return (int) Math.round(100.0 * (originRmsY - destinationRmsY) / originRmsY);
  }

  /**
   * Same formula as getPercentX, applied to the Z-axis RMS pair.
   */
  public int getPercentZ() {
    if (originRmsZ < 0) return 0;
    return (int) Math.round(100.0 * (originRmsZ - destinationRmsZ) / originRmsZ);
  }

  private double[] getArray(RealmList<Double> list) {
    double[] doubles = new double[list.size()];
    for (int i = 0; i < doubles.length; i++) {
      // Unboxing a null element here would throw NullPointerException, so the lists are expected
      // to hold only non-null values.
      doubles[i] = list.get(i);
    }
    return doubles;
  }

  private String join(RealmList<Double> list, String separator) {
    Iterator<Double> it = list.iterator();
    // Returning early avoids the NoSuchElementException the first it.next() would throw on an
    // empty list.
    if (!it.hasNext()) {
      return "";
    }
    StringBuilder result = new StringBuilder();
    // Locale.US keeps the decimal mark a dot even after MagicAppPreferenceManager switches the
    // default locale to a language such as es or de that uses a comma. This matters because a
    // comma would clash with the separator. The first value is written alone so separators fall
    // only between values.
    result.append(String.format(Locale.US, "%.8f", it.next()));
    while (it.hasNext()) {
      result.append(separator).append(String.format(Locale.US, "%.8f", it.next()));
    }
    return result.toString();
  }
}
