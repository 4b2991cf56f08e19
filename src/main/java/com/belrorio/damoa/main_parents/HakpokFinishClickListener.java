/*
 * Closes the OneClickHakpokActivity it was built with, by calling finish on it whenever the view
 * it is attached to is clicked.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

final class HakpokFinishClickListener implements View.OnClickListener {
    final OneClickHakpokActivity activity;

    HakpokFinishClickListener(OneClickHakpokActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
