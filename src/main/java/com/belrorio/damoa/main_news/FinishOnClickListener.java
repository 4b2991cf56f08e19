/*
 * Click listener that finishes the NewsActivity passed to its constructor whenever the view it is
 * attached to is clicked.
 */
package com.belrorio.damoa.main_news;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final NewsActivity activity;

    FinishOnClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
