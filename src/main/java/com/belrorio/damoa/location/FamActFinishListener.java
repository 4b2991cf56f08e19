/*
 * Click handler that finishes the FamActActivity it was built with, closing that screen.
 */
package com.belrorio.damoa.location;

import android.view.View;

class FamActFinishListener implements View.OnClickListener {
    final FamActActivity activity;

    FamActFinishListener(FamActActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
