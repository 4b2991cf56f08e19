/*
 * Closes the grade selection screen by finishing its activity when the attached view is clicked.
 */
package com.belrorio.damoa;

import android.view.View;

class InfoSelectGradeCloseListener implements View.OnClickListener {
    final InfoSelectGradeActivity activity;
    InfoSelectGradeCloseListener(InfoSelectGradeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
