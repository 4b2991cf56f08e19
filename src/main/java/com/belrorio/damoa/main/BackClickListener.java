/*
 * Makes a clicked view act as a back button by calling onBackPressed on the LocationShareActivity
 * it holds.
 */
package com.belrorio.damoa.main;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final LocationShareActivity activity;
    BackClickListener(LocationShareActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
