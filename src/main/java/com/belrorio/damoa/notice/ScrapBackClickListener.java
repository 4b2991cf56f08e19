/*
 * Closes the SchoolScrapActivity it was built with whenever the view it is attached to is clicked.
 */
package com.belrorio.damoa.notice;

import android.view.View;

class ScrapBackClickListener implements View.OnClickListener {
    final SchoolScrapActivity activity;

    ScrapBackClickListener(SchoolScrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
