/*
 * Realm-persisted record of one measurement. It holds a string primary key, machine type, creation
 * time, title, author, inline photo bytes, two counters, an email, a web id and the list of
 * SupportPoint records it owns. It has only plain getters and setters, so every consistency rule
 * between fields is left to the callers.
 */
package com.ixvolix.vibration.lib.realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Measurement extends RealmObject {
  /**
   * Realm enforces uniqueness of this primary key, so two Measurement objects with the same id
   * cannot both be stored.
   */
  @PrimaryKey private String id;
  private int machineType;
  private Date created;
  private String title;
  private String author;
  /**
   * The photo is kept as raw bytes inside the record itself rather than as a reference to a file.
   */
  private byte[] photo;
  /**
   * This count is stored independently. Nothing here keeps it equal to the size of supportPoints,
   * so callers must update both.
   */
  private int numSupportPoints;
  private int numClient;
  private String email;
  private int webId;
  /**
   * Holds the owned support points; on an unmanaged instance it stays null until setSupportPoints
   * is called.
   */
  private RealmList<SupportPoint> supportPoints;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getMachineType() {
    return machineType;
  }

  public void setMachineType(int machineType) {
    this.machineType = machineType;
  }

  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public byte[] getPhoto() {
    return photo;
  }

  public void setPhoto(byte[] photo) {
    this.photo = photo;
  }

  public int getNumSupportPoints() {
    return numSupportPoints;
  }

  public void setNumSupportPoints(int numSupportPoints) {
    this.numSupportPoints = numSupportPoints;
  }

  public int getNumClient() {
    return numClient;
  }

  public void setNumClient(int numClient) {
    this.numClient = numClient;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public int getWebId() {
    return webId;
  }

  public void setWebId(int webId) {
    this.webId = webId;
  }

  public RealmList<SupportPoint> getSupportPoints() {
    return supportPoints;
  }

  public void setSupportPoints(RealmList<SupportPoint> supportPoints) {
    this.supportPoints = supportPoints;
  }
}
