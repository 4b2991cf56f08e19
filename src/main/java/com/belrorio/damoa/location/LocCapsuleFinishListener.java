/*
 * Click handler that finishes the LocCapsuleActivity passed to its constructor, closing that
 * screen.
 */
package com.belrorio.damoa.location;

import android.view.View;

class LocCapsuleFinishListener implements View.OnClickListener {
    final LocCapsuleActivity activity;

    LocCapsuleFinishListener(LocCapsuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
