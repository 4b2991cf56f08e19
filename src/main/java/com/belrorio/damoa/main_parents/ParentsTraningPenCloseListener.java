/*
 * Closes the given ParentsTraningPenActivity by calling finish on it whenever the attached view is
 * clicked.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class ParentsTraningPenCloseListener implements View.OnClickListener {
    final ParentsTraningPenActivity activity;

    ParentsTraningPenCloseListener(ParentsTraningPenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
