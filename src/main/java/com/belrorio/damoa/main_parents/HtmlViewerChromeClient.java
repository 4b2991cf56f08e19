/*
 * Chrome client for the HTML viewer that answers a page's request for a new window with a fresh
 * full-size WebView, handed back through the message's WebViewTransport. Every URL that new view
 * tries to load is sent to the activity's goExternalPage instead of being loaded in it.
 */
package com.belrorio.damoa.main_parents;

import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

class HtmlViewerChromeClient extends WebChromeClient {

    final HakpokHtmlViewerActivity activity;

    HtmlViewerChromeClient(HakpokHtmlViewerActivity hakpokHtmlViewerActivity) {
        this.activity = hakpokHtmlViewerActivity;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        WebView newWebView = new WebView(activity);
        newWebView.setWebViewClient(new WebViewClient());
        newWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Replaces the plain client set above; returning true stops the new WebView from loading
        // the URL itself.
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("URL", url);
                activity.goExternalPage(url);
                return true;
            }
        });

        // The transport in resultMsg.obj must receive the new view before the message is sent, so
        // the opener's window attaches to it.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
