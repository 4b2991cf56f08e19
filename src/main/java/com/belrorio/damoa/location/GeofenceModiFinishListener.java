/*
 * Click handler that finishes the GeofenceModiActivity passed to its constructor, closing that
 * screen.
 */
package com.belrorio.damoa.location;

import android.view.View;

class GeofenceModiFinishListener implements View.OnClickListener {
    final GeofenceModiActivity activity;

    GeofenceModiFinishListener(GeofenceModiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
