/*
 * Click handler that ends the SosikActivity it was given by calling finish on it when the attached
 * view is clicked.
 */
package com.belrorio.damoa.main_sosik;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
        final SosikActivity activity;
        CloseClickListener(SosikActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
