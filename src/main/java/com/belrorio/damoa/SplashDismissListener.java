/*
 * A dismiss listener that finishes its SplashActivity only when it was built with request code 9;
 * with any other code, dismissing the dialog leaves the activity running.
 */
package com.belrorio.damoa;

import android.content.DialogInterface;

class SplashDismissListener implements DialogInterface.OnDismissListener {
    final SplashActivity activity;
    final int requestCode;

    SplashDismissListener(SplashActivity activity,
                          int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (9 == requestCode) {
            activity.finish();
        }
    }
}
