/*
 * Marker interface for the family screens; it declares no methods.
 */
package com.belrorio.damoa.family;

public interface FamilyListener {
}
