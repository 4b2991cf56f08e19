/*
 * Robolectric shadows that make both Play services availability checks, the instance method of
 * GoogleApiAvailability and the static one of GooglePlayServicesUtil, return
 * ConnectionResult.SUCCESS for any context. Code that checks either one then goes on as it would
 * on a device with Play services.
 */
package com.belrorio.damoa;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part: Play services are installed. Robolectric has no Play services app, so these
 * shadows answer SUCCESS (use with instrumentedPackages = "com.google.android.gms.common").
 */
public class PlayServicesPresent {
    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * This shadow method is static because the method it replaces is static.
     */
    @Implements(GooglePlayServicesUtil.class)
    public static class Util {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
