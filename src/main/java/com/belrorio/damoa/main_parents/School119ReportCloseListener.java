/*
 * Click listener that finishes the held School119ReportActivity whenever the view it is set on is
 * clicked.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class School119ReportCloseListener implements View.OnClickListener {
    final School119ReportActivity activity;

    School119ReportCloseListener(School119ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
