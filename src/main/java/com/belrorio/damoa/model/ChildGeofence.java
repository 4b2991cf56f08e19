/*
 * Serializable description of one circular area tied to a child id: an index, a centre latitude
 * and longitude, a place name and address, and an integer radius, all in plain fields behind
 * getters and setters.
 */
package com.belrorio.damoa.model;

import java.io.Serializable;

public class ChildGeofence implements Serializable {
    private int index = 0;
    private String childId = "";
    /**
     * Latitude and longitude are boxed Double values starting at 0.0; the getters unbox them, so
     * if a setter stored null the matching getter throws NullPointerException.
     */
    private Double lat = 0.0;
    private Double lng = 0.0;
    private String placeName = "";
    private String placeAddr = "";
    private int radius = 0;

    public ChildGeofence() {
        super();
    }

    public String getChildId() {
        return this.childId;
    }

    public int getIndex() {
        return this.index;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getPlaceAddr() {
        return this.placeAddr;
    }

    public String getPlaceName() {
        return this.placeName;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setChildId(final String id) {
        this.childId = id;
    }

    public void setIndex(final int idx) {
        this.index = idx;
    }

    public void setLat(final Double latitude) {
        this.lat = latitude;
    }

    public void setLng(final Double longitude) {
        this.lng = longitude;
    }

    public void setPlaceAddr(final String addr) {
        this.placeAddr = addr;
    }

    public void setPlaceName(final String name) {
        this.placeName = name;
    }

    public void setRadius(final int radius) {
        this.radius = radius;
    }

}
