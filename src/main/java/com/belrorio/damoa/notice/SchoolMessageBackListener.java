/*
 * Keeps the message activity it was built for and ends that instance on any click, whatever view
 * was tapped.
 */
package com.belrorio.damoa.notice;

import android.view.View;

/**
 * Toolbar navigation of the message list: finishes the activity, returning to the previous
 * screen.
 */
class SchoolMessageBackListener implements View.OnClickListener {
    final SchoolMessageActivity activity;

    SchoolMessageBackListener(SchoolMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
