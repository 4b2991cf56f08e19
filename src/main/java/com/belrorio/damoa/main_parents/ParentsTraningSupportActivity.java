/*
 * Shows a fixed support web page in a WebView, with the toolbar's up arrow handled by
 * ParentsTraningSupportCloseListener. A custom WebViewClient shows the progress bar while each
 * page loads. It also decides, link by link, whether the WebView navigates itself or passes the
 * link to the dialer or a messaging app.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

/**
 * The parent-training support page (the "support" tab of TraningParentsFragment) on its own
 * screen. tel:, sms: and mailto: links go to other apps.
 */
public class ParentsTraningSupportActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_traning_support);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        toolbar.setTitle("연수지원");
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran on the line
        // before, so these two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ParentsTraningSupportCloseListener(this));

        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.support_webview);
        WebSettings webSettings = webView.getSettings();
        // Zoom is switched off completely: pinch zoom, the built-in controls and the on-screen
        // zoom buttons.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // JavaScript is enabled so the page's own scripts run.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This runs for every page start, including links followed inside the WebView. The
                // bar is hidden again only in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself, so browsing
                // stays on this screen.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else if (url.startsWith("sms:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else if (url.startsWith("mailto:")) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                }
                // Every other scheme is consumed. tel opens the dialer with the number filled in,
                // sms and mailto open a SENDTO target, and any unknown scheme is dropped without
                // loading anything.
                return true;
            }
        });
        webView.loadUrl("http://parents.example/sub02/alist.php");
    }
}
