/*
 * Screen that lists the news items the user has scrapped into the local database, with
 * pull-to-refresh, sharing, attachment viewing or download, and helpers that write scrap and flag
 * rows. onCreate wires the toolbar, the RecyclerView with a NewsListAdapter and a row-touch
 * listener, then calls loadScraps. loadScraps turns each database row into a NewsItem and hands
 * the list to the adapter. Attachment details are stored as six parallel pipe-terminated strings:
 * insertScrap writes them and loadScraps splits them back into parallel lists, so index i in every
 * list describes the same file. Refresh and load-more both wait one second before reloading, and
 * each switches off the other gesture while it waits.
 */
package com.belrorio.damoa.main_news;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.WebViewActivity;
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

import common.helper.android.util.OutlineHelper;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's load-more listener and the refresh layout's listener, so both
 * gestures call back into this activity.
 */
public class NewsScrapActivity extends BaseActivity implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private NewsListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to 0 on create and on refresh, and incremented by a load-more request that finds
     * hasItems false.
     */
    private int page = 0;
    /**
     * Becomes true once loadScraps reads at least one row; only onCreate sets it back to false.
     * onLoadMoreRequested checks it to decide between ending load-more and reloading.
     */
    private boolean hasItems = false;
    /**
     * loadScraps replaces this with a new list on every call, and that list is what goes to the
     * adapter.
     */
    List<NewsItem> scraps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_scrap);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        // A layout without custom_toolbar skips the action-bar setup instead of failing.
        if (null != toolbar) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new BackClickListener2(this));
        }


        recyclerView = (RecyclerView) findViewById(R.id.rv_news_scrap);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout_scrap);
        // The refresh spinner cycles through these three colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both load counters start fresh before the first load, so a re-created activity does not
        // carry over earlier state.
        page = 0;
        hasItems = false;

        adapter = new NewsListAdapter(NewsScrapActivity.this);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ScrapItemChildClickListener(NewsScrapActivity.this));
        // The first load runs at once on the main thread, unlike refresh and load-more, which are
        // delayed by a second.
        loadScraps();


    }

    /**
     * Builds the share title from the school name and the Base64-decoded subject, then offers
     * three targets. Picking any target first raises the item's share count and writes the item
     * back into the adapter at position. For example, school "A" with a subject that decodes to
     * "Notice" gives the title "A\nNotice".
     */
    void showShareDialog(int position, NewsItem item) {
        String title = "";
        // If reading or decoding the subject throws, the title stays "" and sharing still goes
        // ahead.
        try {
            title = item.getSchool() + "\n" + new String(Base64.decode(item.getSubject().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Final copies are required because the anonymous click listener below captures them.
        final String finalTitle = title;
        // The prefix is decrypted at run time by CommonUtil and has the item's sequence id
        // appended; every target shares the resulting link.
        String shareUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getSequeceId();
        String[] itemList = new String[]{"카카오톡", "밴드", "기타"};
        final String shareLink = shareUrl;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(R.string.noti_share);


        builder.setItems(itemList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The count is raised before any target is launched, so it also rises when the
                // market page is opened instead.
                item.setShareNum(item.getShareNum() + 1);
                adapter.setData(position, item);
                final Uri bandUriScheme;
                switch (which) {
                    case 0:
                        // The feed card's content uses finalTitle with a fixed link, while its
                        // single button carries shareLink for both web and mobile web.
                        FeedTemplate params = FeedTemplate
                                .newBuilder(ContentObject.newBuilder(finalTitle,
                                        null,
                                        LinkObject.newBuilder().setWebUrl("https://developers.kakao.com")
                                                .setMobileWebUrl("https://developers.kakao.com").build())
                                        .build())
                                .addButton(new ButtonObject("소식 바로보기", LinkObject.newBuilder().setWebUrl(shareLink)
                                        .setMobileWebUrl(shareLink)
                                        .setAndroidExecutionParams("key1=value1")
                                        .setIosExecutionParams("key1=value1")
                                        .build()))
                                .build();


                        // 서버콜백 예시
                        Map<String, String> serverCallbackArgs = new HashMap<String, String>();
                        serverCallbackArgs.put("user_id", "${current_user_id}");
                        serverCallbackArgs.put("product_id", "${shared_product_id}");

                        // A failure is only logged and a success does nothing, so the user gets no
                        // feedback from this path.
                        KakaoLinkService.getInstance().sendDefault(NewsScrapActivity.this, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(final ErrorResult errorResult) {
                                Logger.e(errorResult.toString());
                            }

                            @Override
                            public void onSuccess(final KakaoLinkResponse result) {
                            }
                        });
                        break;
                    case 1:
                        String encodedText = null;
                        // A null launch intent means the package is not installed, so its market
                        // page opens instead; return leaves onClick before dialog.dismiss() runs.
                        if (getPackageManager().getLaunchIntentForPackage("com.nhn.android.band") == null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.nhn.android.band"));
                            startActivity(intent);
                            return;
                        } else {
                            String encodedUrl = shareLink;
                            try {
                                // Title and link are joined by a newline and URL-encoded together
                                // as the single text parameter.
                                encodedText = URLEncoder.encode(finalTitle + "\n" + shareLink, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bandUriScheme = Uri.parse("bandapp://create/post?text=" + encodedText + "&route=" + encodedUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, bandUriScheme);
                            startActivity(intent);
                        }
                        break;
                    default:
                        // A plain-text ACTION_SEND puts the title in the subject and the link in
                        // the body, shown through a chooser titled with noti_share.
                        Intent send = new Intent();
                        send.setAction(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_SUBJECT, finalTitle);
                        send.putExtra(Intent.EXTRA_TEXT, shareLink);

                        Intent Shareintent = Intent.createChooser(send, getString(R.string.noti_share));
                        startActivity(Shareintent);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Copies the item's fields into the column names that databaseHelper.insertSosik expects,
     * marking the row as scrapped, not liked, and IS_PUSH "F". Attachment lists are flattened into
     * six strings, each entry followed by '|'. For example, files "a.pdf" and "b.hwp" give
     * FILE_NAME "a.pdf|b.hwp|".
     */
    void insertScrap(NewsItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("BOARD_KEY", item.getBoard_key());
        contentValues.put("SUBJECT", item.getSubject());
        contentValues.put("CONTENTS", item.getContent());
        contentValues.put("DATETIME", item.getRegDate());
        contentValues.put("SCHOOL_NAME", item.getSchool());
        contentValues.put("SCHOOL_LOGO", item.getSchoolLogo());
        contentValues.put("SCHOOL_CODE", item.getSchoolCode());
        contentValues.put("TYPE", item.getBoardType());
        contentValues.put("INPUT_DATE", item.getInput_date());
        contentValues.put("BOARD_NAME", item.getBoard_name());
        contentValues.put("BOARD_ID", item.getBoard_id());
        contentValues.put("CONTENT_TEXT", item.getContent_text());
        contentValues.put("IS_SCRAP", "TRUE");
        contentValues.put("IS_LIKE", "FALSE");
        contentValues.put("IS_PUSH", "F");
        String fileNames = "";
        String urls = "";
        String types = "";
        String dt_froms = "";
        String msg_groups = "";
        String idxs = "";
        // The loop runs over the size of getAttachedUrl, so the other five lists must be at least
        // that long. If any getter throws, none of the six attachment columns are put, but the row
        // is still inserted below.
        try {
            for (int i = 0; i < item.getAttachedUrl().size(); i++) {
                fileNames = fileNames + item.getAttachedFileName().get(i) + "|";
                urls = urls + item.getAttachedUrl().get(i) + "|";
                types = types + item.getAttachedType().get(i) + "|";
                dt_froms = dt_froms + item.getAttachedDt_from().get(i) + "|";
                msg_groups = msg_groups + item.getAttachedMsg_group().get(i) + "|";
                idxs = idxs + item.getAttachedIdx().get(i) + "|";
            }
            contentValues.put("FILE_NAME", fileNames);
            contentValues.put("FILE_URL", urls);
            contentValues.put("FILE_TYPE", types);
            contentValues.put("DT_FROM", dt_froms);
            contentValues.put("MSG_GROUP", msg_groups);
            contentValues.put("ATTACHED_IDX", idxs);
        } catch (Exception e) {
        }


        databaseHelper.insertSosik(contentValues);
    }


    /**
     * Removes line breaks from the name, queues a DownloadManager request into the public
     * Downloads directory under that name, and registers a receiver for completion broadcasts.
     */
    private void downloadFile(String requestUrl, String fileName) {
        // The name becomes the file name in Downloads, so every CR/LF combination is stripped from
        // it first.
        fileName = fileName.replaceAll("(\r\n|\r|\n|\n\r)", "");
        final String name = fileName;
        Uri uri = Uri.parse(requestUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        OutlineHelper.configureDownloadRequest(request, 3, name, "Downloading file....", 1);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is kept so the receiver can ignore completion broadcasts that belong to other
        // downloads.
        final long downloadId = manager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // If the extra is absent this reads -1.
                long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == completedId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(completedId);
                    Cursor cursor = manager.query(query);
                    // Only STATUS_SUCCESSFUL acts, by showing a completion message that includes
                    // the file name; the other statuses fall through with no action.
                    int status = OutlineHelper.queryDownloadStatus(cursor, "status",
                            "local_filename");
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    switch (status) {
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            OutlineHelper.showCompletedMessage(new StringBuilder(), name, "\r\n다운로드 완료", context,
                                    0);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_FAILED:
                            break;
                    }
                }

            }
        }, intentFilter);

    }

    /**
     * Writes the boolean as "TRUE" or "FALSE" into column key of the row for boardKey, matching
     * the upper-case strings insertScrap stores. For example, value true becomes "TRUE", which
     * loadScraps reads back as true because Boolean.valueOf ignores case.
     */
    void updateSocialFlag(String boardKey, String key, boolean value) {
        ContentValues args = new ContentValues();
        String v = String.valueOf(value).toUpperCase();
        args.put(key, v);
        databaseHelper.updateBoardSocial(args, boardKey);
    }

    /**
     * Lists the item's attachment names. A pick whose type is "f" asks the server's viewer
     * endpoint for it, and a pick whose type is "p" is downloaded; any other type does nothing.
     */
    final void showAttachmentDialog(NewsItem item) {
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<String> urls = new ArrayList<>();
        // The name and URL lists are built in step, so the dialog's which index selects matching
        // entries in both of them and in the item's other attachment lists.
        for (int i = 0; i < item.getAttachedUrl().size(); i++) {
            names.add(String.valueOf(item.getAttachedFileName().get(i)));
            urls.add(String.valueOf(item.getAttachedUrl().get(i)));
        }
        // setItems needs an array, so the list of names is converted here.
        final CharSequence[] cs_arr = names.toArray(new String[names.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.download_attached);
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(cs_arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String encodedString = "";
                try {
                    // Only the last path segment is URL-encoded, and '+' is swapped for "%20"
                    // because URLEncoder form-encodes spaces as '+'. For example, "…/my file.pdf"
                    // ends in "my%20file.pdf".
                    encodedString = URLEncoder.encode(urls.get(which).substring(urls.get(which).lastIndexOf('/') + 1, urls.get(which).length()), "utf-8");
                    encodedString = encodedString.replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // String.replace swaps every occurrence of the segment's text in the URL, not only
                // the one at the end.
                String encodedUrl = urls.get(which).replace(urls.get(which).substring(urls.get(which).lastIndexOf('/') + 1, urls.get(which).length()), encodedString);

                if (item.getAttachedType().get(which).equals("f")) {
                    // The viewer request is identified by the msg_group, idx and dt_from entries
                    // at the same index.
                    RequestParams params = new RequestParams();
                    params.put("msg_group", item.getAttachedMsg_group().get(which));
                    params.put("idx", item.getAttachedIdx().get(which));
                    params.put("dt_from", item.getAttachedDt_from().get(which));
                    ApiClient.post2("index.php", "viewer", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("파일뷰어", responseString.toString());

                            Intent intent = new Intent(NewsScrapActivity.this, WebViewActivity.class);
                            intent.putExtra("responseString", responseString);
                            startActivity(intent);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            Log.e("파일뷰어", response.toString());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.e("파일뷰어", response.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            Log.e("파일뷰어", String.valueOf(errorResponse));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e("파일뷰어", String.valueOf(errorResponse));
                        }
                    });
                    Log.e("asfsfa", encodedUrl);
                } else if (item.getAttachedType().get(which).equals("p")) {
                    downloadFile(urls.get(which), names.get(which));
                }
            }
        });
        AlertDialog alert11 = builder.create();
        OutlineHelper.showStyledDialog(alert11, 4, true);
    }

    /**
     * Queries the scrap rows for the given board types and builds one NewsItem per row by column
     * index. Columns 0 to 8 hold the basic fields, 9 to 14 the pipe-terminated attachment strings,
     * and 20 and 21 the like and scrap flags. With no rows the adapter shows the no_data view;
     * otherwise the list is added to the adapter.
     */
    private void loadScraps() {
        scraps = new ArrayList<>();
        String boardType = "N|M|F|S|ETN|ETV|EN|NSA|NS|C";
        Cursor cursor = databaseHelper.selectScrapList(boardType);
        while (cursor.moveToNext()) {
            NewsItem item = new NewsItem();
            item.setBoard_key(cursor.getString(0));       //key
            item.setSubject(cursor.getString(1));         //title
            // Column 2 feeds both the raw content and the parsed text.
            item.setContent(cursor.getString(2));
            item.setParsedText(cursor.getString(2));      //뉴스기사
            item.setRegDate(cursor.getString(3));         //등록일자
            item.setSchool(cursor.getString(4));          //학교명
            item.setSchoolLogo(cursor.getString(5));      //학교로고
            item.setSchoolCode(cursor.getString(6));      //학교코드
            item.setBoardCode(cursor.getString(7));       //소식 코드
            item.setParsedImage(cursor.getString(8));
            try {
                String temp = "";
                ArrayList<String> fileName = new ArrayList<>();
                ArrayList<String> fileUrl = new ArrayList<>();
                ArrayList<String> type = new ArrayList<>();
                ArrayList<String> dt_from = new ArrayList<>();
                ArrayList<String> msg_group = new ArrayList<>();
                ArrayList<String> idx = new ArrayList<>();

                //---------fileName------------
                for (int i = 0; i < cursor.getString(9).length(); i++) {
                    if (String.valueOf(cursor.getString(9).charAt(i)).equals("|")) {
                        fileName.add(String.valueOf(temp));
                        temp = "";
                    } else {
                        temp = new StringBuilder().append(temp).append(cursor.getString(9).charAt(i)).toString();
                    }
                }
                item.setAttachedFileName(fileName);

                //---------FileUrl--------------
                temp = "";
                for (int i = 0; i < cursor.getString(10).length(); i++) {
                    if (String.valueOf(cursor.getString(10).charAt(i)).equals("|")) {
                        fileUrl.add(String.valueOf(temp));
                        temp = "";
                    } else {
                        temp = new StringBuilder().append(temp).append(cursor.getString(10).charAt(i)).toString();
                    }
                }
                item.setAttachedUrl(fileUrl);

                //---------Type----------------
                temp = "";
                for (int i = 0; i < cursor.getString(11).length(); i++) {
                    if (String.valueOf(cursor.getString(11).charAt(i)).equals("|")) {
                        type.add(String.valueOf(temp));
                        temp = "";
                    } else {
                        temp = new StringBuilder().append(temp).append(cursor.getString(11).charAt(i)).toString();
                    }
                }
                item.setAttachedType(type);

                //---------dt_from----------------
                temp = "";
                for (int i = 0; i < cursor.getString(12).length(); i++) {
                    if (String.valueOf(cursor.getString(12).charAt(i)).equals("|")) {
                        dt_from.add(String.valueOf(temp));
                        temp = "";
                    } else {
                        temp = new StringBuilder().append(temp).append(cursor.getString(12).charAt(i)).toString();
                    }
                }
                item.setAttachedDt_from(dt_from);

                //---------msg_group----------------
                temp = "";
                for (int i = 0; i < cursor.getString(13).length(); i++) {
                    if (String.valueOf(cursor.getString(13).charAt(i)).equals("|")) {
                        msg_group.add(String.valueOf(temp));
                        temp = "";
                    } else {
                        temp = new StringBuilder().append(temp).append(cursor.getString(13).charAt(i)).toString();
                    }
                }
                item.setAttachedMsg_group(msg_group);

                //---------idx----------------
                temp = "";
                for (int i = 0; i < cursor.getString(14).length(); i++) {
                    if (String.valueOf(cursor.getString(14).charAt(i)).equals("|")) {
                        idx.add(String.valueOf(temp));
                        temp = "";
                    } else {
                        temp = new StringBuilder().append(temp).append(cursor.getString(14).charAt(i)).toString();
                    }
                }
                item.setAttachedIdx(idx);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FAILED", e.toString());
            }
            // Boolean.valueOf is true only for "true" in any case, so "TRUE" gives true, and any
            // other text or null gives false.
            item.setLike(Boolean.valueOf(cursor.getString(20)));   //관심
            item.setScrap(Boolean.valueOf(cursor.getString(21)));   //소식쌓기
            hasItems = true;
            scraps.add(item);
        }
        // The empty view depends on the cursor's row count, so it appears only when the query
        // returns nothing.
        if (cursor.getCount() == 0) {
            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));
        } else {
            adapter.addData(scraps);
        }

    }

    /**
     * Returns the text after the last '.'. With no dot, lastIndexOf gives -1 and substring(0)
     * returns the whole string: "a/b.pdf" gives "pdf" and "readme" gives "readme".
     */
    public static String getExtension(String URL) {
        int mid = URL.lastIndexOf(".");
        String ext = URL.substring(mid + 1, URL.length());
        return ext;
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off for the one-second wait and is switched back on after the work,
        // so the two reloads cannot overlap.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once any row has been loaded, the request only ends load-more; otherwise page is
                // advanced and the scraps are read again.
                if (hasItems) {
                    adapter.loadMoreEnd(true);
                } else {
                    page++;
                    loadScraps();
                }
                swipeRefreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Load-more stays off from here until the delayed reload finishes, and the adapter's data
        // is cleared right away.
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);
        // A Handler created on the main thread posts the runnable back to that thread, so the
        // reload and the view updates run there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                loadScraps();
                swipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);

    }

    /**
     * StringTokenizer treats each character of splitBy as a delimiter and skips empty tokens, so
     * "a||b|" with "|" gives ["a", "b"]. The pipe-splitting loop in loadScraps instead keeps the
     * empty entry between "a" and "b". The list's initial capacity, text.length(), is only a
     * sizing hint.
     */
    public ArrayList<String> splitUsingTokenizer(String text, String splitBy) {
        StringTokenizer tokens = new StringTokenizer(text, splitBy);

        ArrayList<String> list = new ArrayList<>(text.length());

        // loop through all tokens
        while (tokens.hasMoreTokens()) {
            // add token to arraylist
            list.add(tokens.nextToken());
        }

        return list;
    }

}
