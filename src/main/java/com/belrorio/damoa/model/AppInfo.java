/*
 * Mutable holder for an app entry's image URL, name, description and link URL, read and written
 * through plain getters and setters.
 */
package com.belrorio.damoa.model;

public class AppInfo {
    /**
     * Each field starts as an empty string, so a new instance returns "" rather than null until a
     * setter runs; setters store null unchecked.
     */
    private String imageUrl = "";
    private String appName = "";
    private String appDesc = "";
    private String appUrl = "";

    public AppInfo() {
        super();
    }

    public String getAppDesc() {
        return this.appDesc;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppUrl() {
        return this.appUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setAppDesc(final String desc) {
        this.appDesc = desc;
    }

    public void setAppName(final String name) {
        this.appName = name;
    }

    public void setAppUrl(final String url) {
        this.appUrl = url;
    }

    public void setImageUrl(final String url) {
        this.imageUrl = url;
    }
}
