/*
 * Holds one school record as read from the server JSON: index, name, address, code, phone,
 * homepage and type. All values are strings. `SchoolListCallback` fills them through the setters,
 * and the adapter and click listener read them through the getters.
 */
package com.belrorio.damoa.schoolinfo;

import java.io.Serializable;

/**
 * `Serializable`, so a record can travel in an `Intent` extra or a `Bundle`.
 */
public class SchoolInfo implements Serializable {

    /**
     * Every field starts as "", so a record that is never filled returns empty strings rather than
     * null. The empty checks in the adapter and click listener rely on this.
     */
    String idx = "";
    String scName = "";
    String scAddress = "";
    String scCode = "";
    String scTel = "";
    String scHomepage = "";
    String scType = "";

    public String getIdx() {
        return idx;
    }

    public String getSc_address() {
        return scAddress;
    }

    public String getSc_code() {
        return scCode;
    }

    public String getSc_homepage() {
        return scHomepage;
    }

    public String getSc_name() {
        return scName;
    }

    public String getSc_tel() {
        return scTel;
    }

    public String getSc_type() {
        return scType;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setSc_address(String scAddress) {
        this.scAddress = scAddress;
    }

    public void setSc_code(String scCode) {
        this.scCode = scCode;
    }

    public void setSc_homepage(String scHomepage) {
        this.scHomepage = scHomepage;
    }

    public void setSc_name(String scName) {
        this.scName = scName;
    }

    public void setSc_tel(String scTel) {
        this.scTel = scTel;
    }

    public void setSc_type(String scType) {
        this.scType = scType;
    }
}
