/*
 * Shows a paged list of school board posts of one board type and lets the user refresh it, share a
 * post and download its attachments. onCreate sets up the list and fetches page 0; scrolling to
 * the end calls onLoadMoreRequested, which bumps page and calls loadNotices, and pull-to-refresh
 * resets page and endReached before reloading. loadNotices appends each parsed page both to items
 * and to the adapter, and sets endReached once a page comes back short or empty. Sharing first
 * reports the share to the server and bumps the row's counter, then hands the post to the chosen
 * target.
 */
package com.belrorio.damoa.notice;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import common.app.ui.helper.UiHelper;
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
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's load-more listener and the swipe layout's refresh listener, so both paging
 * paths arrive here.
 */
public class SchoolNotiActivity extends BaseActivity implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Collects every parsed item across all pages, in arrival order, apart from what the adapter
     * displays.
     */
    private List<NoticeItem> items;
    BoardListAdapter adapter;
    /**
     * Sent as the "scode" parameter with every list request.
     */
    private List<String> schoolCodes;
    /**
     * Zero-based page index; loadNotices turns it into a row offset of page * 15.
     */
    private int page = 0;
    /**
     * Once true, the next load-more request ends paging instead of fetching; only onRefresh clears
     * it.
     */
    private boolean endReached = false;
    /**
     * Set when a list request fails.
     */
    private boolean loadFailed;
    /**
     * Read once from the "board_type" extra and sent with every list request, so one activity
     * instance shows only one board.
     */
    private int boardType;
    private String title;
    /**
     * Row index the detail result is written back to in onActivityResult; -1 until something sets
     * it.
     */
    int pendingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_noti);

        schoolCodes = new ArrayList<>();

        // A missing extra defaults to 0, which selects the first title below.
        boardType = getIntent().getIntExtra("board_type", 0);
        Toolbar t = findViewById(R.id.custom_toolbar);
        if (t != null) {
            setSupportActionBar(t);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Values 0 to 4 pick the title; any other value leaves title null.
                if (boardType == 0) {
                    title = getString(R.string.list_message);
                } else if (boardType == 1) {
                    title = getString(R.string.list_notice);
                } else if (boardType == 2) {
                    title = getString(R.string.list_food);
                } else if (boardType == 3) {
                    title = getString(R.string.list_food_today);
                } else if (boardType == 4) {
                    title = getString(R.string.list_schedule);
                }
                getSupportActionBar().setTitle(title);
            }
            // The toolbar's back click goes to NotiBackClickListener, which is given this
            // activity.
            t.setNavigationOnClickListener(new NotiBackClickListener(this));
        }

        items = new ArrayList<>();
        recyclerView = findViewById(R.id.rv_notify_type);
        refreshLayout = findViewById(R.id.swipeLayout_type);
        refreshLayout.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        // Pull-to-refresh calls onRefresh on this activity.
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BoardListAdapter(this);
        // Reaching the end of the list calls onLoadMoreRequested on this activity.
        adapter.setOnLoadMoreListener(this);
        adapter.openLoadAnimation(1);
        recyclerView.setAdapter(adapter);
        // Row taps are handled by SchoolNotiItemClickListener, which is given this activity.
        recyclerView.addOnItemTouchListener(new SchoolNotiItemClickListener(this));

        // First fetch uses page 0, so start is 0.
        loadNotices(page);
    }

    /**
     * Offers three share targets for one post; position is the row index so the updated share
     * count can be written back to that row.
     */
    void showShareDialog(final int position, final NoticeItem item) {
        // Title is the school name and subject on two lines.
        final String title = item.getSchool() + "\n" + item.getSubject();
        // Message joins a prefix decrypted at run time with the post content; it is used as a link
        // URL below.
        final String message = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getContent();
        final CharSequence[] items = {"카카오톡", "밴드", "기타"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(R.string.noti_share);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every option first reports the share and bumps the local counter, before the
                // target runs or is even found.
                sendSocialUpdate(item.getBoard_key(), "wr_share", true);
                item.setShareNum(item.getShareNum() + 1);
                adapter.setData(position, item);
                switch (which) {
                    case 0:
                        // First option: builds a KakaoLink feed with the title, no image and one
                        // button whose web and mobile links are the message.
                        FeedTemplate params = FeedTemplate
                                .newBuilder(ContentObject.newBuilder(title,
                                        null,
                                        LinkObject.newBuilder()
                                                .setWebUrl("https://developers.kakao.com")
                                                .setMobileWebUrl("https://developers.kakao.com")
                                                .build())
                                        .build())
                                .addButton(new ButtonObject("소식 바로보기", LinkObject.newBuilder()
                                        .setWebUrl(message)
                                        .setMobileWebUrl(message)
                                        .setAndroidExecutionParams("key1=value1")
                                        .setIosExecutionParams("key1=value1")
                                        .build()))
                                .build();

                        Map<String, String> serverCallbackArgs = new HashMap<>();
                        serverCallbackArgs.put("user_id", "${current_user_id}");
                        serverCallbackArgs.put("product_id", "${shared_product_id}");

                        // A failed send is only logged; success does nothing.
                        KakaoLinkService.getInstance().sendDefault(SchoolNotiActivity.this, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(ErrorResult errorResult) {
                                Logger.e(errorResult.toString());
                            }

                            @Override
                            public void onSuccess(KakaoLinkResponse result) {
                            }
                        });
                        break;
                    case 1:
                        PackageManager pManager = getPackageManager();
                        // Second option: a null launch intent means the package is not installed,
                        // so the store page opens and the rest of the case is skipped.
                        Intent temp = pManager
                                .getLaunchIntentForPackage("com.nhn.android.band");
                        if (temp == null)  // 설치가 안되어 있는 경우
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.nhn.android.band"));
                            startActivity(intent);
                            return;
                        }
                        String encodedMessage = null;
                        try {
                            // Title and message are URL-encoded as UTF-8 for the text query
                            // parameter, while the route parameter gets the message as is.
                            encodedMessage = URLEncoder.encode(title + "\n" + message, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Uri uri = Uri.parse("bandapp://create/post?text=" + encodedMessage + "&route=" + message);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                        break;
                    // Any other option sends title and message as plain text through the system
                    // chooser.
                    default:
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, title);
                        i.putExtra(Intent.EXTRA_TEXT, message);
                        Intent chooser = Intent.createChooser(i, getString(R.string.noti_share));
                        startActivity(chooser);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Names and URLs are two "|"-separated lists matched by index, so the tapped entry number
     * picks one name and the URL at that same place.
     */
    void showAttachmentDialog(final NoticeItem item) {
        // StringTokenizer drops empty tokens, so an empty field between two separators shifts
        // later names against their URLs.
        final List<String> fileListNames = splitUsingTokenizer(item.getFileName(), "|");
        final List<String> fileListUrls = splitUsingTokenizer(item.getFileUrl(), "|");
        CharSequence[] cs = fileListNames.toArray(new String[fileListNames.size()]);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SchoolNotiActivity.this);
        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both lists must have at least which+1 entries or get throws.
                downloadFile(fileListUrls.get(which), fileListNames.get(which));
            }
        });
        final android.app.AlertDialog alert = builder.create();
        // Dialog shown through UiHelper.showDialog with arguments 4 and true.
        UiHelper.showDialog(alert, 4, true);
    }

    /**
     * Queues one file with the system DownloadManager into the public Downloads folder and shows a
     * notification when that download finishes.
     */
    private void downloadFile(String url, String fileName) {
        // Line breaks are removed first, then any directory part, so only a bare file name reaches
        // the destination path.
        final String fileTitle = attachmentFileName(fileName.replaceAll("(\r\n|\r|\n|\n\r)", ""));

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        UiHelper.showDownloadNotification(request, 3, fileTitle, "Downloading file....", 1);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileTitle);
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // enqueue returns the id later used to match the completion broadcast.
        final long downloadId = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // ACTION_DOWNLOAD_COMPLETE is sent for every finished download, so the receiver compares
        // ids and ignores all others.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == extraDownloadId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(extraDownloadId);
                    Cursor c = downloadManager.query(query);
                    // Status is read for this id through UiHelper.getDownloadColumn.
                    int status = UiHelper.getDownloadColumn(c, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME);
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

                    // A completion notification is shown only for STATUS_SUCCESSFUL; other
                    // outcomes show nothing.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            UiHelper.showNotification(new StringBuilder(), fileTitle, "\r\n다운로드 완료", context, 0);
                            break;
                    }
                }
            }
        };
        // A new receiver is registered for each download.
        registerReceiver(onComplete, filter);
    }

    /**
     * Keeps only the text after the last '/' or '\'; for example "docs\\plan/a.pdf" gives "a.pdf".
     * A name with neither separator stays whole, since -1 + 1 is 0.
     */
    private static String attachmentFileName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        // "." and ".." would name a directory, so their dots become underscores: "." gives "_" and
        // ".." gives "__".
        if (base.equals(".") || base.equals("..")) {
            base = base.replace('.', '_');
        }
        return base;
    }

    /**
     * Posts one counter change for a post; type names the counter, as "wr_share" does, the same
     * name loadNotices reads from each row.
     */
    void sendSocialUpdate(String board_key, String type, boolean increment) {
        RequestParams params = new RequestParams();
        params.put("board_key", board_key);
        params.put("type", type);
        params.put("increment", increment);
        // Identifies the user by the stored "mb_id", or an empty string if none is stored.
        params.put("mb_id", pref.getString("mb_id", ""));
        // Both response handlers are empty, so the server result is not checked and the local
        // count stays as already set.
        ApiClient.post("social_update.php", "message", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Fetches one page of 15 posts; for example page 2 sends start 30.
     */
    private void loadNotices(int page) {
        Log.e("sagsagsa:", schoolCodes.toString());
        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("scode", schoolCodes);
        params.put("board_type", boardType);
        params.put("start", page * 15);

        // JsonHttpResponseHandler calls the JSONObject handler for an object reply and the
        // JSONArray handler for an array reply, so the server uses these two shapes.
        ApiClient.post("get_schoolnews_main.php", "message", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Each outcome turns pull-to-refresh back on, undoing the disable done in
                // onLoadMoreRequested.
                refreshLayout.setEnabled(true);
                try {
                    // An object whose "result" is "none" means no rows: on page 0 the empty view
                    // is shown, on later pages paging ends.
                    if (response.getString("result").equalsIgnoreCase("none")) {
                        // Here page is this method's argument, not the field.
                        if (page == 0) {
                            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data,
                                    (ViewGroup) recyclerView.getParent(), false));
                        } else {
                            endReached = true;
                            adapter.loadMoreEnd(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray noticeList) {
                refreshLayout.setEnabled(true);

                try {
                    // An array reply is the page of rows; each field read with getInt or getString
                    // throws if missing, which skips the rest of the page.
                    int size = noticeList.length();
                    if (size > 0) {
                        List<NoticeItem> pageItems = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject d = noticeList.getJSONObject(i);
                            NoticeItem item = new NoticeItem();
                            item.setSequenceId(d.getInt("idx"));
                            item.setSubject(d.getString("subject"));
                            item.setRegDate(d.getString("datetime"));
                            item.setSchool(d.getString("school_name"));
                            item.setSchoolCode(d.getString("sc_code"));
                            item.setContent(d.getString("content"));
                            item.settFileName(d.getString("file_name"));
                            item.setFileUrl(d.getString("file_url"));
                            item.setSchoolLogo(d.getString("cr_logo"));
                            item.setParsedText(d.getString("par_text"));
                            item.setParsedImage(d.getString("par_img"));
                            item.setBoardType(d.getString("board_type"));
                            item.setLikeNum(d.getInt("wr_like"));
                            item.setScrapNum(d.getInt("wr_scrap"));
                            item.setShareNum(d.getInt("wr_share"));
                            // Each item goes into both the full items list and this page's batch.
                            items.add(item);
                            pageItems.add(item);
                        }
                        // The adapter gets only this page's batch, appended after rows already
                        // shown.
                        adapter.addData(pageItems);
                        adapter.loadMoreComplete();
                        // A page shorter than 15 is the last one; for example 9 rows set
                        // endReached, so the next request ends paging instead of asking for page
                        // n+1.
                        if (size < 15) {
                            endReached = true;
                        }
                    } else {
                        endReached = true;
                        adapter.loadMoreEnd(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable error) {
                loadFailed = true;
                refreshLayout.setEnabled(true);
                // Uses the field, not the argument; a failure on page 0 leaves the list as it is,
                // later pages show the adapter's failed state.
                if (SchoolNotiActivity.this.page != 0) {
                    adapter.loadMoreFail();
                }
            }

        });
    }

    /**
     * Returns the text after the last dot, such as "pdf" for "a/b.pdf"; with no dot lastIndexOf
     * gives -1, so the whole string comes back.
     */
    public static String getExtension(String uri) {
        return uri.substring(uri.lastIndexOf(".") + 1, uri.length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 111) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                NoticeItem detail = (NoticeItem) data.getSerializableExtra("detail");
                adapter.setData(pendingPosition, detail);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setEnabled(false);
        // Waits one second before acting.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With the end reached, refresh is turned back on here, since no request will run
                // to do it.
                if (endReached) {
                    refreshLayout.setEnabled(true);
                    adapter.loadMoreEnd(true);
                } else {
                    // Advances the field before the call, so the request and its failure check use
                    // the new page number.
                    page++;
                    loadNotices(page);
                }
            }
        },1000);
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled and the shown rows are cleared during the reset, so a paging
        // request cannot interleave with the page-0 reload.
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page and end flag are reset before the reload, so the new page 0 can page again.
                page = 0;
                endReached = false;
                loadNotices(page);
                // The spinner stops as soon as the request is sent, not when its reply arrives.
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);
    }

    /**
     * Splits on any of the delimiter characters and drops empty tokens; for example "a||b" with
     * "|" gives [a, b]. The input length only sets the list's starting capacity.
     */
    public ArrayList<String> splitUsingTokenizer(String subject, String delimiters) {
        StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
        ArrayList<String> arrTkn = new ArrayList<>(subject.length());
        while (strTkn.hasMoreTokens())
            arrTkn.add(strTkn.nextToken());
        return arrTkn;
    }
}
