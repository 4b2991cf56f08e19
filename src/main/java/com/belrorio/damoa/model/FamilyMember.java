/*
 * Plain holder for one family member's image URL, name, user id and integer relation status, read
 * and written through unchecked accessors.
 */
package com.belrorio.damoa.model;

public class FamilyMember {
  private String imageUrl = "";
  private String famName = "";
  private String famUserId = "";
  /**
   * relationStatus defaults to 0 and the string fields to empty strings, so a new instance never
   * returns null.
   */
  private int relationStatus = 0;

  public String getFamName() {
    return this.famName;
  }

  public String getFamUserId() {
    return this.famUserId;
  }

  public String getImageUrl() {
    return this.imageUrl;
  }

  public int getRelationStatus() {
    return this.relationStatus;
  }

  public void setFamName(final String name) {
    this.famName = name;
  }

  public void setFamUserId(final String id) {
    this.famUserId = id;
  }

  public void setImageUrl(final String url) {
    this.imageUrl = url;
  }

  public void setRelationStatus(final int status) {
    this.relationStatus = status;
  }
}
