/*
 * Closes the news scrap activity when the view this listener is attached to is clicked.
 */
package com.belrorio.damoa.main_news;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {

    final NewsScrapActivity activity;

    BackClickListener2(NewsScrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.finish();
    }
}
