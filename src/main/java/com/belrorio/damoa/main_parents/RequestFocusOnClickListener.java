/*
 * Dialog button listener that moves focus to the activity's phone field when a button is pressed.
 */
package com.belrorio.damoa.main_parents;

import android.content.DialogInterface;

class RequestFocusOnClickListener implements DialogInterface.OnClickListener {
    final TraningApplyActivity activity;

    RequestFocusOnClickListener(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button using this listener does the same thing.
        activity.phoneEdit.requestFocus();
    }
}
