/*
 * Shows an HTML string passed in by intent inside a WebView, with the decoded file name as the
 * toolbar title and an up arrow that simply finishes the screen. The HTML is loaded directly
 * rather than fetched, so fileUrl is only logged.
 */
package com.belrorio.damoa;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import java.net.URLDecoder;

/**
 * Shows the document viewer's HTML reply ("responseString") for an attachment. "fileName" is the
 * URL-encoded name of the original file (the title), "fileUrl" its address.
 */
public class WebViewActivity extends BaseActivity {
    WebView webView;
    String fileName;
    String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String responseString = getIntent().getStringExtra("responseString");
        fileName = getIntent().getStringExtra("fileName");
        fileUrl = getIntent().getStringExtra("fileUrl");
        Log.e("파일뷰어", String.valueOf(fileUrl));

        // title starts as the raw extra, so if decode throws on a null name or a malformed percent
        // sequence there is still a title. Example: "a+b%20c.hwp" decodes to "a b c.hwp".
        String title = fileName;
        try {
            title = URLDecoder.decode(fileName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pinch zoom works, but no on-screen zoom buttons appear. The wide viewport with overview
        // mode lays the page out at its own width and zooms out to fit the screen.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link taps inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadDataWithBaseURL(null, responseString, "text/html", "UTF-8", null);
    }
}
