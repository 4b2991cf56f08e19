/*
 * Shows the parent-training web pages in a WebView and keeps the stored member id attached to
 * every request. onCreate builds a form body from the "mb_id" preference, sets up the WebView and
 * POSTs that body to a start URL chosen by the "type" extra. CustomWebViewClient then reposts the
 * same body for every link on the training host, sends tel:, sms: and mailto: links to system
 * apps, and blocks all other schemes. The page stays hidden while it loads and is shown once
 * loading finishes.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.google.android.material.appbar.AppBarLayout;

import java.net.URLEncoder;

public class TraningActivity extends BaseActivity {

    WebView webView;
    String type;
    /**
     * Form body of the form mb_id=<URL-encoded id>, built once in onCreate before any page loads
     * and reused for every POST.
     */
    String postBody;
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 웹 페이지는 POST 파라미터를 붙여 다시 요청함
            if(url.startsWith("http:")|| url.startsWith("https:")) {
                // Returning true cancels the WebView's own GET after postUrl starts a POST, so
                // links inside the training host keep carrying postBody; links to other hosts
                // return false and load as ordinary GETs.
                if(isTrainingHost(url)) {
                    view.postUrl(url,postBody.getBytes());
                    return true;
                }
                return false;
            }else if(url.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }else if(url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }else if(url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_EMAIL,   new String[]{MailTo.parse(url).getTo()});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT,    "Enter your Question, Enquiry or Feedback below:\n\n");
                startActivity(intent);
                return true;
            }else{
                // Any other scheme is consumed and nothing opens.
                return true;
            }
        }

        private boolean isTrainingHost(String url) {
            String host = Uri.parse(url).getHost();
            return "training.example".equalsIgnoreCase(host);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.setVisibility(View.INVISIBLE); // 로딩이 끝날 때 까지는 안보이도록..
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.setVisibility(View.VISIBLE); // 로딩이 완료되었으니 이제 보이도록..
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_traning);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        myToolbar.setTitle("학부모연수");

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationOnClickListener(new FinishOnClickListener(this));


        AppBarLayout appBarLayout = findViewById(R.id.appbar);

        String mbId = pref.getString("mb_id", "");
        /* POST방식으로 전송할 파라미터를 입력 */
        try{
            postBody = "mb_id="+ URLEncoder.encode(mbId,"UTF-8");
        }catch (Exception e) {
            e.printStackTrace();
        }

        webView = (WebView)findViewById(R.id.traning_web);
        WebSettings webSet= webView.getSettings();
        // A cached copy is used whenever one is present, even if stale; the network is used only
        // when nothing is cached.
        webSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSet.setSupportZoom(false); //안드로이드에서 ZOOM 버튼을 볼 수 없게 하고 싶다면~
        webSet.setBuiltInZoomControls(false);
        webSet.setDisplayZoomControls(false); //안드로이드 줌 컨트롤러를 감추고~
        webSet.setJavaScriptEnabled(true);

        webView.setWebViewClient(new CustomWebViewClient());

        type = getIntent().getStringExtra("type");

        // Grades "e", "h", "m" and "u" open the list filtered by sc_grade, e.g. "m" posts to
        // ?sc_grade=m; "my" opens the member's own list page; any other value loads nothing.
        switch (type) {
            case "e":
            case "h":
            case "m":
            case "u":
                webView.postUrl("http://training.example/?sc_grade=" + TraningActivity.this.type, postBody.getBytes());
                break;
            case "my":
                webView.postUrl("http://training.example/bbs/_list_mypage.php", postBody.getBytes());
                break;
        }

    }


}
