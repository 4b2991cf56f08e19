/*
 * Click handler that finishes the GeofenceActivity passed to its constructor, closing that screen.
 */
package com.belrorio.damoa.location;

import android.view.View;

class GeofenceFinishListener implements View.OnClickListener {
    final GeofenceActivity activity;

    GeofenceFinishListener(GeofenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
