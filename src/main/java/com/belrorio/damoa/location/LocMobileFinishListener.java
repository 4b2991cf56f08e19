/*
 * Click handler that finishes the LocMobileActivity passed to its constructor, closing that
 * screen.
 */
package com.belrorio.damoa.location;

import android.view.View;

class LocMobileFinishListener implements View.OnClickListener {
    final LocMobileActivity activity;

    LocMobileFinishListener(LocMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
