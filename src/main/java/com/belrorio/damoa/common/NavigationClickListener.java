/*
 * Closes the school selection screen when the toolbar navigation button is tapped, by finishing
 * the activity passed in at construction.
 */
package com.belrorio.damoa.common;

import android.view.View;

class NavigationClickListener implements View.OnClickListener{
    final SchoolSelectActivity activity;
    NavigationClickListener(SchoolSelectActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
