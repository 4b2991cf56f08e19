/*
 * Serializable record of one center, holding six string fields under the names shown, each
 * starting as an empty string rather than null.
 */
package com.belrorio.damoa.main_parents;

import java.io.Serializable;

/**
 * Serializable so an instance can be placed in an Intent or Bundle as a single extra.
 */
public class CenterInfo implements Serializable {

    String sc_name= "";
    String cen_name= "";
    String cen_address= "";
    String cen_num= "";
    /**
     * cen_lat and cen_lng are plain strings; any numeric use must parse them, and the empty
     * default fails Double.parseDouble.
     */
    String cen_lat= "";
    String cen_lng= "";

    public String getSc_name() {
        return sc_name;
    }

    public void setSc_name(String sc_name) {
        this.sc_name = sc_name;
    }

    public String getCen_name() {
        return cen_name;
    }

    public void setCen_name(String cen_name) {
        this.cen_name = cen_name;
    }

    public String getCen_address() {
        return cen_address;
    }

    public void setCen_address(String cen_address) {
        this.cen_address = cen_address;
    }

    public String getCen_num() {
        return cen_num;
    }

    public void setCen_num(String cen_num) {
        this.cen_num = cen_num;
    }

    public String getCen_lat() {
        return cen_lat;
    }

    public void setCen_lat(String cen_lat) {
        this.cen_lat = cen_lat;
    }

    public String getCen_lng() {
        return cen_lng;
    }

    public void setCen_lng(String cen_lng) {
        this.cen_lng = cen_lng;
    }
}
