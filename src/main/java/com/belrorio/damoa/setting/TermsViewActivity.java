/*
 * Shows one bundled HTML terms page in a WebView, chosen by the term_idx extra, with JavaScript on
 * and built-in zoom controls off. Page events go to TermsWebViewClient.
 */
package com.belrorio.damoa.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

public class TermsViewActivity extends BaseActivity{
    private int termIndex;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            toolbar.setNavigationOnClickListener(new TermsViewBackClickListener(this));
        }

        // Defaults to 1 when the extra is missing.
        termIndex = getIntent().getIntExtra("term_idx", 1);

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new TermsWebViewClient(this));
        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setBuiltInZoomControls(false);
        // Loads terms followed by the index and .html from the app's assets, so index 3 loads
        // terms3.html.
        webView.loadUrl(new StringBuilder().append("file:///android_asset/terms").append(termIndex).append(".html").toString());
    }
}
