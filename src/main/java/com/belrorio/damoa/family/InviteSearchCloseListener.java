/*
 * Click handler that finishes the invite-search activity it was given, closing the search screen.
 */
package com.belrorio.damoa.family;

import android.view.View;

class InviteSearchCloseListener implements View.OnClickListener {
    final InviteSearchActivity activity;

    InviteSearchCloseListener(InviteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
