/*
 * Closes the SchoolNotiActivity it was built with whenever the view it is attached to is clicked.
 */
package com.belrorio.damoa.notice;

import android.view.View;

class NotiBackClickListener implements View.OnClickListener {
    final SchoolNotiActivity activity;

    NotiBackClickListener(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
