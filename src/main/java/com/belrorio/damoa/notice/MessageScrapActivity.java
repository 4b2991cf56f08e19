/*
 * Lists the member's scrapped messages in pages of 15, with pull-to-refresh and load-more.
 * loadMessages posts the member id and the offset page*15. A JSON array reply becomes MessageItems
 * appended to the adapter, while an object whose result is "none" means no scraps: an empty view
 * on the first page, or the end of the list later. page and noMoreData are the shared paging
 * state: onLoadMoreRequested advances page, and onRefresh resets both after clearing the adapter.
 * shareMessage counts a share locally, then sends the message through KakaoLink, the Band app or
 * the system chooser.
 */
package com.belrorio.damoa.notice;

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

public class MessageScrapActivity extends BaseActivity
        implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Zero-based page index. The request offset is page*15, so page 2 asks for start 30.
     */
    private int page = 0;
    private SwipeRefreshLayout refreshLayout;
    private boolean loadFailed;
    /**
     * Set once a reply brings fewer than 15 items or none. It stops further requests until
     * onRefresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Replaced at the start of each loadMessages call, so it holds only the latest page, not the
     * whole list.
     */
    List<MessageItem> messages;
    RecyclerView recyclerView;
    MessageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_scrap);

        Toolbar toolbar = (Toolbar)findViewById(R.id.custom_toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        }

        recyclerView = (RecyclerView)findViewById(R.id.rv_message_scrap);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.sl_message_scrap);
        refreshLayout.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light,
                R.color.color_highlight);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        page = 0;
        noMoreData = false;
        adapter = new MessageListAdapter(this);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ScrapItemChildClickListener(this));
        // The first page loads at once; later pages are loaded only through onLoadMoreRequested.
        loadMessages(page);
    }

    /**
     * position is the adapter index of item, so the row can be redrawn after its share count
     * changes.
     */
    void shareMessage(final int position, final MessageItem item) {
        final String subject = item.getSchoolname() + '\n' + item.getSubject();
        final String text = CommonUtil.decryptString(
                "C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") +
                item.getContent();

        CharSequence[] items = new CharSequence[] {
                "카카오톡",
                "밴드",
                "기타"
        };

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.logo_60);
        dialog.setTitle(R.string.message_share);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The share count rises as soon as any option is picked, before and regardless of
                // the outcome of sharing, and only in the local item. setData redraws that row.
                item.setShareNum(item.getShareNum() + 1);
                adapter.setData(position, item);

                switch (i) {
                    case 0:
                        // The card content links to the fixed developers URL, and the button's web
                        // and mobile links are the whole share text.
                        FeedTemplate params = FeedTemplate
                                .newBuilder(ContentObject.newBuilder(subject, null,
                                        LinkObject.newBuilder().setWebUrl("https://developers.kakao.com")
                                                .setMobileWebUrl("https://developers.kakao.com")
                                                .build())
                                        .build())
                                .addButton(new ButtonObject("소식 바로보기", LinkObject.newBuilder()
                                        .setWebUrl(text)
                                        .setMobileWebUrl(text)
                                        .setAndroidExecutionParams("key1=value1")
                                        .setIosExecutionParams("key1=value1")
                                        .build()))
                                .build();

                        Map<String, String> serverCallbackArgs = new HashMap<>();
                        serverCallbackArgs.put("user_id", "${current_user_id}");
                        serverCallbackArgs.put("product_id", "${shared_product_id}");
                        KakaoLinkService.getInstance().sendDefault(MessageScrapActivity.this, params,
                                serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                                    @Override
                                    public void onFailure(ErrorResult errorResult) {
                                        // Failures are only logged, and a success does nothing.
                                        Logger.e(errorResult.toString());
                                    }

                                    @Override
                                    public void onSuccess(KakaoLinkResponse result) {
                                    }
                                });
                        break;

                    case 1:
                        PackageManager pm = getPackageManager();
                        Intent appIntent = pm.getLaunchIntentForPackage("com.nhn.android.band");

                        // Without the Band app, the market page opens instead, and the early
                        // return skips the explicit dismiss below.
                        if (appIntent == null) {
                            appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                            startActivity(appIntent);
                            return;
                        } else {
                            String postContent = text;
                            String content = null;
                            try {
                                // The text parameter is the UTF-8 encoded subject, a newline and
                                // the text, while route receives the text unencoded. If encoding
                                // throws, content stays null.
                                content = URLEncoder.encode(subject +
                                        '\n' + text, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String url = new StringBuilder()
                                    .append("bandapp://create/post")
                                    .append("?text=")
                                    .append(content)
                                    .append("&route=")
                                    .append(postContent).toString();

                            appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(appIntent);
                        }

                        break;

                    // Any index other than 0 or 1 opens the system chooser with a plain-text
                    // subject and body.
                    default:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        Intent shareIntent = Intent.createChooser(intent, getString(R.string.message_share));
                        startActivity(shareIntent);
                        break;
                }

                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    // Lets the listener classes of this package open the share dialog.
    static void callShareMessage(MessageScrapActivity activity, int position, MessageItem item) {
        activity.shareMessage(position, item);
    }

    /**
     * The page parameter shadows the field, so the callbacks below see the page that was requested
     * even if the field changes meanwhile.
     */
    private void loadMessages(final int page) {
        messages = new ArrayList<>();

        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("start", page * 15);
        ApiClient.post("get_schoolsms_scrap.php", "message", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadFailed = true;

                // When a later page fails, the field rolls back by one, so the next load-more asks
                // for the same offset again. For example, a failed page 3 sets page to 2, and the
                // next load-more requests page 3. A failed first page shows nothing.
                if (page != 0) {
                    MessageScrapActivity.this.page = page - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    int size = response.length();

                    if (size > 0) {
                        for(int i = 0; i < size; i++) {
                            JSONObject obj = response.getJSONObject(i);
                            MessageItem item = new MessageItem();
                            item.setSequenceId(obj.getInt("seq_id"));
                            item.setDatetime(obj.getString("reserve_time"));
                            item.setType(obj.getString("me_type"));
                            item.setCallback(obj.getString("callback"));
                            item.setSubject(obj.getString("subject"));
                            item.setMessage(obj.getString("message"));
                            item.setParseImage(obj.getString("par_img"));
                            item.setPollNum(obj.getString("poll_num"));
                            item.setSender(obj.getString("etc11"));
                            item.setSchoolname(obj.getString("etc5"));
                            item.setSchoolcode(obj.getString("etc2"));
                            item.setContent(obj.getString("push_message"));
                            item.setSchoolLogo(obj.getString("logourl"));
                            item.setLikeNum(obj.getInt("wr_like"));
                            item.setScrapNum(obj.getInt("wr_scrap"));
                            item.setShareNum(obj.getInt("wr_share"));
                            item.setLike(obj.getInt("islike"));
                            item.setScrap(obj.getInt("isscrap"));
                            messages.add(item);
                        }

                        adapter.addData(messages);
                        adapter.loadMoreComplete();

                        // A short page marks the end; 7 items on a page means no later page is
                        // requested.
                        if (size < 15) {
                            noMoreData = true;
                        }
                    } else {
                        noMoreData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String result = null;

                try {
                    result = response.getString("result");

                    if (result.equalsIgnoreCase("none")) {
                        if (page == 0) {
                            // On the first page, "none" shows the no_scrap layout as the adapter's
                            // empty view.
                            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_scrap,
                                    (ViewGroup) recyclerView.getParent(), false));
                        } else {
                            noMoreData = true;
                            adapter.loadMoreEnd(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is turned off while the delayed load-more is pending, since both change
        // page. It is turned back on after the one-second delay.
        refreshLayout.setEnabled(false);

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noMoreData) {
                    adapter.loadMoreEnd(true);
                } else {
                    // page advances before the request, and loadMessages rolls it back if the
                    // request fails.
                    page++;
                    loadMessages(page);
                }

                refreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off and the list is cleared first, so no load-more can run on stale
        // paging state during the one-second delay.
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                noMoreData = false;
                loadMessages(page);
                // The spinner stops as soon as the request is sent, not when its reply arrives.
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);
    }
}
