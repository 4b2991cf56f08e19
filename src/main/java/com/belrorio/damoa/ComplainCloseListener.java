/*
 * Closes the complaint screen by finishing its activity when the attached view is clicked.
 */
package com.belrorio.damoa;

import android.view.View;

class ComplainCloseListener implements View.OnClickListener {
    final ComplainActivity activity;

    ComplainCloseListener(ComplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
