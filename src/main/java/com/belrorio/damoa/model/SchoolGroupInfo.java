/*
 * Serializable bundle of school grouping strings: a group, location and grade, a school code, and
 * several fields whose names join those parts. Each field is set and read independently and none
 * is computed from the others.
 */
package com.belrorio.damoa.model;

import java.io.Serializable;

public class SchoolGroupInfo implements Serializable {
  /**
   * Fields have package-private access and no initializers, so each is null until set, and classes
   * in this package can also reach them directly.
   */
  String sc_group, sc_location, sc_grade;
  /**
   * The combined fields are stored as given; changing sc_group, sc_location or sc_grade never
   * updates them, so a caller must set both sides to keep them consistent.
   */
  String sc_code, sc_group_lo_sc_location, sc_group_gr_sc_grade, sc_group_lo_sc_location_gr_sc_grade;
  String lo_sc_location, lo_sc_location_gr_sc_grade;
  String gr_sc_grade;

  public String getGr_sc_grade() {
    return this.gr_sc_grade;
  }

  public String getLo_sc_location() {
    return this.lo_sc_location;
  }

  public String getSc_code() {
    return this.sc_code;
  }

  public String getSc_grade() {
    return this.sc_grade;
  }

  public String getSc_group() {
    return this.sc_group;
  }

  public String getSc_group_gr_sc_grade() {
    return this.sc_group_gr_sc_grade;
  }

  public String getSc_group_lo_sc_location() {
    return this.sc_group_lo_sc_location;
  }

  public String getSc_group_lo_sc_location_gr_sc_grade() {
    return this.sc_group_lo_sc_location_gr_sc_grade;
  }

  public String getSc_location() {
    return this.sc_location;
  }

  /**
   * This accessor pair starts with a lowercase l, unlike the others, so any caller or name-based
   * lookup must use that exact spelling.
   */
  public String getlo_sc_location_gr_sc_grade() {
    return this.lo_sc_location_gr_sc_grade;
  }

  public void setGr_sc_grade(final String gr_sc_grade) {
    this.gr_sc_grade = gr_sc_grade;
  }

  public void setLo_sc_location(final String lo_sc_location) {
    this.lo_sc_location = lo_sc_location;
  }

  public void setSc_code(final String sc_code) {
    this.sc_code = sc_code;
  }

  public void setSc_grade(final String sc_grade) {
    this.sc_grade = sc_grade;
  }

  public void setSc_group(final String sc_group) {
    this.sc_group = sc_group;
  }

  public void setSc_group_gr_sc_grade(final String sc_group_gr_sc_grade) {
    this.sc_group_gr_sc_grade = sc_group_gr_sc_grade;
  }

  public void setSc_group_lo_sc_location(final String sc_group_lo_sc_location) {
    this.sc_group_lo_sc_location = sc_group_lo_sc_location;
  }

  public void setSc_group_lo_sc_location_gr_sc_grade(
          final String sc_group_lo_sc_location_gr_sc_grade) {
    this.sc_group_lo_sc_location_gr_sc_grade =
            sc_group_lo_sc_location_gr_sc_grade;
  }

  public void setSc_location(final String sc_location) {
    this.sc_location = sc_location;
  }

  public void setlo_sc_location_gr_sc_grade(
          final String lo_sc_location_gr_sc_grade) {
    this.lo_sc_location_gr_sc_grade =
            lo_sc_location_gr_sc_grade;
  }
}
