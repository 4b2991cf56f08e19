/*
 * Builds the detail screen for one notice from the NoticeItem in the "detail" extra. The subject
 * and body are Base64-decoded, and the body is wrapped in a fixed-viewport HTML div for the
 * WebView. Attachments are split by type into the image slider, the video pager with its dots, and
 * the file list dialog. The like and scrap toggles update both the in-memory item and the local
 * database, and scrapping also inserts the item into, or deletes it from, the sosik table. On Back
 * the possibly changed item is returned as the result, unless the screen came from a push, in
 * which case the main screen is started instead.
 */
package com.belrorio.damoa.notice;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.MediaPreviewFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.main_news.FragmentListPagerAdapter;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.CommonUtil;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for one school notice passed in the "detail" extra (NoticeItem): the school
 * header, the decoded subject and body, picture attachments in the slider, video previews in the
 * pager with its dots, the file attachment list, and like, scrap and share. The item goes back as
 * the "detail" result; opened from a push ("type"="push" or "push"="Y") Back goes to the home
 * screen instead.
 */
public class NotiDetailAtivity extends BaseActivity implements View.OnClickListener {
    /**
     * The like and scrap toggles change this item, and it is sent back as the result, so the
     * caller sees those changes.
     */
    NoticeItem noticeItem;
    /**
     * Holds one indicator per video pager page. The array is created only after the attachment
     * loop has finished counting dotsCount.
     */
    ImageView[] dots;
    int dotsCount;
    LinearLayout sliderDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_detail);
        // The extra must be present, because several later reads of it, such as getSchoolCode and
        // getBoardType, are not inside a try block.
        noticeItem = (NoticeItem) getIntent().getSerializableExtra("detail");

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setTitle(R.string.title_activity_board_detail);
            toolbar.setNavigationOnClickListener(new NotiDetailCloseListener(this));
        }

        ImageView schoolLogo = (ImageView) findViewById(R.id.image_school_logo);
        TextView tvBoardType = (TextView) findViewById(R.id.board_type);
        TextView tvBoardDate = (TextView) findViewById(R.id.board_date);
        TextView tvBoardDoW = (TextView) findViewById(R.id.board_dayofweek);
        TextView tvBoardSubject = (TextView) findViewById(R.id.board_subject);
        TextView tvSchoolName = (TextView) findViewById(R.id.school_name);
        WebView contentWebView = (WebView) findViewById(R.id.board_contents);
        View view_dis = findViewById(R.id.view_dis);
        LinearLayout attachedLayout = (LinearLayout) findViewById(R.id.attach);
        ImageSlider imageSlider = (ImageSlider) findViewById(R.id.imageSlider);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        sliderDots = (LinearLayout) findViewById(R.id.SliderDots);

        // Subject and parsed text arrive Base64 encoded; a failed decode leaves them empty.
        String subject = "";
        String content = "";
        try {
            // The decoded bytes become a String in the platform default charset. A null subject or
            // invalid Base64 is caught, leaving "", and the screen still opens.
            subject = new String(Base64.decode(noticeItem.getSubject().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // After decoding, &nbsp; entities become plain spaces. The result is HTML and is
            // inserted unchanged into the WebView wrapper below.
            content = new String(Base64.decode(noticeItem.getParsedText().getBytes("UTF-8"), Base64.DEFAULT)).replaceAll("&nbsp;", " ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 학교 로고: 로고 파일명이 있으면 그것으로, 없으면 학교코드로
        String url = "https://sms.pen.go.kr/files/school_logo/" + noticeItem.getSchoolCode();
        try {
            if (!noticeItem.getSchoolLogo().equals("")) {
                url = "https://sms.pen.go.kr/files/school_logo/" + noticeItem.getSchoolLogo();
            }
        } catch (Exception e) {
        }
        // Loading, empty-URI and failure states all show the app logo. Images are cached in memory
        // and on disk, downsampled by powers of two, and decoded as RGB_565, which uses two bytes
        // per pixel instead of four.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_60)
                .showImageForEmptyUri(R.drawable.logo_60)
                .showImageOnFail(R.drawable.logo_60)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, schoolLogo, imageOptions, null);

        String boardType = noticeItem.getBoardType();
        if (boardType != null && !boardType.isEmpty()) {
            // Type codes are matched case-insensitively. "M", "N" and "S" get the message, notice
            // and schedule labels, and "E" and "F" both get list_food_today. Any other code is
            // shown as it is, and a null or empty type leaves the label untouched.
            if (boardType.equalsIgnoreCase("M"))
                tvBoardType.setText(R.string.list_message);
            else if (boardType.equalsIgnoreCase("N"))
                tvBoardType.setText(R.string.list_notice);
            else if (boardType.equalsIgnoreCase("S"))
                tvBoardType.setText(R.string.list_schedule);
            else if (boardType.equalsIgnoreCase("E") || boardType.equalsIgnoreCase("F"))
                tvBoardType.setText(R.string.list_food_today);
            else
                tvBoardType.setText(boardType);
        }

        String regDateStr = "";
        String dayOfWeek = "";
        try {
            // One SimpleDateFormat obtained for the stored date string formats both the date text
            // and the weekday. Any failure leaves both fields blank.
            SimpleDateFormat simpleDateFormat = AppUtils.parseDate(noticeItem.getRegDate());
            regDateStr = AppUtils.getDateString(noticeItem.getRegDate(), simpleDateFormat);
            dayOfWeek = AppUtils.getWeekDay(noticeItem.getRegDate(), simpleDateFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvBoardDate.setText(regDateStr);
        tvBoardDoW.setText(dayOfWeek);
        tvBoardSubject.setText(subject);
        tvSchoolName.setText(noticeItem.getSchool());

        WebSettings settings = contentWebView.getSettings();
        settings.setUseWideViewPort(true);
        // A wide viewport with overview mode fits the page to the screen width. The viewport meta
        // tag in the wrapper then fixes the scale at 1.0 and disables user scaling.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        contentWebView.setWebViewClient(new ContentWebViewClient(this));
        contentWebView.setHorizontalScrollBarEnabled(false);
        // With a null base URL, the decoded HTML loads as an in-memory page. The wrapper div adds
        // 150% line height and declares UTF-8.
        contentWebView.loadDataWithBaseURL(null,
                "<div style='line-height:150%'>" +
                        "\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />" +
                        content + "</div>", "text/html", "UTF-8", null);

        try {
            // view_dis is hidden when the raw content text starts with "IA==" and also when that
            // text is null, through the catch.
            if (noticeItem.getContent_text().startsWith("IA=="))
                view_dis.setVisibility(View.GONE);
            else
                view_dis.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            view_dis.setVisibility(View.GONE);
        }

        // 첨부: 사진("p")은 슬라이더, 동영상("v")과 유튜브("y")는 미리보기 페이지와 점으로
        List<SlideModel> slideModels = new ArrayList<>();
        // Each "v" or "y" attachment becomes a MediaPreviewFragment page, with its URL, type and
        // file name as arguments, and increases dotsCount. "p" goes to the slider, and "f" only
        // sets fileIncluded.
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        boolean fileIncluded = false;
        try {
            // The parallel attachment lists are indexed up to the size of the URL list. If any
            // other list is shorter or null, the exception ends the loop, and the attachments
            // already handled are kept.
            for (int a = 0; a < noticeItem.getAttachedUrl().size(); a++) {
                String type = noticeItem.getAttachedType().get(a);
                if (type.equals("p")) {
                    // Spaces in picture URLs are escaped for the slider; for example, "a b.jpg"
                    // becomes "a%20b.jpg".
                    slideModels.add(new SlideModel(noticeItem.getAttachedUrl().get(a).replaceAll(" ", "%20"), ScaleTypes.CENTER_INSIDE));
                } else if (type.equals("v") || type.equals("y")) {
                    Fragment fragment = new MediaPreviewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fileRes", noticeItem.getAttachedUrl().get(a));
                    bundle.putString("fileType", type);
                    bundle.putString("fileName", noticeItem.getAttachedFileName().get(a));
                    fragment.setArguments(bundle);
                    pagerAdapter.addItem(fragment);
                    dotsCount++;
                } else if (type.equals("f")) {
                    fileIncluded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (slideModels.size() > 0) {
            imageSlider.setVisibility(View.VISIBLE);
            imageSlider.setImageList(slideModels, ScaleTypes.CENTER_INSIDE);
            imageSlider.setItemClickListener(new AttachmentSliderListener(this));
        } else {
            imageSlider.setVisibility(View.GONE);
        }

        viewPager.setAdapter(pagerAdapter);
        // The pager is hidden when there is no video attachment. Dots are created only for
        // dotsCount pages, with the first one marked active and 8-pixel margins.
        viewPager.setVisibility(dotsCount > 0 ? View.VISIBLE : View.GONE);
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), i == 0 ? R.drawable.active_dot : R.drawable.nonactive_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 8, 8, 8);
            sliderDots.addView(dots[i], params);
        }
        viewPager.addOnPageChangeListener(new DotPageChangeListener(this));

        // The file row is shown only when at least one "f" attachment exists. A tap on it reaches
        // onClick, which opens the file list dialog.
        attachedLayout.setVisibility(fileIncluded ? View.VISIBLE : View.GONE);
        attachedLayout.setOnClickListener(this);

        LinearLayout layout_like = (LinearLayout) findViewById(R.id.layout_like);
        LinearLayout layout_scrap = (LinearLayout) findViewById(R.id.layout_scrap);
        LinearLayout layout_share = (LinearLayout) findViewById(R.id.layout_share);

        // Each social layout must hold its icon at child 0 and its label at child 1. onClick
        // relies on the same order when it toggles.
        ImageView img_like = (ImageView) layout_like.getChildAt(0);
        TextView tv_like = (TextView) layout_like.getChildAt(1);
        img_like.setImageResource(noticeItem.getLike() ? R.drawable.icon_like_on : R.drawable.icon_like);
        tv_like.setTextColor(ContextCompat.getColor(this, noticeItem.getLike() ? R.color.color_dark_green : R.color.color_dark_gray));

        ImageView img_scrap = (ImageView) layout_scrap.getChildAt(0);
        TextView tv_scrap = (TextView) layout_scrap.getChildAt(1);
        img_scrap.setImageResource(noticeItem.getScrap() ? R.drawable.icon_scrap_on : R.drawable.icon_scrap);
        tv_scrap.setTextColor(ContextCompat.getColor(this, noticeItem.getScrap() ? R.color.color_dark_green : R.color.color_dark_gray));

        layout_like.setOnClickListener(this);
        layout_scrap.setOnClickListener(this);
        // Share has its own listener, while like and scrap both go through this activity's
        // onClick.
        layout_share.setOnClickListener(new ShareButtonListener(this));
    }

    /**
     * True when a push opened this screen: sotong_main puts "type"="push", PushDetailUtil
     * "push"="Y".
     */
    boolean isPush() {
        Intent intent = getIntent();
        // Also true when "join_type" is "push". Calling equals on the literal makes a missing
        // extra count as false instead of throwing.
        return "push".equals(intent.getStringExtra("type")) || "Y".equals(intent.getStringExtra("push"))
                || "push".equals(intent.getStringExtra("join_type"));
    }

    /**
     * Offers 카카오톡, 밴드 and 기타; ShareDialogListener2 sends the school name and subject with the
     * share link.
     */
    void share(NoticeItem item) {
        String subject = "";
        try {
            subject = new String(Base64.decode(item.getSubject().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: school "A" and subject "B" give "A\nB". A failed decode gives "A\n".
        String shareSubject = item.getSchool() + "\n" + subject;
        // The share text is a decrypted constant prefix followed by the item's content field.
        String shareText = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getContent();

        CharSequence[] items = {"카카오톡", "밴드", "기타"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(getString(R.string.noti_share));
        // The listener gets the dialog position, 0 to 2 in the order of items, together with the
        // prepared subject and text.
        builder.setItems(items, new ShareDialogListener2(this, shareSubject, shareText));
        builder.show();
    }

    /**
     * Lists the "f" attachments; the chosen one goes to the document viewer, whose HTML reply
     * opens WebViewActivity.
     */
    void showAttachmentDialog(final NoticeItem item) {
        // names and index are filled together, so a dialog position maps back to a position in the
        // full attachment lists. For example, types [p, f, v, f] give index [1, 3], so choosing
        // the second name uses attachment 3.
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<Integer> index = new ArrayList<>();
        for (int z = 0; z < item.getAttachedUrl().size(); z++) {
            if (item.getAttachedType().get(z).equals("f")) {
                names.add(String.valueOf(item.getAttachedFileName().get(z)));
                index.add(z);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final int z = index.get(which);
                final String fileUrl = item.getAttachedUrl().get(z);
                String encFile = "";
                try {
                    // The file name is URL-encoded, with "+" turned into %20, so "a b.pdf" becomes
                    // "a%20b.pdf". If encoding fails, savedName stays "".
                    encFile = URLEncoder.encode(item.getAttachedFileName().get(z), "utf-8").replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String savedName = encFile;

                // The viewer request names the attachment by its msg_group, idx and dt_from, all
                // read at the same list position z.
                RequestParams param = new RequestParams();
                param.put("msg_group", item.getAttachedMsg_group().get(z));
                param.put("idx", item.getAttachedIdx().get(z));
                param.put("dt_from", item.getAttachedDt_from().get(z));
                ApiClient.post2("index.php", "viewer", param, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("파일뷰어", response.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.e("파일뷰어", response.toString());
                    }

                    // JSON replies are only logged, so the viewer's non-JSON reply arrives here.
                    // The raw body goes to WebViewActivity along with the encoded name and the
                    // URL. A real network failure takes the same path, with responseString
                    // possibly null.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Intent intent = new Intent(NotiDetailAtivity.this, WebViewActivity.class);
                        intent.putExtra("responseString", responseString);
                        intent.putExtra("fileName", savedName);
                        intent.putExtra("fileUrl", fileUrl);
                        startActivity(intent);
                    }
                });
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        // The attachment row is handled first because it is not a two-child social layout. The
        // casts below assume the view is layout_like or layout_scrap.
        if (view.getId() == R.id.attach) {
            showAttachmentDialog(noticeItem);
            return;
        }
        LinearLayout layout = (LinearLayout) view;
        ImageView image = (ImageView) layout.getChildAt(0);
        TextView tv = (TextView) layout.getChildAt(1);
        if (view.getId() == R.id.layout_like) {
            // The new state is the inverse of the stored one. It is applied to the icon, the label
            // colour, the in-memory item and the IS_LIKE column, in that order.
            boolean like = !noticeItem.getLike();
            image.setImageResource(like ? R.drawable.icon_like_on : R.drawable.icon_like);
            tv.setTextColor(ContextCompat.getColor(this, like ? R.color.color_dark_green : R.color.color_dark_gray));
            noticeItem.setLike(like);
            updateSocialState(noticeItem.getBoard_key(), "IS_LIKE", like);
        } else if (view.getId() == R.id.layout_scrap) {
            boolean scrap = !noticeItem.getScrap();
            image.setImageResource(scrap ? R.drawable.icon_scrap_on : R.drawable.icon_scrap);
            tv.setTextColor(ContextCompat.getColor(this, scrap ? R.color.color_dark_green : R.color.color_dark_gray));
            noticeItem.setScrap(scrap);
            // 스크랩하면 sosik 테이블에 저장, 해제하면 삭제 (스크랩 목록이 이 테이블을 읽음)
            if (scrap) {
                // A newly inserted row already carries IS_SCRAP "TRUE" from saveToDatabase.
                saveToDatabase(noticeItem);
                // A row already stored (insert refused as duplicate) gets its flag set instead
                updateSocialState(noticeItem.getBoard_key(), "IS_SCRAP", true);
            } else {
                databaseHelper.deleteSosik(noticeItem.getBoard_key());
            }
        }
    }

    private void updateSocialState(String board_key, String name, boolean value) {
        ContentValues values = new ContentValues();
        // Booleans are stored as the strings "TRUE" or "FALSE", the same format saveToDatabase
        // writes.
        values.put(name, String.valueOf(value).toUpperCase());
        databaseHelper.updateBoardSocial(values, board_key);
    }

    /**
     * Stores the item in table sosik in the '|'-terminated attachment format that
     * SchoolScrapActivity reads back.
     */
    private void saveToDatabase(NoticeItem item) {
        ContentValues cv = new ContentValues();
        cv.put("BOARD_KEY", item.getBoard_key());
        cv.put("SUBJECT", item.getSubject());
        cv.put("CONTENTS", item.getContent());
        cv.put("DATETIME", item.getRegDate());
        cv.put("SCHOOL_NAME", item.getSchool());
        cv.put("SCHOOL_LOGO", item.getSchoolLogo());
        cv.put("SCHOOL_CODE", item.getSchoolCode());
        cv.put("TYPE", item.getBoardType());
        cv.put("PAR_IMG", item.getParsedImage());
        cv.put("INPUT_DATE", item.getInput_date());
        cv.put("BOARD_NAME", item.getBoard_name());
        cv.put("BOARD_ID", item.getBoard_id());
        cv.put("CONTENT_TEXT", item.getContent_text());
        // IS_LIKE uses the same upper-case string format, and IS_PUSH is always "F" for rows saved
        // here.
        cv.put("IS_SCRAP", "TRUE");
        cv.put("IS_LIKE", String.valueOf(item.getLike()).toUpperCase());
        cv.put("IS_PUSH", "F");
        try {
            // Every value is followed by '|', including the last one: files "a" and "b" give
            // "a|b|". With no attachments each column stores "". If an exception occurs, these
            // columns are left out of the row.
            String FILE_NAME = "", FILE_URL = "", FILE_TYPE = "", DT_FROM = "", MSG_GROUP = "", ATTACHED_IDX = "";
            for (int i = 0; i < item.getAttachedUrl().size(); i++) {
                FILE_NAME = FILE_NAME + item.getAttachedFileName().get(i) + "|";
                FILE_URL = FILE_URL + item.getAttachedUrl().get(i) + "|";
                FILE_TYPE = FILE_TYPE + item.getAttachedType().get(i) + "|";
                DT_FROM = DT_FROM + item.getAttachedDt_from().get(i) + "|";
                MSG_GROUP = MSG_GROUP + item.getAttachedMsg_group().get(i) + "|";
                ATTACHED_IDX = ATTACHED_IDX + item.getAttachedIdx().get(i) + "|";
            }
            cv.put("FILE_NAME", FILE_NAME);
            cv.put("FILE_URL", FILE_URL);
            cv.put("FILE_TYPE", FILE_TYPE);
            cv.put("DT_FROM", DT_FROM);
            cv.put("MSG_GROUP", MSG_GROUP);
            cv.put("ATTACHED_IDX", ATTACHED_IDX);
        } catch (Exception e) {
        }
        // The insert runs even when the attachment columns were skipped by the exception above.
        databaseHelper.insertSosik(cv);
    }

    @Override
    public void onBackPressed() {
        // From a push, the main screen is started and this one finished, so no result is returned.
        if (isPush()) {
            startActivity(new Intent(getApplicationContext(), sotong_main.class));
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("detail", noticeItem);
            // setResult must come before super.onBackPressed, which finishes the activity.
            // Otherwise the updated item would not reach the caller.
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }
}
