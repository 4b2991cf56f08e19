/*
 * Opens the web browser at a site chosen by the pager page ParentsActivity is showing. Page 0 and
 * page 1 each map to a fixed address, and a tap on any other page does nothing.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenSiteClickListener implements View.OnClickListener {
    final ParentsActivity activity;

    OpenSiteClickListener(ParentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if(activity.pager.getCurrentItem() == 0) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://parents.example/")));
        } else if(activity.pager.getCurrentItem() == 1) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example")));
        }
    }
}
