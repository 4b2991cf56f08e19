/*
 * Sorts link taps in HakpokHtmlViewerActivity by file extension: document and archive extensions
 * go to download, and every other link loads normally.
 */
package com.belrorio.damoa.main_parents;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of HakpokHtmlViewerActivity. Links to attachment files are handed to the
 * DownloadManager through requestDownload; every other link loads in the WebView.
 */
class CustomWebViewClient extends WebViewClient {
    final HakpokHtmlViewerActivity activity;

    CustomWebViewClient(HakpokHtmlViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Lower-casing first lets an extension such as PDF match pdf.
        String extension = HakpokHtmlViewerActivity.getExtension(url).toLowerCase();
        // 첨부파일 링크는 다운로드
        if (extension.equals("hwp") || extension.equals("pdf") || extension.equals("doc")
                || extension.equals("docx") || extension.equals("xls") || extension.equals("xlsx")
                || extension.equals("ppt") || extension.equals("pptx") || extension.equals("zip")) {
            HakpokHtmlViewerActivity.requestDownload(activity, url);
            // true stops the WebView from loading the file link itself.
            return true;
        }
        // false lets the WebView load the link in place.
        return false;
    }
}
