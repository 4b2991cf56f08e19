package com.belrorio.damoa.main_news;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final NewsDetailAtivity activity;

    ContentClickListener(NewsDetailAtivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the activity's current detail to onFinishAnimation.
     */
    @Override
    public void onClick(View view) {
        activity.onFinishAnimation(activity.detail);

    }
}
