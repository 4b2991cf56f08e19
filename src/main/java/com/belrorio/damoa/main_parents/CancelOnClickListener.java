/*
 * Click listener that closes the TraningApplyActivity it was built with, whatever view was
 * clicked.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class CancelOnClickListener implements View.OnClickListener {
    final TraningApplyActivity activity;

    CancelOnClickListener(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.finish();

    }
}
