/*
 * Mutable profile of a family entry combining identity (type, name, user id, image URL), capsule
 * details (a flag plus major and minor as strings), a location sharing value, and a school name
 * and code. Each value is held in its own field behind a plain getter and setter.
 */
package com.belrorio.damoa.model;

public class FamilyProfile {
    private String imageUrl = "";
    /**
     * famType is the only field without an initializer, so it is null until setFamType runs, while
     * the other strings start empty.
     */
    private String famType;
    private String famName = "";
    private String famUserId = "";
    /**
     * Capsule major and minor are strings here, unlike the int major and minor in BeaconDevice, so
     * moving values between the two needs conversion.
     */
    private String capsuleMajor = "";
    private String capsuleMinor = "";
    private boolean capsule = false;
    /**
     * locShare starts as the string "Y" and its setter accepts any other string unchecked.
     */
    private String locShare = "Y";
    private String schoolName = "";
    private String schoolCode = "";

    public FamilyProfile() {
        super();
    }

    public boolean getCapsule() {
        return this.capsule;
    }

    public String getCapsuleMajor() {
        return this.capsuleMajor;
    }

    public String getCapsuleMinor() {
        return this.capsuleMinor;
    }

    public String getFamName() {
        return this.famName;
    }

    public String getFamType() {
        return this.famType;
    }

    public String getFamUserId() {
        return this.famUserId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLocShare() {
        return this.locShare;
    }

    public String getSchoolCode() {
        return this.schoolCode;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public void setCapsule(final boolean isCapsule) {
        this.capsule = isCapsule;
    }

    public void setCapsuleMajor(final String major) {
        this.capsuleMajor = major;
    }

    public void setCapsuleMinor(final String minor) {
        this.capsuleMinor = minor;
    }

    public void setFamName(final String name) {
        this.famName = name;
    }

    public void setFamType(final String type) {
        this.famType = type;
    }

    public void setFamUserId(final String userId) {
        this.famUserId = userId;
    }

    public void setImageUrl(final String url) {
        this.imageUrl = url;
    }

    public void setLocShare(final String share) {
        this.locShare = share;
    }

    public void setSchoolCode(final String code) {
        this.schoolCode = code;
    }

    public void setSchoolName(final String name) {
        this.schoolName = name;
    }

}
