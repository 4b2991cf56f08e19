/*
 * Closes the coin registration screen by finishing the activity it was given when the clicked view
 * fires.
 */
package com.belrorio.damoa.coin;

import android.view.View;

class RegistCloseListener implements View.OnClickListener {

    final RegistCoinActivity activity;

    RegistCloseListener(RegistCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
