/*
 * Click handler that closes the family activity it was built with whenever the clicked view is
 * tapped.
 */
package com.belrorio.damoa.family;

import android.view.View;

class FamilyFinishClickListener implements View.OnClickListener {
    final FamilyActivity activity;

    FamilyFinishClickListener(FamilyActivity familyActivity) {
        activity = familyActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
