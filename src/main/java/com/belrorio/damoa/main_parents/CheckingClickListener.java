/*
 * Click handler that calls the held detail activity's goTrainingApply with the mode string
 * "Checking", capitalized as written.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class CheckingClickListener implements View.OnClickListener {

    final TraningDetailActivity activity;

    CheckingClickListener(TraningDetailActivity traningDetailActivity) {
        this.activity = traningDetailActivity;
    }

    public void onClick(View view) {
        activity.goTrainingApply("Checking");
    }
}
