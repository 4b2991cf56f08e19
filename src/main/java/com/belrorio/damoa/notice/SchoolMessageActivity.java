/*
 * Shows a paged, pull-to-refresh list of school or center messages for the signed-in member, and
 * lets the user share one. onCreate sets up the toolbar, the RecyclerView and the
 * MessageListAdapter, then calls loadPage for page 0. The response handler turns each JSON entry
 * into a MessageItem and appends it to the adapter. The fields page and reachedEnd are shared by
 * the loadPage callbacks, onLoadMoreRequested and onRefresh: load-more moves to the next page
 * unless the end was reached, and refresh resets both before asking for page 0 again.
 * showShareDialog raises an item's share count and sends it to KakaoLink, the Band app or the
 * system chooser.
 */
package com.belrorio.damoa.notice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the adapter's load-more callback and the swipe layout's refresh callback, so
 * both ways of paging run through this activity's page state.
 */
public class SchoolMessageActivity extends BaseActivity implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message type read from the launching intent's "type" extra. It is sent as me_type on every
     * request, and "CC" selects the center title in onCreate.
     */
    private String type;
    private RecyclerView messageList;
    private boolean loadFailed;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Row index that onActivityResult overwrites when request 222 returns an edited item; it
     * starts at -1.
     */
    int position = -1;
    MessageListAdapter adapter;
    private List<MessageItem> messages;
    /**
     * Zero-based page index. Each page holds 15 rows, so the server offset is page * 15; page 2
     * asks for start 30.
     */
    private int page = 0;
    /**
     * Set once a page comes back shorter than 15 rows, comes back empty, or comes back with result
     * "none". After that, onLoadMoreRequested closes paging instead of sending another request.
     */
    private boolean reachedEnd = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sms_common);
        type = getIntent().getStringExtra("type");
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // "CC" gives the center title; any other value gives the school title.
                String string = getString(type.equals("CC") ? R.string.center_common_sms : R.string.school_common_sms);
                getSupportActionBar().setTitle(string);
            }
            toolbar.setNavigationOnClickListener(new SchoolMessageBackListener(this));
        }
        messages = new ArrayList<>();
        messageList = findViewById(R.id.rv_message);
        messageList.setHasFixedSize(true);
        swipeRefresh = findViewById(R.id.swipeLayout_type);
        swipeRefresh.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeRefresh.setOnRefreshListener(this);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        // Paging starts over each time the activity is created, so the first request below is page
        // 0 with offset 0.
        page = 0;
        reachedEnd = false;

        adapter = new MessageListAdapter(this);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(12);
        messageList.setAdapter(adapter);
        messageList.addOnItemTouchListener(new SchoolMessageItemClickListener(this));
        loadPage(page, type);
    }

    /**
     * Builds a three-choice dialog for one list row. position is the adapter index that is redrawn
     * with the updated share count.
     */
    void showShareDialog(final int position, final MessageItem item) {

        final String shareTitle = item.getSchoolname() + "\n" + item.getSubject();
        // The shared link is a decrypted constant prefix joined directly to the item's content,
        // with no separator between them.
        final String url = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A");
        final String shareText = url + item.getContent();

        CharSequence[] items = {"카카오톡", "밴드", "기타"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(R.string.message_share);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The share count is raised and the row redrawn as soon as any choice is tapped,
                // before the chosen share runs.
                item.setShareNum(item.getShareNum() + 1);
                adapter.setData(position, item);
                switch (which) {
                    case 0:
                        // The Kakao feed card uses the title as its text, and its single button
                        // carries shareText as both the web and mobile link.
                        FeedTemplate params = FeedTemplate
                                .newBuilder(ContentObject.newBuilder(shareTitle,
                                        null,
                                        LinkObject.newBuilder()
                                                .setWebUrl("https://developers.kakao.com")
                                                .setMobileWebUrl("https://developers.kakao.com")
                                                .build())
                                        .build())
                                .addButton(new ButtonObject("소식 바로보기", LinkObject.newBuilder()
                                        .setWebUrl(shareText)
                                        .setMobileWebUrl(shareText)
                                        .setAndroidExecutionParams("key1=value1")
                                        .setIosExecutionParams("key1=value1")
                                        .build()))
                                .build();

                        Map<String, String> serverCallbackArgs = new HashMap<String, String>();
                        serverCallbackArgs.put("user_id", "${current_user_id}");
                        serverCallbackArgs.put("product_id", "${shared_product_id}");

                        // Only failures are logged; a successful send needs no further work here.
                        KakaoLinkService.getInstance().sendDefault(SchoolMessageActivity.this, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(ErrorResult errorResult) {
                                Logger.e(errorResult.toString());
                            }

                            @Override
                            public void onSuccess(KakaoLinkResponse result) { }
                        });
                        break;

                    case 1:
                        PackageManager pkgManager = getPackageManager();
                        Intent intent;
                        Uri uri;
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed, and that null is what picks the store fallback.
                        Intent launchIntent = pkgManager.getLaunchIntentForPackage("com.nhn.android.band");
                        if (launchIntent == null) {
                            // Band is not installed: open its store page instead
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));

                            startActivity(intent);
                            return;
                        } else {
                            String linkText = shareText;
                            String encodingText;
                            try {
                                // Encoding as UTF-8 keeps the newline and any spaces or symbols in
                                // the title from breaking the query string.
                                encodingText = URLEncoder.encode(shareTitle + '\n' + linkText, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                                encodingText = null;
                            }
                            // The post text carries the encoded title and link, while the route
                            // parameter gets the link as it is.
                            uri = Uri.parse("bandapp://create/post?text=" + encodingText + "&route=" + linkText);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        break;

                    case 2:
                        // Plain-text share through the system chooser, with the title as the
                        // subject and the link as the body.
                        Intent send = new Intent();
                        send.setAction(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        send.putExtra(Intent.EXTRA_TEXT, shareText);
                        Intent createIntent = Intent.createChooser(send, getString(R.string.message_share));
                        startActivity(createIntent);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Requests one page of messages for the member stored in pref under mb_id. The server answers
     * either with an array of rows or with an object whose result field says there are none, and
     * each answer has its own handler below.
     */
    private void loadPage(final int pageNumber, String messageType) {

        // A new list for each request, so only this page's rows are passed to adapter.addData and
        // earlier pages are not added twice.
        messages = new ArrayList<>();

        RequestParams params = new RequestParams();
        params.put("me_type", messageType);
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("start", pageNumber * 15);
        ApiClient.post("get_schoolsms_list.php", "message", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int code, Header[] arg1, String response, Throwable throwable) {
                // loadFailed is only set here; page rollback and the footer state handle the
                // retry.
                loadFailed = true;
                // A failed first page has no load-more footer to reset, so only later pages are
                // rolled back.
                if (pageNumber != 0) {
                    // Rolling back makes the next load-more retry the same page. If page 3 fails,
                    // page returns to 2 and the next request moves it to 3 again. The equality
                    // check leaves page alone if a refresh has already reset it.
                    if (page == pageNumber) {
                        page--;
                    }
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(int code, Header[] headers, JSONArray json) {
                try {
                    int length = json.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = json.getJSONObject(i);
                            MessageItem item = new MessageItem();
                            item.setSequenceId(obj.getInt("mes_id"));
                            item.setDatetime(obj.getString("send_time"));
                            item.setType(obj.getString("me_sort"));
                            item.setSubject(obj.getString("sub"));
                            item.setMessage(obj.getString("text"));
                            item.setParseImage(obj.getString("par_img"));
                            item.setPollNum(obj.getString("poll_num"));
                            item.setSender(obj.getString("sender"));
                            item.setSchoolname(obj.getString("sc_name"));
                            item.setSchoolcode(obj.getString("sc_code"));
                            item.setSchoolLogo(obj.getString("logo"));
                            item.setContent(obj.getString("html_content"));
                            messages.add(item);
                        }
                        // The rows are appended first, then the footer is told that loading
                        // finished, so it can ask for more later.
                        adapter.addData(messages);
                        adapter.loadMoreComplete();
                        // A page shorter than 15 entries means there is nothing more to load
                        if (length < 15) {
                            reachedEnd = true;
                        }
                    } else {
                        // An empty array also marks the end, but the footer is not closed here.
                        // The next load-more call sees reachedEnd and calls loadMoreEnd.
                        reachedEnd = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int code, Header[] headers, JSONObject json) {
                try {
                    String result = json.getString("result");
                    if (result.equalsIgnoreCase("none")) {
                        if (pageNumber == 0) {
                            // On the first page the list shows the no_data layout, inflated
                            // against the RecyclerView's parent without being attached to it.
                            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) messageList.getParent(), false));
                        } else {
                            reachedEnd = true;
                            adapter.loadMoreEnd(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz". With no dot, lastIndexOf returns
     * -1, so the whole name is returned.
     */
    public static String getExtension(String fileName) {
        int pos = fileName.lastIndexOf(".");
        return fileName.substring(pos + 1, fileName.length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 222 with RESULT_OK is handled. The returned "detail" item replaces the
        // row at position.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            MessageItem updateItem = (MessageItem) data.getSerializableExtra("detail");
            adapter.setData(this.position, updateItem);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is turned off while a load-more is pending, so a refresh cannot reset
        // page during the one-second delay.
        swipeRefresh.setEnabled(false);
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the end is known, no request is sent and the footer is closed. Otherwise
                // page is increased first, so the request uses the new offset.
                if (reachedEnd) {
                    adapter.loadMoreEnd(true);
                } else {
                    page++;
                    loadPage(page, type);
                }
                // Swipe is turned back on once the request has been sent, not when its response
                // arrives.
                swipeRefresh.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off and the list cleared first, so the empty list cannot trigger a
        // load-more with the old page value.
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, paging is reset to page 0 before reloading, and load-more is
                // turned back on once the request has been sent.
                page = 0;
                reachedEnd = false;
                loadPage(page, type);
                swipeRefresh.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);

    }
}
