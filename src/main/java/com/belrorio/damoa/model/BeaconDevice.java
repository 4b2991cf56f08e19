/*
 * Serializable record of one beacon device: name, address, serial, password, owner and capsule
 * ids, a battery value held as text, and integer major and minor numbers. The record is set and
 * read through plain accessors with no validation or conversion.
 */
package com.belrorio.damoa.model;

import java.io.Serializable;

/**
 * Every field is a String or an int, both serializable, so default Java serialization covers the
 * whole object.
 */
public class BeaconDevice implements Serializable {
  private String deviceName = "";
  private String deviceAddr = "";
  private String deviceSerial = "";
  private String devicePwd = "";
  private String mbId = "";
  private String capsuleId = "";
  /**
   * The battery value is kept as a string, and this class does no parsing of it to a number.
   */
  private String battVal = "";
  /**
   * Major and minor start at -1 rather than 0, so an unset value reads back as -1, distinct from a
   * real 0.
   */
  private int deviceMajor = -1;
  private int deviceMinor = -1;

  public BeaconDevice() {
    super();
  }

  public String getBattVal() {
    return this.battVal;
  }

  public String getCapsuleId() {
    return this.capsuleId;
  }

  public String getDeviceAddr() {
    return this.deviceAddr;
  }

  public int getDeviceMajor() {
    return this.deviceMajor;
  }

  public int getDeviceMinor() {
    return this.deviceMinor;
  }

  public String getDeviceName() {
    return this.deviceName;
  }

  public String getDevicePwd() {
    return this.devicePwd;
  }

  public String getDeviceSerial() {
    return this.deviceSerial;
  }

  public String getMbId() {
    return this.mbId;
  }

  public void setBattVal(final String str) {
    this.battVal = str;
  }

  public void setCapsuleId(final String id) {
    this.capsuleId = id;
  }

  public void setDeviceAddr(final String addr) {
    this.deviceAddr = addr;
  }

  public void setDeviceMajor(final int major) {
    this.deviceMajor = major;
  }

  public void setDeviceMinor(final int minor) {
    this.deviceMinor = minor;
  }

  public void setDeviceName(final String name) {
    this.deviceName = name;
  }

  public void setDevicePwd(final String pwd) {
    this.devicePwd = pwd;
  }

  public void setDeviceSerial(final String serial) {
    this.deviceSerial = serial;
  }

  public void setMbId(final String id) {
    this.mbId = id;
  }
}
