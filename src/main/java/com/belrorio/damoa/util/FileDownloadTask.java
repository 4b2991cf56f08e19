/*
 * Downloads a file from a URL into a downloads folder under CommonUtil.getMySchoolDir() while a
 * modal spinner dialog is shown. Execute it with two strings: params[0] is the raw file name and
 * params[1] the source URL. onPreExecute opens the dialog on the UI thread. doInBackground cleans
 * the name, replaces any existing file and reports to the DownloadListener, and onPostExecute then
 * closes the dialog.
 */
package com.belrorio.damoa.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belrorio.damoa.R;

import java.io.File;

public class FileDownloadTask extends AsyncTask<String, String, String> {

    private ProgressDialog progressDialog;
    private Context context;

    private DownloadListener listener;

    public FileDownloadTask(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        String fileName = CommonUtil.getSpecialCharRemoved(params[0]);

        // Cut the name off after the first known file extension it contains
        if (fileName.contains("hwp")) {
            // contains picks the extension and lastIndexOf keeps its last occurrence:
            // "report.hwp_copy" has "hwp" at index 7, so substring(0, 10) gives "report.hwp". docx
            // is tested before doc, and xlsx and xlsm before xls, because otherwise "a.docx" would
            // be cut to "a.doc".
            fileName = fileName.substring(0, fileName.lastIndexOf("hwp") + 3);
        } else if (fileName.contains("pdf")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("pdf") + 3);
        } else if (fileName.contains("docx")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("docx") + 4);
        } else if (fileName.contains("doc")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("doc") + 3);
        } else if (fileName.contains("xlsx")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("xlsx") + 4);
        } else if (fileName.contains("xlsm")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("xlsm") + 4);
        } else if (fileName.contains("xls")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("xls") + 3);
        } else if (fileName.contains("ppt")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("ppt") + 3);
        } else if (fileName.contains("jpg")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("jpg") + 3);
        } else if (fileName.contains("jpeg")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("jpeg") + 4);
        } else if (fileName.contains("png")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("png") + 3);
        } else if (fileName.contains("gif")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("gif") + 3);
        } else if (fileName.contains("bmp")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("bmp") + 3);
        }



        // mkdir creates only this last folder, so the directory from getMySchoolDir must already
        // exist; its result is not checked.
        File folder = new File(CommonUtil.getMySchoolDir(), "downloads");
        if (!folder.exists()) {
            folder.mkdir();
        }

        File file = new File(folder, fileName);

        // Any earlier file with the same name is deleted, so the download starts from an empty
        // file.
        if (file.exists()) {

            File myFile = new File(file.getPath());
            myFile.delete();
        }

        try {

            DownloadRequest request = DownloadRequest.get(params[1]);
            // Each isCancelled check keeps the listener from being called once the task has been
            // cancelled.
            if (request.ok() && !isCancelled()) {

                request.contentLength();
                request.receive(file);

                if (!isCancelled()) {
                    // The listener runs on the background thread, not the UI thread, so
                    // implementations must post any UI work themselves.
                    listener.onSuccess(file.getPath());
                }

            } else if (!isCancelled()) {
                listener.onFail();
            }

        } catch (Exception e) {
        	
            if (!isCancelled()) {
                listener.onFail();
            }
        }

        return null;
    }

    /**
     * Requires onPreExecute to have run first, because progressDialog is created only there.
     */
    protected void dismissDialog() {

        progressDialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(String... values) {

        // Values come as ["progress", number, message] to move the bar and change its text, or
        // ["max", number] to set its limit; the numbers must parse as int.
        if(values[0].equals("progress")) {
            progressDialog.setProgress(Integer.parseInt(values[1]));
            progressDialog.setMessage(values[2]);
        } else if(values[0].equals("max")) {
            progressDialog.setMax(Integer.parseInt(values[1]));
        }
    }

    @Override
    protected void onPostExecute(String result) {

        dismissDialog();
    }

    @Override
    protected void onPreExecute() {

        // The dialog cannot be closed by touch or back, so it stays until onPostExecute calls
        // dismissDialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setMessage(context.getString(R.string.start_download));
        progressDialog.show();
        super.onPreExecute();
    }

    /**
     * Receives the outcome of doInBackground: onSuccess with the saved file's path, or onFail when
     * the response is not ok or an exception is thrown.
     */
    public interface DownloadListener {

        void onSuccess(String path);
        void onFail();
    }
}
