/*
 * Click listener that keeps its TraningCheckActivity and finishes it on every click, whatever view
 * it is bound to.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

/**
 * Finishes the owning TraningCheckActivity on any click of the bound view.
 */
class FinishClickListener implements View.OnClickListener {
    final TraningCheckActivity activity;

    FinishClickListener(TraningCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
