package com.belrorio.damoa.notice;

import android.view.View;

// GUARD START
class FinishClickListener2 implements View.OnClickListener {

    final SchoolListActivity activity;

    /**
     * Closes the given SchoolListActivity when the view is clicked.
     */
    FinishClickListener2(SchoolListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // GUARD START
        activity.finish();
        // GUARD END
    }

}
// GUARD END
