/*
 * Shows one archive board post, passed in as a serialized BoardItem under the detail extra, as
 * header fields, HTML content in a WebView and an attachment row. Tapping the row lists the file
 * names in a dialog and hands the choice to FileDownloadDialogListener. When downloadCallback
 * receives a saved path, it opens the file through a FileProvider URI with a MIME type chosen from
 * the extension, or it shows a dialog saying no viewer exists. A long press on an image in the
 * WebView offers to open its URL in another app. Back either returns the item as a result or, for
 * a push launch, starts sotong_main.
 */
package com.belrorio.damoa.main_parents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.main_news.BoardWebViewClient;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.FileDownloadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 소통하기 > 자료실 > 상세화면
 *
 */
public class DocumentDetailAtivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the detail extra in onCreate; onCreate and onClick dereference it without a null
     * check.
     */
    BoardItem boardItem;

    /**
     * Package-visible download listener; onSuccess opens the file at the given path and onFail
     * does nothing, so a failed download shows no message on this screen.
     */
    FileDownloadTask.DownloadListener downloadCallback;

    /**
     * Kept as a field because onCreateContextMenu reads its hit-test result after onCreate has
     * returned.
     */
    WebView webView;

    /**
     * Image loader
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noti_detail);

        /**
         * 첨부파일 다운로드 콜백
         */
        downloadCallback = new FileDownloadTask.DownloadListener() {
            @Override
            public void onSuccess(String file) {
                /** ********************************
                 * 파일 핸들러를 통해서 파일을 오픈한다.
                 */
                openAttachment(file);
            }

            @Override
            public void onFail() {

            }
        };

        // When the detail extra is absent this is null, and the getTitle call below throws
        // NullPointerException.
        boardItem = (BoardItem)getIntent().getSerializableExtra("detail");

        ImageView toolbarSchoolLogo = (ImageView)findViewById(R.id.image_school_logo);
        TextView type = (TextView)findViewById(R.id.board_type);
        TextView date = (TextView)findViewById(R.id.board_date);
        TextView dayofweek = (TextView)findViewById(R.id.board_dayofweek);
        TextView subject = (TextView)findViewById(R.id.board_subject);
        TextView school_name = (TextView)findViewById(R.id.school_name);
        webView = (WebView)findViewById(R.id.board_contents);
        LinearLayout layout_attach = (LinearLayout)findViewById(R.id.attach);

        /**
         * Web view 초기화
         */
        WebSettings webSettings = webView.getSettings();
        // The wide viewport with overview mode fits the page to the screen width, and JavaScript
        // is enabled for the post's HTML.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // Registering the WebView is what makes a long press on it reach onCreateContextMenu.
        registerForContextMenu(webView);
        webView.setWebViewClient(new BoardWebViewClient(DocumentDetailAtivity.this));
        webView.setHorizontalScrollBarEnabled(false); //가로 스크롤바 없애기
        webView.setOnTouchListener(new WebViewTouchListener(this));

        final FrameLayout snsLayout = (FrameLayout) findViewById(R.id.sns_layout);
        // The sns_layout frame is always hidden on this screen.
        snsLayout.setVisibility(View.GONE);

        type.setText("자료실");

        String boardTitle = boardItem.getTitle();
        // The content below is wrapped in a div with 150% line height plus UTF-8 and viewport meta
        // tags, and loaded with a null base URL.
        String boardContent = boardItem.getContent();

        /**
         * Web 상세 컨텐츠 로드
         */
        webView.loadDataWithBaseURL(null,
                "<div style='line-height:150%'>\n" +
                        "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />\n\n" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />" +
                        boardContent + "</div>", "text/html", "UTF-8", null);

        //toolbar
        imageLoader = ImageLoader.getInstance();
        // Memory and disk caching are on, and logo_60 is shown while loading, for an empty URI and
        // on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.logo_60)
                .showImageForEmptyUri(R.drawable.logo_60)
                .showImageOnFail(R.drawable.logo_60)
                .build();
        imageLoader.displayImage("drawable://" + R.drawable.logo_60, toolbarSchoolLogo, displayOptions, null);


        // Both values start empty, so a datetime that fails to parse leaves the two views blank
        // instead of stopping onCreate.
        String datetime = "";
        String day = "";

        try {
            // The same SimpleDateFormat returned by parseDate feeds both the display date and the
            // weekday, so both read the raw datetime the same way.
            SimpleDateFormat parseFormat = AppUtils.parseDate(boardItem.getDatetime());
            datetime =  AppUtils.getDateString(boardItem.getDatetime(), parseFormat);
            day = AppUtils.getWeekDay(boardItem.getDatetime(), parseFormat);
        }catch (Exception e){
            e.printStackTrace();
        }

        date.setText(datetime);
        dayofweek.setText(day);
        subject.setText(boardTitle);
        school_name.setText(boardItem.getTarget());

        /**
         * 첨부파일은 여러개일수 있음 첨부파일들을 리스트업 시켜주고
         * 사용자가 선택하게 한다.
         */
        if (boardItem.getFile_name() == null || boardItem.getFile_name().size() < 1) {
            // The click listener is set only when at least one file name exists, so onClick never
            // receives a null or empty list from this row.
            layout_attach.setVisibility(View.GONE);
        }else{
            layout_attach.setVisibility(View.VISIBLE);
            layout_attach.setOnClickListener(this);
        }

        // 아답터뷰 엑션바 지정
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        // Toolbar setup is skipped entirely when the layout has no custom_toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setTitle(R.string.title_activity_board_detail);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the attach row registers this activity as its click listener, so that is the only
        // id handled.
        switch(v.getId()){
            case R.id.attach : //첨부파일 클릭
                ArrayList<String> files = boardItem.getFile_name();
                // The file names become the dialog items in list order, and
                // FileDownloadDialogListener gets the same list, so each item's position matches
                // its index in that list.
                CharSequence[] fileArrays = files.toArray(new CharSequence[files.size()]);

                final AlertDialog.Builder alertChoice = new AlertDialog.Builder(this);
                alertChoice.setTitle(getString(R.string.download_attached));
                alertChoice.setIcon(R.drawable.logo_60);

                alertChoice.setItems(fileArrays, new FileDownloadDialogListener(this, files));
                AlertDialog dialog = alertChoice.create();
                ListView alertView = dialog.getListView();
                // A 4 px divider and a scrollbar keep long attachment lists readable.
                alertView.setDividerHeight(4);
                alertView.setVerticalScrollBarEnabled(true);

                dialog.show();
                break;
        }
    }

    /**********************************************************
     * 첨부파일 핸들러
     */

    /**
     * 첨부파일을 오픈한다
     * @param file 다운로드 된 파일이 저장된 Path
     */
    private void openAttachment(String file) {
        // 첨부파일 오픈을위한 구글 핸들링
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // file is the saved path that the download callback passed in.
        File _file = new File(file);

        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority; the read grant added below lets the viewer app
        // open the URI.
        Uri uri = FileProvider.getUriForFile(this, "com.belrorio.damoa.provider", _file);
        String extention = DocumentDetailAtivity.getExtension(_file.getAbsolutePath());

        // Comparisons ignore case, so report.PDF maps to application/pdf; an extension not in this
        // chain leaves the intent with no data or type.
        if (extention.equalsIgnoreCase("mp3")) {
            intent.setDataAndType(uri, "audio/*");
        } else if (extention.equalsIgnoreCase("mp4")) {
            intent.setDataAndType(uri, "video/*");
        } else if (extention.equalsIgnoreCase("jpg") || extention.equalsIgnoreCase("jpeg") ||
                extention.equalsIgnoreCase("gif") || extention.equalsIgnoreCase("png") ||
                extention.equalsIgnoreCase("bmp")) {
            intent.setDataAndType(uri, "image/*");
        } else if (extention.equalsIgnoreCase("txt")) {
            intent.setDataAndType(uri, "text/*");
        } else if (extention.equalsIgnoreCase("doc") || extention.equalsIgnoreCase("docx")) {
            intent.setDataAndType(uri, "application/msword");
        } else if (extention.equalsIgnoreCase("xls") || extention.equalsIgnoreCase("xlsx")) {
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (extention.equalsIgnoreCase("ppt") || extention.equalsIgnoreCase("pptx")) {
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (extention.equalsIgnoreCase("pdf")) {
            intent.setDataAndType(uri, "application/pdf");
        } else if (extention.equalsIgnoreCase("hwp")) {
            intent.setDataAndType(uri, "application/haansofthwp");
        }

        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pm = getPackageManager();
        // Resolving the intent first shows whether any installed app can handle it; with no match,
        // startActivity would throw ActivityNotFoundException.
        List<ResolveInfo> appList = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);

        if (appList.size() == 0) {
            // The no-viewer dialog is built inside runOnUiThread, so it is created and shown on
            // the main thread.
            new Thread() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DocumentDetailAtivity.this);
                            builder.setTitle(getString(R.string.app_name));
                            builder.setIcon(R.drawable.logo_60);
                            builder.setMessage(getString(R.string.attach_viewer_none));
                            // The confirm button only dismisses the dialog.
                            builder.setPositiveButton(R.string.select_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }.start();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Returns the text after the last dot, e.g. /files/report.pdf gives pdf; a path with no dot
     * makes lastIndexOf return -1, so the whole string comes back.
     */
    public static String getExtension(String uri) {
        String ext = uri.substring(uri.lastIndexOf(".") + 1, uri.length());
        return ext;
    }

    @Override
    public void onBackPressed() {
        // In the push case sotong_main is started and setResult is skipped, so no caller receives
        // the item.
        if("push".equals(getIntent().getStringExtra("join_type"))){
            //푸시로 열었을때 백버튼 누르면 리스트 보여줌.

            Intent intent = new Intent(getApplicationContext(), sotong_main.class);
            startActivity(intent);
            finish();
        }else{
            // The BoardItem goes back under detail with RESULT_OK; it is set before
            // super.onBackPressed finishes the activity, so the result is delivered.
            Intent intent = new Intent();
            intent.putExtra("detail", boardItem);
            setResult(Activity.RESULT_OK, intent);

            super.onBackPressed();
        }
    }

    /*********************************************************
     * 컨텍스트 메뉴
     */

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // For hit types other than an image or a linked image the menu gets no items, so a long
        // press shows nothing.
        final WebView.HitTestResult hitResult = webView.getHitTestResult();

        if (hitResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                hitResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            // Menu options to add
            int parentGroupId = 0;
            final int menuItemOrder = Menu.NONE;
            int menuItemIndex = 0;

            // Calculate menu item index / unique id
            int MenuItemId = menuItemIndex + Menu.FIRST;

            menu.setHeaderTitle("이미지 보기");

            // add a menu item for opening in browser
            int id = MenuItemId;
            MenuItem mi = menu.add(parentGroupId, id, menuItemOrder, "열기");
            mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // For these hit types getExtra holds the image source URL; if the URL is not
                    // valid, the tap does nothing.
                    String url = hitResult.getExtra();

                    if (URLUtil.isValidUrl(url)) {
                        Uri result = Uri.parse(url);
                        startActivity(new Intent(Intent.ACTION_VIEW, result));
                    }

                    // Returning false leaves the event unconsumed, so normal menu item handling
                    // continues after this listener.
                    return false;
                }
            });
        }
    }
}
