/*
 * Sends every link the WebView tries to follow to another app through ACTION_VIEW, and leaves the
 * loaded page unchanged.
 */
package com.belrorio.damoa.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the loaded body in its WebView and hands links tapped inside it to the app that handles
 * them (browser, dialer, mail).
 */
class ContentWebViewClient extends WebViewClient {
    final Activity activity;

    ContentWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Any exception, such as no app handling the scheme, is printed and swallowed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true always cancels the WebView's own navigation, even for http links.
        return true;
    }
}
