/*
 * Holds one row of the capsule location list, filled from a server record's school name and
 * registration time; both strings start empty.
 */
package com.belrorio.damoa.location;

public class CapsuleItem {
    private String locatedTime = "", schoolName = "";

    public String getLocatedTime() {
        return locatedTime;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setLocatedTime(String locatedTime) {
        this.locatedTime = locatedTime;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
