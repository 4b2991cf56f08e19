/*
 * A click listener that closes the given scrap activity whenever its view is tapped, without
 * setting any result.
 */
package com.belrorio.damoa.notice;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MessageScrapActivity activity;
    FinishClickListener(MessageScrapActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
