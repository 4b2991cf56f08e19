package com.belrorio.damoa.main_parents;

import android.net.Uri;
import android.view.View;

import com.belrorio.damoa.util.FileDownloadTask;

class DownloadFileClickListener implements View.OnClickListener {

    final TraningDetailActivity activity;

    DownloadFileClickListener(TraningDetailActivity traningDetailActivity) {
        this.activity = traningDetailActivity;
    }

    public void onClick(View view) {
        // The task gets, in order, the file name, the full URL built by appending that name percent-encoded,
        // and "1".
        new FileDownloadTask(activity, activity.confirmListener).execute(new String[]{activity.detail.getFile(), "http://files.example/school_file/" + Uri.encode(activity.detail.getFile()), "1"});
    }
}
