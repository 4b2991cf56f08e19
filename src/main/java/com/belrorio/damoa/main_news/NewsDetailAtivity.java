/*
 * Shows one school news post passed in the intent as a serialized NewsItem. onCreate decodes its
 * Base64 subject and body, renders the body in a WebView (or in a TextView for "text" posts),
 * fills the header fields and school logo, and builds a pager of media previews with indicator
 * dots. Taps on the attachment, like, scrap and share rows all arrive in onClick, which updates
 * the shared detail object and the local database through updateSocialState. onBackPressed returns
 * the possibly changed detail to the caller, and the media player is released on pause, stop and
 * destroy.
 */
package com.belrorio.damoa.main_news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;


import com.google.android.exoplayer2.SimpleExoPlayer;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.MediaPreviewFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.SliderAdapter;
import com.belrorio.damoa.SliderItem;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.CommonUtil;
import com.denzcoskun.imageslider.ImageSlider;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailAtivity extends BaseActivity implements View.OnClickListener {
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Released and cleared by releasePlayer; a null value means there is nothing to release.
     */
    SimpleExoPlayer player;
    /**
     * The post being shown. It is read from the "detail" extra in onCreate, changed by like and
     * scrap taps, and handed back to the caller in onBackPressed.
     */
    NewsItem detail;
    WebView contentWebView;

    private SliderAdapter sliderAdapter;
    /**
     * One indicator image per attachment whose type is not "f", so its length equals dotCount. The
     * first one is drawn as active.
     */
    ImageView[] dots;
    /**
     * Starts at the field default of zero and is only incremented by the counting loop in
     * onCreate.
     */
    int dotCount;
    LinearLayout sliderDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_detail);
        detail = (NewsItem) getIntent().getSerializableExtra("detail");

        ArrayList<?> imgList = new ArrayList<>();
        ImageView schoolLogo = findViewById(R.id.image_school_logo);
        TextView tvBoardType = findViewById(R.id.board_type);
        TextView tvBoardDate = findViewById(R.id.board_date);
        TextView tvBoardDoW = findViewById(R.id.board_dayofweek);
        TextView tvBoardSubject = findViewById(R.id.board_subject);
        TextView tvSchoolName = findViewById(R.id.school_name);
        contentWebView = findViewById(R.id.board_contents);
        TextView tvBoardContent2 = findViewById(R.id.board_contents2);
        View view_dis = findViewById(R.id.view_dis);
        LinearLayout attachedLayout = findViewById(R.id.attach);

        WebSettings settings = contentWebView.getSettings();

        final ImageSlider imageSlider = findViewById(R.id.imageSlider);

        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // Registering makes a long press on the WebView call onCreateContextMenu, which offers to
        // open images.
        registerForContextMenu(contentWebView);

        // Link handling, WebView touches and attachment-row taps are delegated to helper listener
        // classes that receive this activity.
        contentWebView.setWebViewClient(new BoardWebViewClient(this));
        contentWebView.setHorizontalScrollBarEnabled(false);
        LinearLayout layout_show_video = findViewById(R.id.article_video_layout);

        //파일첨부
        attachedLayout.setOnClickListener(new ContentClickListener(this));
        contentWebView.setOnTouchListener(new WebTouchListener(this));

        sliderAdapter = new SliderAdapter(this);

        // t and c stay empty if decoding fails, so the subject view and the body then show
        // nothing.
        String t = "";
        String c = "";
        try {
            byte[] valueDecoded = new byte[0];
            // The subject is stored Base64-encoded, and the decoded bytes are turned into text
            // with the platform default charset.
            valueDecoded = Base64.decode(detail.getSubject().getBytes("UTF-8"),Base64.DEFAULT);
            t = new String(valueDecoded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            byte[] valueDecoded = new byte[0];
            valueDecoded = Base64.decode(detail.getParsedText().getBytes("UTF-8"),Base64.DEFAULT);
            c = new String(valueDecoded);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ViewPager viewPager = findViewById(R.id.viewpager);
        FragmentManager fm = getSupportFragmentManager();
        // The pager starts empty; MediaPreviewFragment pages are added by the attachment loop
        // below.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(fm);
        viewPager.setAdapter(adapter);
        viewPager.setClipToPadding(false);

        sliderDots = findViewById(R.id.SliderDots);

        // Counts attachments whose type is not "f". The loop stops at the end of attachedUrl, or
        // on any exception such as a null list or a shorter attachedType, and keeps the count
        // reached so far. Example: types v, f, p give a dotCount of 2.
        for(int a=0;;a++){
            try {
                if (a >= detail.attachedUrl.size())
                    break;
                if (!detail.attachedType.get(a).equals("f"))
                    dotCount++;
            } catch (Exception e) {
                break;
            }
        }

        dots = new ImageView[dotCount];

        try {
            for (int i = 0; i < dotCount; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonactive_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                params.setMargins(8, 8, 8, 8);
                sliderDots.addView(dots[i], params);
            }
            // When dotCount is 0 this index throws, and the empty catch leaves the dot row empty.
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
        } catch (Exception e) { }

        viewPager.addOnPageChangeListener(new DotPageChangeListener(this)
        );

        try {
            // Only attachments of type "v", "p" or "y" get a MediaPreviewFragment page, carrying
            // the file URL, type and name as arguments. An exception stops the loop, so the
            // remaining pages are not added and notifyDataSetChanged is skipped.
            for (int a = 0; a < detail.getAttachedUrl().size(); a++) {
                if (detail.getAttachedType().get(a).equals("v") || detail.getAttachedType().get(a).equals("p") || detail.getAttachedType().get(a).equals("y")) {
                    viewPager.setVisibility(View.VISIBLE);

                    Fragment fragment = new MediaPreviewFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("fileRes", detail.getAttachedUrl().get(a));
                    bundle.putString("fileType", detail.getAttachedType().get(a));
                    bundle.putString("fileName", detail.getAttachedFileName().get(a));
                    fragment.setArguments(bundle);
                    adapter.addItem(fragment);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

        try {
            // view_dis is hidden when the encoded text begins with that exact prefix. A null
            // content_text throws and also hides it.
            if (detail.getContent_text().startsWith("IA=="))
                view_dis.setVisibility(View.GONE);
            else
                view_dis.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            view_dis.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // The decoded body is wrapped in a div with 150% line height and viewport meta tags. These
        // make the page fit the device width with zoom disabled. It is loaded with no base URL.
        contentWebView.loadDataWithBaseURL(null,
                "<div style='line-height:150%'>" +
                        "\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />"
                        + "\n" +
                        "\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />" +
                        c + "</div>", "text/html", "UTF-8", null);

        // Posts of type "text" hide the WebView and show the same body, parsed by Html.fromHtml,
        // in a TextView. The WebView has still been loaded above.
        if ("text".equalsIgnoreCase(detail.getContent_type())) {
            contentWebView.setVisibility(View.GONE);
            tvBoardContent2.setVisibility(View.VISIBLE);

            tvBoardContent2.setText(Html.fromHtml(
                    "\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />"
                            + "\n" +
                            "\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />" +
                            c));
        }

        imageLoader = ImageLoader.getInstance();
        imageOptions = OutlineHelper.imageOptions(true, true, R.drawable.logo_60, R.drawable.logo_60, R.drawable.logo_60);

        // The logo URL defaults to the school code under a fixed logo path. A non-empty schoolLogo
        // replaces it, while a null one throws inside the try and the code-based URL is kept.
        String url = new StringBuilder().append("https://sms.pen.go.kr/files/school_logo/").append(
                detail.getSchoolCode()).toString();
        String img = detail.getSchoolLogo();
        try {
            if (!img.equals("")) {
                url = new StringBuilder().append("https://sms.pen.go.kr/files/school_logo/").append(
                        detail.getSchoolLogo()).toString();
            }
        } catch (Exception e) {
        }

        if (url != null && !url.isEmpty()) imageLoader.displayImage(url, schoolLogo, imageOptions, null);

        try {
            // One specific board-sort value is shown under a different label and all others are
            // shown as they are. A null sort throws and leaves the view unchanged.
            tvBoardType.setText(detail.getBoardSort().equals("학교는지금") ? "학교뉴스" : detail.getBoardSort());
        } catch (Exception e) {
        }

        String regDateStr = "";
        String posTmp = "";
        try {
            // AppUtils chooses a date format from the date string itself. If anything fails, both
            // the date and the weekday stay empty.
            SimpleDateFormat simpleDateFormat = AppUtils.parseDate(detail.getRegDate());
            regDateStr = AppUtils.getDateString(detail.getRegDate(), simpleDateFormat);
            posTmp = AppUtils.getWeekDay(detail.getRegDate(), simpleDateFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvBoardDate.setText(regDateStr);
        tvBoardDoW.setText(posTmp);
        tvBoardSubject.setText(t);
        tvSchoolName.setText(detail.getSchool());

        // Sets an initial visibility from the attachment count; the file-type loop further down
        // decides the final state.
        try {
            if (detail.getAttachedUrl().size() == 0)
                attachedLayout.setVisibility(View.GONE);
            else
                attachedLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            attachedLayout.setVisibility(View.GONE);
        }

        /**
        social*/
        LinearLayout layout_like = findViewById(R.id.layout_like);
        LinearLayout layout_scrap = findViewById(R.id.layout_scrap);
        LinearLayout layout_share = findViewById(R.id.layout_share);

        ImageView img_like = (ImageView) layout_like.getChildAt(0);
        TextView tv_like = (TextView) layout_like.getChildAt(1);

        img_like.setImageResource(detail.getLike() ? R.drawable.icon_like_on : R.drawable.icon_like);
        tv_like.setTextColor(detail.getLike() ? ContextCompat.getColor(this, R.color.color_dark_green) : ContextCompat.getColor(this, R.color.color_dark_gray));

        ImageView img_scrap = (ImageView) layout_scrap.getChildAt(0);
        TextView tv_scrap = (TextView) layout_scrap.getChildAt(1);

        img_scrap.setImageResource(detail.getScrap() ? R.drawable.icon_scrap_on : R.drawable.icon_scrap);
        tv_scrap.setTextColor(detail.getScrap() ? ContextCompat.getColor(this, R.color.color_dark_green) : ContextCompat.getColor(this, R.color.color_dark_gray));

        boolean file_included = false;
        try {
            // The row stays visible only if some attachment has type "f", because tapping it opens
            // the file download dialog; posts with only media attachments hide it. Any exception,
            // such as a null list, also hides it.
            for (int z = 0; z < detail.getAttachedFileName().size(); z++) {
                if (detail.getAttachedType().get(z).equals("f")) {
                    attachedLayout.setVisibility(View.VISIBLE);
                    file_included = true;
                    break;
                }
            }
            if (file_included == false) {
                attachedLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            attachedLayout.setVisibility(View.GONE);
        }

        layout_like.setOnClickListener(this);
        layout_scrap.setOnClickListener(this);
        layout_share.setOnClickListener(this);

        imageSlider.setItemClickListener(new SliderItemClickListener(this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setTitle(R.string.title_activity_board_detail);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));
        }
    }

    /**
     * Lists only the "f" attachments. fileIndexes maps each dialog position back to its index in
     * the full attachment lists, so msg_group, idx and dt_from are read for the right file.
     * Example: types v, f, f give fileIndexes [1, 2], and choosing the second row reads index 2.
     */
    void showAttachmentDialog(NewsItem item) {
        final ArrayList<String> name = new ArrayList<>();
        final ArrayList<String> urls = new ArrayList<>();
        final ArrayList<Integer> fileIndexes = new ArrayList<>();
        for (int z = 0; z < item.getAttachedUrl().size(); z++) {
            if (item.getAttachedType().get(z).equals("f")) {
                name.add(String.valueOf(item.getAttachedFileName().get(z)));
                urls.add(String.valueOf(item.getAttachedUrl().get(z)));
                fileIndexes.add(z);
            }
        }
        CharSequence[] items = name.toArray(new String[name.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String encFile = "";
                try {
                    // URL-encodes the last path segment. URLEncoder turns spaces into "+", so the
                    // next line rewrites them as "%20". Example: "a/my file.pdf" becomes
                    // "my%20file.pdf".
                    encFile = URLEncoder.encode(urls.get(which).substring(urls.get(which).lastIndexOf('/') + 1, urls.get(which).length()), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                encFile = encFile.replace("+", "%20");
                final String savedName = encFile;
                // fileUrl is the original URL with that segment replaced by its encoded form.
                String fileUrl = urls.get(which).replace(urls.get(which).substring(urls.get(which).lastIndexOf('/') + 1, urls.get(which).length()), encFile);

                RequestParams param = new RequestParams();
                param.put("msg_group", item.getAttachedMsg_group().get(fileIndexes.get(which)));
                param.put("idx", item.getAttachedIdx().get(fileIndexes.get(which)));
                param.put("dt_from", item.getAttachedDt_from().get(fileIndexes.get(which)));

                // Queries the viewer endpoint for the chosen file. Only the failure callback that
                // receives a non-JSON text body opens WebViewActivity, passing that body with the
                // encoded file name and URL; the other callbacks only log.
                ApiClient.post2("index.php","viewer",param, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("파일뷰어", response.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.e("파일뷰어", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("파일뷰어", responseString.toString());

                        Intent intent = new Intent(NewsDetailAtivity.this, WebViewActivity.class);
                        intent.putExtra("responseString",responseString);

                        intent.putExtra("fileName",savedName);
                        intent.putExtra("fileUrl",fileUrl);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("파일뷰어", String.valueOf(errorResponse));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        Log.e("파일뷰어", errorResponse.toString());
                    }
                });

                Log.e("asfsfa",fileUrl);
            }
        });
        OutlineHelper.showDialog(builder.create(), 4, true);
    }

    /**
     * Handles attachment, like, scrap and share taps. Switching like or scrap off restores the
     * icon, color and label, stores false and returns at once. Switching either one on sets
     * dataKey, so the common step at the end stores true.
     */
    @Override
    public void onClick(View view) {
        //파일첨부
        if (view.getId() == R.id.attach) {
            showAttachmentDialog(detail);
            return;
        }
        String dataKey = "";
        if (view.getId() == R.id.layout_like) {
            LinearLayout layout = (LinearLayout) view;
            ImageView image = (ImageView) layout.getChildAt(0);
            TextView tv = (TextView) layout.getChildAt(1);

            if (detail.getLike()) {
                image.setImageResource(R.drawable.icon_like);
                tv.setTextColor(ContextCompat.getColor(this, R.color.color_dark_gray));
                tv.setText(getString(R.string.like));
                detail.setLike(false);
                updateSocialState(detail.getBoard_key(), "IS_LIKE", false);
                return;
            }
            image.setImageResource(R.drawable.icon_like_on);
            tv.setTextColor(ContextCompat.getColor(this, R.color.color_dark_green));
            detail.setLike(true);
            dataKey = "IS_LIKE";
        } else if (view.getId() == R.id.layout_scrap) {
            // Scrap taps also post the member id, board key and board type to the server. The
            // response is only logged, and the local toggle below runs without waiting for it.
            RequestParams param = new RequestParams();
            param.put("mb_id", pref.getString("mb_id", ""));
            param.put("board_key", detail.getBoard_key());
            param.put("action_type", "like");
            param.put("board_type", detail.getBoardType());
            ApiClient.post2("school_board_update.php","message",param, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("노티디테일액티비티라이크111", response.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.e("노티디테일액티비티라이크", response.toString());
                    response.length();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("abcde", responseString.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("abcdefg", String.valueOf(errorResponse));
                }
            });

            LinearLayout layout = (LinearLayout) view;
            ImageView image = (ImageView) layout.getChildAt(0);
            TextView tv = (TextView) layout.getChildAt(1);

            /**
             * feature of social
             */
            if (detail.getScrap()) {
                image.setImageResource(R.drawable.icon_scrap);
                tv.setTextColor(ContextCompat.getColor(this, R.color.color_dark_gray));
                tv.setText(getString(R.string.scrap));
                detail.setScrap(false);
                updateSocialState(detail.getBoard_key(), "IS_SCRAP", false);
                return;
            }
            image.setImageResource(R.drawable.icon_scrap_on);
            tv.setTextColor(ContextCompat.getColor(this, R.color.color_dark_green));
            detail.setScrap(true);
            dataKey = "IS_SCRAP";
        } else if (view.getId() == R.id.layout_share) {
            String share = "";
            try {
                byte[] valueDecoded = new byte[0];
                valueDecoded = Base64.decode(detail.getSubject().getBytes("UTF-8"),Base64.DEFAULT);
                share = detail.getSchool() + "\n" + new String(valueDecoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The share link is a decrypted base string followed by the post's sequence id. The
            // share text is the school name and the decoded subject on two lines, or empty if
            // decoding fails.
            String shareUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + detail.getSequeceId();
            // Three share targets; ShareDialogListener receives the chosen index together with the
            // text and the link.
            final CharSequence[] items = new CharSequence[]{"카카오톡", "밴드", "기타"};
            final String finalShare = share;
            final String finalShareUrl = shareUrl;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.logo_60);
            builder.setTitle(getString(R.string.noti_share));
            builder.setItems(items, new ShareDialogListener(this, finalShare, finalShareUrl));
            builder.show();

            return;
        }

        // Reached with a non-empty key only after like or scrap was switched on, because the
        // attachment and share branches return earlier.
        if (false == dataKey.equals("")) {
            updateSocialState(detail.getBoard_key(), dataKey, true);
        }
    }

    /**
     * Writes "TRUE" or "FALSE" into the column named by name, for the board row keyed by sn. For
     * example, removing a like sets IS_LIKE to "FALSE".
     */
    private void updateSocialState(String sn, String name, boolean value) {
        ContentValues values = new ContentValues();
        values.put(name, String.valueOf(value).toUpperCase());
        databaseHelper.updateBoardSocial(values, sn);
    }

    /**
     * The null check and the reset to null mean only the first of the onPause, onStop and
     * onDestroy calls releases the player; later calls do nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.getCurrentPosition();
            player.getCurrentWindowIndex();
            player.getPlayWhenReady();

            player.release();
            player = null;
        }
    }


    public NewsDetailAtivity() {
    }

    /**
     * Counts matches of needle, including overlapping ones, because each search restarts one
     * character after the previous hit. Example: "aaaa" with "aa" finds positions 0, 1 and 2, and
     * returns 3.
     */
    public static int countOccurrences(String haystack, String needle)
    {
        int count = 0;
        for (int i=haystack.indexOf(needle, 0); i != -1; i=haystack.indexOf(needle, i+1))
        {
            count++;
        }
        return count;
    }

    /**
     * Returns the text after the last dot, so "doc/report.pdf" gives "pdf". With no dot,
     * lastIndexOf is -1 and the whole path is returned.
     */
    public static String getExtension(String path) {
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }

    /**
     * Appends one image URL as a SliderItem to the adapter that onCreate creates, so it must be
     * called after onCreate.
     */
    public void addNewItem(String imageUrl) {
        SliderItem sliderItem = new SliderItem();
        sliderItem.setImageUrl(imageUrl);
        sliderAdapter.addItem(sliderItem);
    }

    @Override
    public void onBackPressed() {
        // When join_type is "push", it starts the main screen and finishes this one instead of
        // going back. Otherwise the possibly changed detail is returned with RESULT_OK, so the
        // caller can reflect like and scrap changes.
        if ("push".equals(getIntent().getStringExtra("join_type"))) {
            Intent intent = new Intent(getApplicationContext(), sotong_main.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("detail", detail);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only hits on images get an "open" item. It launches an ACTION_VIEW intent for the image
        // URL when URLUtil accepts it. Returning false lets normal menu handling continue.
        final WebView.HitTestResult result = contentWebView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle("이미지 보기");
            menu.add(0, 1, 0,
                    "열기").setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            String url = result.getExtra();
                            if (URLUtil.isValidUrl(url)) {
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                startActivity(i);
                            }
                            return false;
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * Splits subject on any of the separator characters. For board code "R" every token is kept;
     * otherwise tokens ending in common image extensions (all upper or all lower case only) are
     * dropped. When type is "url", each kept token gets a fixed board-data base path plus orgCode
     * in front. Example: on a non-R board, "a.pdf|b.jpg" split on "|" as "url" yields only the
     * prefixed a.pdf.
     */
    public List<String> splitUsingTokenizer(String subject, String separators, String type, String orgCode) {
        StringTokenizer strTkn = new StringTokenizer(subject, separators);
        ArrayList<String> arrTkn = new ArrayList<String>(subject.length());

        String temp = "";

        while(strTkn.hasMoreTokens()){
            temp = strTkn.nextToken();
            if(detail.getBoardCode().equals("R")){
                if(type.equals("url")){
                    temp = "http://www.pen.go.kr/upload_data/board_data/" + orgCode + "/" + temp;
                }
            }else{
                if(temp.endsWith("JPG") || temp.endsWith("jpg") || temp.endsWith("JPEG") || temp.endsWith("jpeg") || temp.endsWith("gif") || temp.endsWith("GIF") || temp.endsWith("BMP") || temp.endsWith("bmp") || temp.endsWith("PNG") || temp.endsWith("png")){
                    continue;
                }else{
                    if(type.equals("url")){
                        temp = "http://www.pen.go.kr/upload_data/board_data/" + orgCode + "/" + temp;
                    }
                }
            }
            arrTkn.add(temp);
        }

        return arrTkn;
    }
}
