/*
 * Shows a bundled HTML page from the app assets in a WebView, chosen by the "p_idx" extra plus
 * one, and titles the toolbar by that page number. Page 3 also shows a strip of six month tabs
 * whose clicks load sub-pages, and page 2 enables zoom. Popup links open in an external browser.
 * Downloads are enqueued with DownloadManager, and a one-shot receiver toasts when the enqueued
 * file finishes successfully.
 */
package com.belrorio.damoa.main_parents;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.R;

import common.app.ui.util.UiHelper;

public class HakpokHtmlViewerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 1-based page number (the "p_idx" extra plus one) that selects both the asset file and the
     * toolbar title.
     */
    private int pageIndex;
    private WebView webView;
    private HorizontalScrollView scrollView;

    @Override
    public void onClick(View view) {
        int tag = view.getId();
        // The six tab ids are treated as one contiguous range from month_01 to month_06.
        if(tag >= R.id.month_01 && tag <= R.id.month_06)
        {
            // Visits all six tabs so the clicked one is highlighted and every other tab is reset
            // to gray.
            for (int j = 0; j < 6; j++) {
                // Looks each tab up by offset from month_01, which relies on the six ids being
                // consecutive.
                TextView monthView = findViewById(j+R.id.month_01);
                if(monthView.getId() == tag)
                {
                    monthView.setBackgroundColor(getResources().getColor(R.color.color_primary_light));
                    StringBuilder htmlUrl = new StringBuilder().append("file:///android_asset/op").append(pageIndex);
                    // With pageIndex 3, the first tab (j = 0) loads op3.html and the fourth tab (j
                    // = 3) loads op34.html; a digit is added only when j is above zero.
                    if(j != 0) htmlUrl.append(String.valueOf(j+1));
                    webView.loadUrl(htmlUrl.append(".html").toString());
                }else
                {
                    monthView.setBackgroundColor(getResources().getColor(R.color.grayText));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hakpok_html_viewer);
        // An intent without "p_idx" defaults to 1, which gives page 2.
        pageIndex = getIntent().getIntExtra("p_idx", 1) + 1;
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Page numbers outside 1 to 5 keep whatever title the toolbar already has.
                switch (pageIndex) {
                    case 1:
                        getSupportActionBar().setTitle("학교폭력이란?");
                        break;
                    case 2:
                        getSupportActionBar().setTitle("사안처리 절차");
                        break;
                    case 3:
                        getSupportActionBar().setTitle("자치위원회 운영");
                        break;
                    case 4:
                        getSupportActionBar().setTitle("자료실");
                        break;
                    case 5:
                        getSupportActionBar().setTitle("자주하는 질문");
                        break;
                    default:
                        break;
                }
            }
            toolbar.setNavigationOnClickListener(new CloseClickListener(this));
        }
        scrollView = findViewById(R.id.scroll_view);
        // The month tab strip belongs only to page 3 and is hidden for every other page.
        if (pageIndex != 3) {
            scrollView.setVisibility(View.GONE);
        }

        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportMultipleWindows(true);//멀티 윈도우 허용
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//자바스크립트 윈도우창 허용
        webSettings.setJavaScriptEnabled(true);//자바스크립트 작성 허용 여부
        // Only page 2 gets zoom support and the built-in zoom controls.
        if (pageIndex == 2) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
        }

        webView.setWebChromeClient(new HtmlViewerChromeClient(this));
        webView.setWebViewClient(new CustomWebViewClient(this));
        // Builds the starting address from the asset prefix, pageIndex and ".html", the same
        // naming the first month tab uses.
        webView.loadUrl(UiHelper.assetUrlBuilder("file:///android_asset/op").append(pageIndex).append(".html").toString());

    }

    // 팝업 창의 링크는 외부 브라우저로 연다
    void goExternalPage(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Static helper that forwards a URL to the private download path of the given activity.
     */
    static void requestDownload(HakpokHtmlViewerActivity activity, String url) {
        activity.downloadFile(url);
    }

    /**
     * Every download here is saved under the fixed name "Download file". Any exception from
     * enqueueing is only printed.
     */
    private void downloadFile(String path) {
        try {
            enqueueDownload(path, "Download file");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enqueueDownload(String fromUrl, String toFile) {

        // Removes line breaks from the target name before it is used as the notification title and
        // file name.
        final String fileName = toFile.replaceAll("(\r\n|\r|\n|\n\r)", "");
        DownloadManager.Request dRequest = new DownloadManager.Request(Uri.parse(fromUrl));
        UiHelper.setupRequest(dRequest, 3, fileName, "Downloading file....", 1);
        dRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned here is captured by the receiver below to match its completion
        // broadcast.
        final long downloadId = downloadManager.enqueue(dRequest);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // ACTION_DOWNLOAD_COMPLETE is sent for every download on the device. Only the id
                // enqueued above is handled, and this receiver is then removed.
                if (downloadId == reference) {
                    // Unregistering before the query means later completions of other downloads no
                    // longer reach this receiver.
                    unregisterReceiver(this);
                    DownloadManager.Query qurey = new DownloadManager.Query();
                    qurey.setFilterById(reference);
                    Cursor c = downloadManager.query(qurey);
                    int regId = UiHelper.getDownloadStatus(c, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME);
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    // Only a status equal to STATUS_SUCCESSFUL produces the toast with the file
                    // name; other outcomes end silently.
                    if (regId != DownloadManager.STATUS_PENDING && regId != DownloadManager.STATUS_PAUSED
                            && regId == DownloadManager.STATUS_SUCCESSFUL) {
                        UiHelper.showToast(new StringBuilder(), fileName, "\r\n다운로드 완료", ctxt, Toast.LENGTH_SHORT);
                    }
                }
            }
        }, intentFilter);


    }

    public static String getExtension(String str) {

        // Returns the text after the last dot, so "a.pdf" gives "pdf". A string with no dot has
        // lastIndexOf -1 and is returned whole.
        return str.substring(str.lastIndexOf(".") + 1, str.length());
    }
}
