/*
 * Click handler for the HTML viewer that finishes the held activity on any tap, closing the
 * screen.
 */
package com.belrorio.damoa.main_parents;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final HakpokHtmlViewerActivity activity;

    CloseClickListener(HakpokHtmlViewerActivity hakpokHtmlViewerActivity) {
        this.activity = hakpokHtmlViewerActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
