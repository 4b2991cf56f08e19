// Stand-in for the Kakao SDK (not served): com.kakao.util.helper.Utility, the app's package info.
package com.kakao.util.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class Utility {
    private static final String TAG = "Utility";

    private Utility() {
    }

    /** This app's PackageInfo with the given flags, null when it can't be read. */
    public static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Unable to get PackageInfo", e);
        }
        return null;
    }
}
