/*
 * Dialog button listener that moves input focus to the activity's phone field whenever its button
 * is pressed.
 */
package com.belrorio.damoa.main_parents;

import android.content.DialogInterface;

/**
 * 핸드폰 입력창으로 포커스를 이동
 */
class FocusFirstFieldListener implements DialogInterface.OnClickListener {
    final TraningApplyActivity activity ;
    FocusFirstFieldListener(TraningApplyActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.phoneEdit.requestFocus();
    }
}
