/*
 * Click handler that closes the ParentsActivity it was given by calling finish on any tap.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final ParentsActivity activity;

    CloseClickListener2(ParentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
