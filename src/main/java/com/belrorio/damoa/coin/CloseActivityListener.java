/*
 * Ends the modify-coin screen by finishing the activity it was built with when the clicked view
 * fires.
 */
package com.belrorio.damoa.coin;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {

    final ModifyCoinActivity activity;

    CloseActivityListener(ModifyCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
