/*
 * Click listener that closes the TraningActivity it was built with, whatever view was clicked.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final TraningActivity activity;

    FinishOnClickListener(TraningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
