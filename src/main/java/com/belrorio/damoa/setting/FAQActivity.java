/*
 * Shows a local HTML page in a WebView with JavaScript on and the built-in zoom controls off,
 * under a toolbar whose up arrow is handled by FaqBackClickListener; the page is loaded once, from
 * the app's bundled assets, when the screen is created.
 */
package com.belrorio.damoa.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

public class FAQActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if ( toolbar != null ) {
            setSupportActionBar(toolbar);
            if ( getSupportActionBar() != null ) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new FaqBackClickListener(this));
        }

        webView = findViewById(R.id.webView);
        // The client and settings are applied before loadUrl, so the first load already runs with
        // JavaScript enabled.
        webView.setWebViewClient(new FaqWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.loadUrl("file:///android_asset/index.html");

    }

}
