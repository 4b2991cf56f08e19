/*
 * Serializable profile of one school: name, address, logo, latitude and longitude, school code,
 * class information, a display class string, and group, grade and location codes, each behind a
 * plain getter and setter.
 */
package com.belrorio.damoa.model;

import java.io.Serializable;

public class SchoolProfile implements Serializable {
  private String schoolName = "";
  private String address = "";
  private String schoolLogo = "";
  /**
   * Latitude and longitude are strings defaulting to empty, so a caller converting them to numbers
   * must handle empty and unparseable text itself.
   */
  private String latitude = "";
  private String longitude = "";
  private String schoolCode = "";
  /**
   * classInfo and displayclass are separate strings; setting one leaves the other unchanged.
   */
  private String classInfo = "";
  private String displayclass = "";
  /**
   * These three share names with fields in SchoolGroupInfo, but no values are shared or copied
   * between the two classes here.
   */
  private String sc_group = "";
  private String sc_grade = "";
  private String sc_location = "";

  public SchoolProfile() {
    super();
  }

  public String getAddress() {
    return this.address;
  }

  public String getClassInfo() {
    return this.classInfo;
  }

  public String getDisplayclass() {
    return this.displayclass;
  }

  public String getLatitude() {
    return this.latitude;
  }

  public String getLongitude() {
    return this.longitude;
  }

  public String getSc_grade() {
    return this.sc_grade;
  }

  public String getSc_group() {
    return this.sc_group;
  }

  public String getSc_location() {
    return this.sc_location;
  }

  public String getSchoolCode() {
    return this.schoolCode;
  }

  public String getSchoolLogo() {
    return this.schoolLogo;
  }

  public String getSchoolName() {
    return this.schoolName;
  }

  public void setAddress(final String addr) {
    this.address = addr;
  }

  public void setClassInfo(final String info) {
    this.classInfo = info;
  }

  public void setDisplayclass(final String str) {
    this.displayclass = str;
  }

  public void setLatitude(final String str) {
    this.latitude = str;
  }

  public void setLongitude(final String str) {
    this.longitude = str;
  }

  public void setSc_grade(final String sc_grade) {
    this.sc_grade = sc_grade;
  }

  public void setSc_group(final String sc_group) {
    this.sc_group = sc_group;
  }

  public void setSc_location(final String sc_location) {
    this.sc_location = sc_location;
  }

  public void setSchoolCode(final String code) {
    this.schoolCode = code;
  }

  public void setSchoolLogo(final String logo) {
    this.schoolLogo = logo;
  }

  public void setSchoolName(final String name) {
    this.schoolName = name;
  }
}
