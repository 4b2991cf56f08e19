/*
 * Closes the location info screen by finishing its activity when the attached view is clicked.
 */
package com.belrorio.damoa;

import android.view.View;

class LocationInfoCloseListener implements View.OnClickListener {
    final LocationInfoActivity activity;

    LocationInfoCloseListener(LocationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
