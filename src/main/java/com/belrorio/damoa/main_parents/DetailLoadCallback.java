/*
 * Download listener for the training detail screen: a successful download hands its result string
 * to the activity's openAttachment, while a failure is ignored.
 */
package com.belrorio.damoa.main_parents;

import com.belrorio.damoa.util.FileDownloadTask;

class DetailLoadCallback implements FileDownloadTask.DownloadListener {

    final TraningDetailActivity activity;

    DetailLoadCallback(TraningDetailActivity traningDetailActivity) {
        this.activity = traningDetailActivity;
    }

    @Override
            public void onSuccess(String result) {
                activity.openAttachment(result);
            }

    @Override
            public void onFail() {
            }
}
