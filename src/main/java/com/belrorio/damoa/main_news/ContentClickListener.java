package com.belrorio.damoa.main_news;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final NewsDetailAtivity activity;

    ContentClickListener(NewsDetailAtivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the attachment dialog for the activity's current detail.
     */
    @Override
    public void onClick(View view) {
        activity.showAttachmentDialog(activity.detail);

    }
}
