/*
 * Intercepts every link tapped in a post body and opens it with ACTION_VIEW through the given
 * activity.
 */
package com.belrorio.damoa.main_news;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for a post's HTML body (news detail, document detail). The body is loaded from a
 * string with no base URL, so a tapped link is handed to the app that handles its scheme (the
 * browser for http/https, the dialer for tel:, mail for mailto:) instead of replacing the body.
 */
public class BoardWebViewClient extends WebViewClient {
    final Activity activity;

    public BoardWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Android picks the handling app from the parsed uri's scheme and data; if no app
            // matches, the catch below takes over.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app on the device takes this link; the body stays as it is.
            Log.e("BoardWebViewClient", "no app for " + url);
        }
        // true is returned even when no app took the link, so the WebView never navigates away
        // from the loaded body.
        return true;
    }
}
