/*
 * Click handler that finishes the GeofenceAddActivity passed to its constructor, closing that
 * screen.
 */
package com.belrorio.damoa.location;

import android.view.View;

class GeofenceAddFinishListener implements View.OnClickListener {
    final GeofenceAddActivity activity;

    GeofenceAddFinishListener(GeofenceAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
