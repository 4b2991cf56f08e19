/*
 * Click handler that calls the held detail activity's goTrainingApply with the mode string "apply"
 * on every tap.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {

    final TraningDetailActivity activity;

    ApplyClickListener(TraningDetailActivity traningDetailActivity) {
        this.activity = traningDetailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.goTrainingApply("apply");
    }
}
