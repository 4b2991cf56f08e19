/*
 * Serializable holder for three strings, label, detail and note, each empty by default.
 */
package com.belrorio.damoa.location;

import java.io.Serializable;

public class LocationData implements Serializable{
    String label="", detail="", note="";
    LocationData(){

    }
}
