/*
 * Handles a pick in the attachment dialog. The name at the chosen index is URL-encoded and
 * appended as the downfile parameter of the download URL, then handed with the encoded name to the
 * activity's download helper.
 */
package com.belrorio.damoa.main_parents;

import android.content.DialogInterface;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

final class FileDownloadClickListener implements DialogInterface.OnClickListener {
    final OneClickDocumentActivity activity;
    final ArrayList fileNames;

    FileDownloadClickListener(OneClickDocumentActivity activity, ArrayList fileNames) {
        super();
        this.activity = activity;
        this.fileNames = fileNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String encodedName = "";
        try {
            // URLEncoder writes spaces as '+', so they are rewritten to %20; "a b.pdf" becomes
            // "a%20b.pdf".
            encodedName = URLEncoder.encode((String) this.fileNames.get(which),"EUC-KR").replace("+", "%20");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        String url = "http://downloads.example/board/download.php?downfile=" + encodedName;
        OneClickDocumentActivity.download(this.activity,url,encodedName);
        Log.e("asfsfa",url);
    }
}
