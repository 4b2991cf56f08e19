/*
 * Ties the complaint screen's register button to its agreement checkbox: on each click the button
 * is enabled and drawn in the dark primary color when the box is checked, and disabled and grey
 * otherwise.
 */
package com.belrorio.damoa;

import android.view.View;
import android.widget.Button;

class ComplainAgreeCheckListener implements View.OnClickListener {
    final ComplainActivity activity;
    ComplainAgreeCheckListener(ComplainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.agreeCheckBox.isChecked()){
            activity.registerButton.setBackgroundColor(activity.getResources().getColor(R.color.color_primary_dark));
            activity.registerButton.setEnabled(true);
        } else {
            activity.registerButton.setBackgroundColor(activity.getResources().getColor(R.color.davygrey));
            activity.registerButton.setEnabled(false);
        }
    }
}
