/*
 * Shows one school message passed in the launching intent under "detail": header fields, a type
 * label, the HTML body in a WebView, and like, scrap and share counters. onCreate builds the whole
 * screen and, at its end, posts the message's sequence id to push_check_message.php. onClick
 * toggles like and scrap only on the in-memory MessageItem and opens a share picker. requestSurvey
 * fetches survey JSON and starts SurveyActivity with request code 1357, and a RESULT_OK from it
 * closes this screen. onBackPressed hands the possibly changed MessageItem back to the caller so
 * it can refresh its own copy.
 */
package com.belrorio.damoa.notice;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.androidsurvey.SurveyActivity;
import com.belrorio.damoa.util.AppUtils;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import common.app.ui.helper.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the like, scrap and share layouts, so onClick must
 * tell them apart by view id.
 */
public class MessageDetailAtivity extends BaseActivity implements View.OnClickListener {
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    ImageView schoolLogoView;
    TextView dayOfWeekView;
    TextView dateView;
    TextView typeView;
    TextView schoolNameView;
    WebView contentWebView;
    Button pollButton;
    /**
     * Read once in onCreate and then changed by onClick; it is the only record of like and scrap
     * changes on this screen, and onBackPressed returns it to the caller.
     */
    MessageItem message;

    // Lets the listener classes of this package start the survey request.
    static void callRequestSurvey(MessageDetailAtivity activity, String pollNum) {
        activity.requestSurvey(pollNum);
    }

    /**
     * Sends the poll number and the stored member id, or an empty string if none is stored. Every
     * failure shows the same toast, whatever the status code.
     */
    void requestSurvey(final String pollNum) {
        RequestParams params = new RequestParams();
        params.put("poll_num", pollNum);
        params.put("mb_id", pref.getString("mb_id", ""));
        Log.e("params", params.toString());
        ApiClient.post("get_survey_content.php", "message", params,  new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(MessageDetailAtivity.this, "이미 제출하신 컨텐츠입니다.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The "result" field picks the branch: "expired" and "error" each show a toast,
                // and any other value means the whole response is the survey. A response without
                // "result" throws JSONException, which is only printed, so nothing visible
                // happens.
                Log.e("safasfas", response.toString());
                String result = null;
                try {
                    result = response.getString("result");
                    if (result.equalsIgnoreCase("expired")) {
                        Toast.makeText(MessageDetailAtivity.this, "이미 종료된 컨텐츠입니다.", Toast.LENGTH_SHORT).show();
                    } else if (result.equalsIgnoreCase("error")) {
                        Toast.makeText(MessageDetailAtivity.this, "해당 컨텐츠를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        String surveyContent = response.toString();
                        // With no stored id this falls back to eleven zeros, not to the empty
                        // string used in the request above.
                        String phone = pref.getString("mb_id", "00000000000");

                        Intent intent = new Intent(MessageDetailAtivity.this, SurveyActivity.class);
                        intent.putExtra("mb_phone", phone);
                        intent.putExtra("json_survey", surveyContent);
                        // 1357 must match the check in onActivityResult, or a completed survey
                        // will not close this screen.
                        startActivityForResult(intent, 1357);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The caller must put a MessageItem under "detail"; without one, message is null and the
        // first getter call below throws.
        message = (MessageItem) getIntent().getSerializableExtra("detail");

        Toolbar toolbar = (Toolbar)findViewById(R.id.custom_toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new FinishWithResultListener(this));
        }

        String type = "";
        String dayOfWeek = "";
        // The logo URL is the fixed logo directory followed by the school code, so code 123 gives
        // ".../school_logo/123".
        String imgUrl = UiHelper.startBuilder("https://sms.pen.go.kr/files/school_logo/")
                .append(message.getSchoolcode()).toString();

        String pollNum = "";
        schoolLogoView = (ImageView)findViewById(R.id.image_school_logo);
        schoolNameView = (TextView)findViewById(R.id.sms_schoolname);
        dateView = (TextView)findViewById(R.id.sms_date);
        dayOfWeekView =(TextView)findViewById(R.id.sms_dateofweek);
        typeView = (TextView)findViewById(R.id.sms_type);
        contentWebView = (WebView)findViewById(R.id.sms_contents);
        pollButton = (Button)findViewById(R.id.btnPoll);

        imageLoader = ImageLoader.getInstance();
        // The same school_logo_70 drawable is passed for all three drawable arguments.
        displayOptions = UiHelper.createDisplayOptions(true, true, R.drawable.school_logo_70, R.drawable.school_logo_70, R.drawable.school_logo_70);

        if (imgUrl == null || imgUrl.isEmpty()) {
            imageLoader.displayImage("drawable://" + R.drawable.school_logo_70, schoolLogoView, displayOptions, null);
        } else {
            imageLoader.displayImage(imgUrl, schoolLogoView, displayOptions, null);
        }
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is enabled, so scripts inside the message HTML run in this WebView.
        webSettings.setJavaScriptEnabled(true);
        contentWebView.setWebViewClient(new ContentWebViewClient(this));

        int typeNameResId;
        type = message.getType();
        pollNum = message.getPollNum();
        // Type codes are compared case-insensitively. Any unknown code, for example "XY", falls
        // back to school_common_sms. The chosen string serves as both the toolbar title and the
        // type label.
        if(type.equalsIgnoreCase("SCHOOL_OUT")){
            typeNameResId = R.string.school_common_out;
        } else if(type.equalsIgnoreCase("SCHOOL_BILL")){
            typeNameResId = R.string.school_common_pay;
        } else if(type.equalsIgnoreCase("SCHOOL_POINT")){
            typeNameResId = R.string.school_common_reward;
        } else if(type.equalsIgnoreCase("SC")){
            typeNameResId = R.string.school_class_message;
        } else if(type.equalsIgnoreCase("SM")){
            typeNameResId = R.string.school_message;
        } else if(type.equalsIgnoreCase("SV")){
            typeNameResId = R.string.school_common_poll;
        } else{
            typeNameResId = R.string.school_common_sms;
        }
        String typeName = getString(typeNameResId);
        getSupportActionBar().setTitle(typeName);

        String date = "";
        // Date and weekday are parsed in separate try blocks, so a failure in one leaves only that
        // view empty.
        try {
            date = AppUtils.getDateString(message.getDatetime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SimpleDateFormat format = AppUtils.parseDate(message.getDatetime());
            dayOfWeek = AppUtils.getWeekDay(message.getDatetime(), format);
        } catch (Exception e) {
            e.printStackTrace();
        }

        schoolNameView.setText(message.getSchoolname());
        typeView.setText(typeName);
        dateView.setText(date);
        dayOfWeekView.setText(dayOfWeek);
        message.getCallback();

        Log.e("type", type);
        // The poll button appears only for "SV" messages that have a non-empty poll number.
        if(type.equalsIgnoreCase("SV") && !pollNum.isEmpty()) {
            pollButton.setVisibility(View.VISIBLE);
        }
        pollButton.setOnClickListener(new PollClickListener(this));

        // Puts a viewport meta tag before the raw content, so the body fits the device width and
        // zoom is locked.
        String html 
                = UiHelper.startBuilder("\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />\n\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" />")
                .append(message.getContent())
                .toString();

        // With a null base URL and the UTF-8 encoding, the HTML renders as local data.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        LinearLayout like = (LinearLayout) findViewById(R.id.layout_like);
        LinearLayout scrap = (LinearLayout) findViewById(R.id.layout_scrap);
        LinearLayout share = (LinearLayout) findViewById(R.id.layout_share);
        // The like layout needs an ImageView as child 0 and a TextView as child 1, or these casts
        // throw. The scrap and share layouts follow the same rule.
        ImageView likeIcon = (ImageView) like.getChildAt(0);
        TextView likeText = (TextView) like.getChildAt(1);

        // The flag picks the on or off icon and color. The count is added to the label only when
        // it is positive, so a count of 3 shows the like string followed by 3, while 0 leaves the
        // layout's own text.
        if (message.getLike() == 1) {
            likeIcon.setImageResource(R.drawable.icon_like_on);
            likeText.setTextColor(ContextCompat.getColor(this, R.color.color_dark_green));

            if (message.getLikeNum() > 0) {
                likeText.setText(new StringBuilder().append(getString(R.string.like)).append(message.getLikeNum()).toString());
            }
        } else {
            likeIcon.setImageResource(R.drawable.icon_like);
            likeText.setTextColor(ContextCompat.getColor(this, R.color.color_dark_gray));

            if (message.getLikeNum() > 0) {
                likeText.setText(new StringBuilder().append(getString(R.string.like)).append(message.getLikeNum()).toString());
            }
        }

        ImageView scrapIcon = (ImageView)scrap.getChildAt(0);
        TextView scrapText = (TextView) scrap.getChildAt(1);

        if (message.getScrap() == 1) {
            scrapIcon.setImageResource(R.drawable.icon_scrap_on);
            scrapText.setTextColor(ContextCompat.getColor(this, R.color.color_dark_green));

            if (message.getScrapNum() > 0) {
                scrapText.setText(new StringBuilder().append(getString(R.string.scrap)).append(message.getScrapNum()).toString());
            }
        } else {
            scrapIcon.setImageResource(R.drawable.icon_scrap);
            scrapText.setTextColor(ContextCompat.getColor(this, R.color.color_dark_gray));

            if (message.getScrapNum() > 0) {
                scrapText.setText(new StringBuilder().append(getString(R.string.scrap)).append(message.getScrapNum()).toString());
            }
        }

        TextView shareText = (TextView) share.getChildAt(1);
        // Unlike like and scrap, the share label is always set, so a count of 0 gives the bare
        // share string.
        String shareLabel = message.getShareNum() > 0 ?
                getString(R.string.share) + message.getShareNum() : getString(R.string.share);
        shareText.setText(shareLabel);

        like.setOnClickListener(this);
        scrap.setOnClickListener(this);
        share.setOnClickListener(this);

        RequestParams params = new RequestParams();
        params.put("seq_id", message.getSequeceId());
        // The reply to this post is handed to EmptyJsonResponseHandler, and the screen does not
        // wait for it.
        ApiClient.post("push_check_message.php", "message", params, new EmptyJsonResponseHandler(this));
    }

    /**
     * Like and scrap toggles here change only the local MessageItem and its labels and send no
     * request. The changes reach the caller through onBackPressed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_school_logo) {
            Intent intent = new Intent(this, SchoolMain.class);
            intent.putExtra("school_code", message.getSchoolcode());
            intent.putExtra("school_name", message.getSchoolname());
            intent.putExtra("logo_url", "");
            startActivity(intent);
        } else if (v.getId() == R.id.btnPoll) {
            requestSurvey(message.getPollNum());
        } else  if (v.getId() == R.id.layout_like) {
            LinearLayout like = (LinearLayout)v;
            ImageView likeIcon = (ImageView) like.getChildAt(0);
            TextView likeText = (TextView) like.getChildAt(1);

            if (message.getLike() == 1) {
                likeIcon.setImageResource(R.drawable.icon_like);
                likeText.setTextColor(ContextCompat.getColor(this, R.color.color_dark_gray));

                // When the count is already below 1, only the icon and color switch to off, and
                // the flag and count stay unchanged.
                if (message.getLikeNum() < 1) {
                   return;
                }

                // Count 2 shows the like string followed by 1 and stores 1. Count 1 shows the bare
                // string and stores 0.
                if (message.getLikeNum() - 1 <= 0) {
                    likeText.setText(getString(R.string.like));
                } else {
                    likeText.setText(new StringBuilder().append(getString(R.string.like)).append(message.getLikeNum() - 1).toString());
                }

                message.setLike(0);
                message.setLikeNum(message.getLikeNum() - 1);
            } else {
                // Liking at count 4 shows the like string followed by 5 and stores 5 with the flag
                // set to 1.
                int num = message.getLikeNum() + 1;
                likeIcon.setImageResource(R.drawable.icon_like_on);
                likeText.setTextColor(ContextCompat.getColor(this, R.color.color_dark_green));
                likeText.setText(new StringBuilder().append(getString(R.string.like)).append(num).toString());
                message.setLike(1);
                message.setLikeNum(num);
            }
        } else if (v.getId() == R.id.layout_scrap) {
            LinearLayout scrap = (LinearLayout) v;
            ImageView scrapIcon = (ImageView) scrap.getChildAt(0);
            TextView scrapText = (TextView) scrap.getChildAt(1);

            if (message.getScrap() == 1) {
                scrapIcon.setImageResource(R.drawable.icon_scrap);
                scrapText.setTextColor(ContextCompat.getColor(this, R.color.color_dark_gray));

                if (message.getScrapNum() < 1) {
                    return;
                }

                // This works like unliking: count 1 shows the bare scrap string and stores 0.
                if (message.getScrapNum() - 1 <= 0) {
                    scrapText.setText(getString(R.string.scrap));
                } else {
                    scrapText.setText(new StringBuilder().append(getString(R.string.scrap)).append(message.getScrapNum() - 1).toString());
                }

                message.setScrap(0);
                message.setScrapNum(message.getScrapNum() - 1);
            } else {
                int num = message.getScrapNum() + 1;
                scrapIcon.setImageResource(R.drawable.icon_scrap_on);
                scrapText.setTextColor(ContextCompat.getColor(this, R.color.color_dark_green));
                scrapText.setText(new StringBuilder().append(getString(R.string.scrap)).append(num).toString());
                message.setScrap(1);
                message.setScrapNum(num);
            }
        } else if (v.getId() == R.id.layout_share) {
            // The subject is the school name and the message subject on two lines. The text is the
            // result of CommonUtil.decryptString for the fixed constant, followed by the message
            // content.
            final String subject = message.getSchoolname() + '\n' + message.getSubject();
            final String text = CommonUtil.decryptString(
                    "C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") +
                    message.getContent();

            CharSequence[] items = new CharSequence[] {
              "카카오톡",
              "밴드",
              "기타"
            };

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setIcon(R.drawable.logo_60);
            dialog.setTitle(getString(R.string.noti_share));
            // ShareDialogListener receives the subject and text built above, along with the index
            // of the chosen item.
            dialog.setItems(items, new ShareDialogListener(this, subject, text));
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // The screen closes only when the survey started with 1357 returns RESULT_OK; a cancelled
        // survey leaves it open.
        if(requestCode == 1357 && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the edited message under the same "detail" key it arrived with, so the caller
        // can match it.
        Intent result = new Intent();
        result.putExtra("detail", message);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
