/*
 * Closes the school list screen when the toolbar's navigation (up) button is pressed.
 */
package com.belrorio.damoa.schoolinfo;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {

    final SchoolInfoActivity activity;

    NavigationClickListener(SchoolInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Finishing returns the user to whatever screen started `SchoolInfoActivity`.
        activity.finish();
    }
}
