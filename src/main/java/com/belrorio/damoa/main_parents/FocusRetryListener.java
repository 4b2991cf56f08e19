/*
 * Dialog button listener that puts focus back on the activity's phone field so the user can retry
 * input.
 */
package com.belrorio.damoa.main_parents;

import android.content.DialogInterface;

class FocusRetryListener implements DialogInterface.OnClickListener {
    final TraningApplyActivity activity;

    FocusRetryListener(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dialog,int which){
        activity.phoneEdit.requestFocus();
    }
}
