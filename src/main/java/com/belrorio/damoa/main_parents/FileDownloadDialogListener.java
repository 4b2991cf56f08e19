/*
 * Dialog item handler that downloads the attachment at the tapped index by building a download URL
 * from its name and starting a FileDownloadTask that reports to the activity's downloadCallback.
 */
package com.belrorio.damoa.main_parents;

import android.content.DialogInterface;
import android.util.Log;

import com.belrorio.damoa.util.FileDownloadTask;

import java.net.URLEncoder;
import java.util.ArrayList;

class FileDownloadDialogListener implements DialogInterface.OnClickListener {

    final DocumentDetailAtivity activity;
    final ArrayList files;

    FileDownloadDialogListener(DocumentDetailAtivity docDetailActivity, ArrayList arrayList) {
        this.activity = docDetailActivity;
        this.files = arrayList;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        String str = "";
        try {
            // Encoded as EUC-KR, with URLEncoder's "+" for spaces turned into "%20"; e.g. "a
            // b.hwp" becomes "a+b.hwp", then "a%20b.hwp". On failure str stays empty and the URL
            // ends in "downfile=".
            str = URLEncoder.encode((String) files.get(i), "EUC-KR").replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://board.example/board/download.php?downfile=" + str;
        new FileDownloadTask(activity, activity.downloadCallback).execute(new String[]{(String) files.get(i), url, "1"});
        Log.e("asfsfa", url);
    }
}
