package com.belrorio.damoa.notice;

import android.view.View;

/**
 * Requests the survey named by the shown message's poll number.
 */
class PollClickListener implements View.OnClickListener {
    final MessageDetailAtivity activity;
    PollClickListener(MessageDetailAtivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.requestSurvey(activity.message.getPollNum());
    }
}
