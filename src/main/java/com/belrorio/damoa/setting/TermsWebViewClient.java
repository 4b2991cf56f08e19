/*
 * Decides for each link followed in the terms WebView whether the view loads it itself or hands it
 * to another app through an ACTION_VIEW intent started from the owning activity.
 */
package com.belrorio.damoa.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * TermsViewActivity 의 약관 페이지. 웹 페이지(http, https, file)는 이 WebView 에서 열고,
 * tel:, mailto: 같은 다른 링크는 그 링크를 처리하는 앱으로 넘긴다.
 */
class TermsWebViewClient extends WebViewClient {
    final TermsViewActivity activity;

    TermsWebViewClient(TermsViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            // false lets the WebView load the page itself.
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
