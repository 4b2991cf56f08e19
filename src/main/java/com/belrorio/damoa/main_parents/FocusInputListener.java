/*
 * Dialog button listener that returns focus to the phone field of the apply activity when the
 * dialog button is pressed.
 */
package com.belrorio.damoa.main_parents;

import android.content.DialogInterface;

class FocusInputListener implements DialogInterface.OnClickListener {
    final TraningApplyActivity activity;

    FocusInputListener(TraningApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //phoneEdit에 포커스를 준다
        activity.phoneEdit.requestFocus();
    }
}
