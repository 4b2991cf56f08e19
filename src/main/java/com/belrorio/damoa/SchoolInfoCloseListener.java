/*
 * A click listener that finishes the SchoolInfoActivity given to its constructor, so any click on
 * the view it is set on closes that screen.
 */
package com.belrorio.damoa;

import android.view.View;

import com.belrorio.damoa.schoolinfo.SchoolInfoActivity;

class SchoolInfoCloseListener implements View.OnClickListener {
    final SchoolInfoActivity activity;

    SchoolInfoCloseListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
