/*
 * Shows a paged list of school-board notices fetched from the server, twenty per request, with
 * pull-to-refresh and load-more both driving loadNotices through the shared pageIndex. Each parsed
 * notice is marked as scrapped when its board key appears in the local scrap list, and each page
 * is appended to the adapter when its response arrives. Other methods act on a single NoticeItem:
 * sharing it through KakaoTalk, Band or the system chooser, listing its file attachments for a
 * viewer request, or writing it or one of its flags to the local database. Downloads go through
 * the system DownloadManager, with a receiver that reports successful completion.
 */
package com.belrorio.damoa.setting;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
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
import com.belrorio.damoa.notice.BoardListAdapter;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import common.app.helper.ui.UiHelper;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's load-more listener and the swipe layout's refresh listener; both
 * callbacks wait one second before touching the list.
 */
public class NoticeActivity extends BaseActivity implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    BoardListAdapter adapter;
    List<NoticeItem> notices;

    RecyclerView recyclerView;

    /**
     * Zero-based page number; loadNotices multiplies it by 20 to get the server offset, and a
     * refresh sets it back to 0.
     */
    int pageIndex = 0;
    int selectedPosition = -1;
    int loadedPages;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Starts false in onCreate; loadNotices sets it to true once a page yields a parsed item, and
     * onLoadMoreRequested branches on it.
     */
    private boolean hasMoreItems = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_noti);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setTitle("교육청 알림");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new NoticeBackClickListener(this));
        }

        new ArrayList<>();
        recyclerView = findViewById(R.id.rv_notify_type);

        swipeRefresh = findViewById(R.id.swipeLayout_type);
        swipeRefresh.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        pageIndex = 0;

        recyclerView.setOnScrollListener(new NoticeScrollListener(this));

        hasMoreItems = false;

        adapter = new BoardListAdapter(this);

        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(20);


        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new NoticeItemClickListener(this));

        // Requests page 0; the list fills in asynchronously when the server answers, after
        // onCreate has returned.
        loadNotices(pageIndex);

        recyclerView.addOnItemTouchListener(new NoticeItemChildClickListener(this));
    }

    /**
     * The share title is the school name plus the decoded subject, and the share link is the
     * item's sequence id appended to the string returned by CommonUtil.decryptString. A dialog
     * then sends both through the chosen channel. If decoding fails, the title stays empty and
     * sharing still goes ahead.
     */
    void shareNotice(final int position, final NoticeItem item) {
        String t = "";
        try {
            byte[] b = item.getSubject().getBytes("UTF-8");
            // Subjects arrive Base64-encoded, and flag 0 is Base64.DEFAULT. The title is the
            // school name, a newline, then the decoded subject text.
            t = item.getSchool() + "\n" + new String(Base64.decode(b, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String title = t;

        String encUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getSequeceId();

        final String shareUrl = encUrl;

        CharSequence[] operations = {"카카오톡", "밴드", "기타"};

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setIcon(R.drawable.logo_60);
        alertDialog.setTitle(getString(R.string.noti_share));
        alertDialog.setItems(operations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes the item back into the adapter at its row before any channel runs,
                // whichever option was picked.
                adapter.setData(position, item);

                switch (which) {
                    // KakaoTalk: a text template whose link and button both open shareUrl on web
                    // and on mobile web; a failure is only logged.
                    case 0:
                        TextTemplate params = TextTemplate.newBuilder(title, LinkObject.newBuilder()
                                .setWebUrl(shareUrl)
                                .setMobileWebUrl(shareUrl).build())
                                .setButtonTitle("소식 바로보기")
                                .build();
                        // 카카오톡으로 공유
                        KakaoLinkService.getInstance().sendDefault(NoticeActivity.this, params, new ResponseCallback<KakaoLinkResponse>() {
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
                        PackageManager pm = getPackageManager();
                        if (pm.getLaunchIntentForPackage("com.nhn.android.band") == null) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                            startActivity(i);
                            return;
                        } else {
                            String dd = null;
                            try {
                                dd = URLEncoder.encode(title + "\n" + shareUrl, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Uri uri = Uri.parse("bandapp://create/post?text=" + dd + "&route=" + shareUrl);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);
                        }
                        break;
                    // Any other choice sends the title as the subject and the link as the text
                    // through the system share chooser.
                    default:

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, title);
                        share.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        Intent chooser = Intent.createChooser(share, getString(R.string.noti_share));
                        startActivity(chooser);
                        break;

                }
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Stores a notice as a scrapped row: IS_SCRAP becomes "TRUE", IS_LIKE "FALSE" and IS_PUSH "F",
     * and the key is taken from the item.
     */
    void updateSosikList(NoticeItem dmItem, String board_key) {
        ContentValues values = new ContentValues();

        values.put("BOARD_KEY", dmItem.getBoard_key());
        values.put("SUBJECT", dmItem.getSubject());
        values.put("CONTENTS", dmItem.getContent());
        values.put("DATETIME", dmItem.getRegDate());
        values.put("SCHOOL_NAME", dmItem.getSchool());
        values.put("SCHOOL_LOGO", dmItem.getSchoolLogo());
        values.put("SCHOOL_CODE", dmItem.getSchoolCode());
        values.put("TYPE", dmItem.getBoardType());
        values.put("INPUT_DATE", dmItem.getInput_date());
        values.put("BOARD_NAME", dmItem.getBoard_name());
        values.put("BOARD_ID", dmItem.getBoard_id());
        values.put("CONTENT_TEXT", dmItem.getContent_text());
        values.put("IS_SCRAP", String.valueOf(true).toUpperCase());
        values.put("IS_LIKE", String.valueOf(false).toUpperCase());
        values.put("IS_PUSH", "F");

        // Each attachment list is flattened into one string with a "|" after every entry. Two
        // files named a.pdf and b.hwp give FILE_NAME "a.pdf|b.hwp|", and no attachments give empty
        // strings.
        String tFileName = "", tFileUrl = "", tType = "", tDt_from = "", tMsg_group = "", tIdx = "";

        // If any attachment list is null or shorter than the URL list, the exception skips all six
        // file columns, but the row below is still inserted without them.
        try {
            for (int i = 0; i < dmItem.getAttachedUrl().size(); i++) {
                tFileName += dmItem.getAttachedFileName().get(i) + "|";
                tFileUrl += dmItem.getAttachedUrl().get(i) + "|";
                tType += dmItem.getAttachedType().get(i) + "|";
                tDt_from += dmItem.getAttachedDt_from().get(i) + "|";
                tMsg_group += dmItem.getAttachedMsg_group().get(i) + "|";
                tIdx += dmItem.getAttachedIdx().get(i) + "|";
            }

            values.put("FILE_NAME", tFileName);
            values.put("FILE_URL", tFileUrl);
            values.put("FILE_TYPE", tType);
            values.put("DT_FROM", tDt_from);
            values.put("MSG_GROUP", tMsg_group);
            values.put("ATTACHED_IDX", tIdx);
        } catch (Exception e) {

        }

        databaseHelper.insertSosik(values);
    }

    /**
     * Queues a download into the public Downloads folder under the given name, with a notification
     * that stays visible after completion. It then registers a receiver that checks the outcome of
     * this one download.
     */
    private void downloadFile(final String url, String fileName) {
        // Line breaks are removed from the name, which serves as both the notification text passed
        // to UiHelper and the saved file name. For example, "a\r\nb.pdf" becomes "ab.pdf".
        final String cleanS = fileName.replaceAll("(\r\n|\r|\n|\n\r)", "");

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        UiHelper.showDownloadNotification(request, 3, cleanS, "Downloading file....", DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanS);

        final DownloadManager downloadManager = (DownloadManager) this.getSystemService(this.DOWNLOAD_SERVICE);

        final long downloadId = downloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE fires for every download the manager finishes, so the
                // id is compared with the one enqueue returned; -1 means the extra was absent.
                long received = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == received) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(received);

                    Cursor cursor = downloadManager.query(query);

                    int status = UiHelper.getCursorInt(cursor, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME);
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                    // Only a successful status leads to the completion notice; a failed download
                    // produces nothing here.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        UiHelper.appendAndNotify(new StringBuilder(), cleanS, "\r\n다운로드 완료", context, 0);
                    }

                }
            }
        };

        registerReceiver(receiver, filter);
    }

    /**
     * flag names the column to set. activate is stored as "TRUE" or "FALSE", the same strings
     * updateSosikList writes.
     */
    void updateBoardFlag(String board_key, String flag, boolean activate) {
        ContentValues values = new ContentValues();

        values.put(flag, String.valueOf(activate).toUpperCase());

        databaseHelper.updateBoardSocial(values, board_key);
    }

    /**
     * Requests one page of board type "A" notices for the stored member id. offet is a page
     * number, so page 2 asks for limit_start 40. A non-empty JSON array becomes NoticeItems
     * appended to the adapter, a JSON object with result "none" shows the no-data view, and
     * failures are only logged.
     */
    void loadNotices(int offet) {
        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("board_type", "A");
        params.put("limit_start", (offet * 20));
        ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("abcde", String.valueOf(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("abcdefg", String.valueOf(errorResponse));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("소식노티플래그먼트", response.toString());
                // An empty array leaves both the adapter and hasMoreItems as they were.
                if (response.length() > 0) {
                    notices = new ArrayList<>();
                    // One scrap cursor serves the whole page. It is rewound before each item's
                    // scan below, because the scan moves it forward.
                    Cursor query = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");
                    for (int i = 0; i < response.length(); i++) {
                        // A JSONException in one element skips only that element, and the loop
                        // goes on with the next.
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);

                            NoticeItem dreamIdea = new NoticeItem();

                            ArrayList<String> url = new ArrayList<>();
                            ArrayList<String> filename = new ArrayList<>();
                            ArrayList<String> type = new ArrayList<>();
                            ArrayList<String> thumb = new ArrayList<>();
                            ArrayList<String> idx = new ArrayList<>();
                            ArrayList<String> dtFroms = new ArrayList<>();
                            ArrayList<String> msgGroups = new ArrayList<>();

                            // getString throws when a field is missing, which drops the whole item
                            // through the outer catch.
                            dreamIdea.setSubject(jsonObject.getString("subject"));
                            dreamIdea.setWriter(jsonObject.getString("writer"));
                            dreamIdea.setContent(jsonObject.getString("content"));
                            dreamIdea.setRegDate(jsonObject.getString("request_time"));
                            dreamIdea.setSchoolLogo(jsonObject.getString("sc_logo"));
                            dreamIdea.setSchool(jsonObject.getString("sc_name"));
                            dreamIdea.setSchoolCode(jsonObject.getString("sc_code"));
                            dreamIdea.setInput_date(jsonObject.getString("input_date"));
                            dreamIdea.setBoardType(jsonObject.getString("board_type"));
                            dreamIdea.setShareNum(jsonObject.getInt("wr_share"));
                            dreamIdea.setParsedText(jsonObject.getString("content"));
                            dreamIdea.setContent_text(jsonObject.getString("content_text"));

                            try {
                                // The lists are filled in step, one entry per attachment, so index
                                // j refers to the same attachment in url, filename, type, idx,
                                // msgGroups and dtFroms.
                                for (int j = 0; j < jsonObject.getJSONArray("attached").length(); j++) {
                                    filename.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("file_name_org"));
                                    url.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("media_files"));
                                    type.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("media_type"));

                                    try {
                                        // Only video attachments ("v") carry a thumb value, and
                                        // the others get the literal string "null". A failed
                                        // lookup adds nothing, so thumb can end up shorter than
                                        // the other lists.
                                        thumb.add(type.get(j).equals("v") ?jsonObject.getJSONArray("attached").getJSONObject(j).getString("thumb" ) : "null");
                                    } catch (Exception e) {

                                    }

                                    idx.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("idx"));
                                    msgGroups.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("msg_group"));
                                    dtFroms.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("dt_from"));

                                }

                                // Any exception in this block is swallowed, and the attachment
                                // lists filled so far are still set on the item in the next block.
                                dreamIdea.settFileName(jsonObject.getJSONObject("attached").getString("file_name"));
                                dreamIdea.setFileUrl(jsonObject.getJSONObject("attached").getString("media_files"));
                                dreamIdea.settFileName(jsonObject.getJSONObject("attached").getString("file_name_org"));
                                dreamIdea.setAttachedUrl(url);
                            } catch (Exception e) {

                            }

                            try {
                                // A missing board field here throws before notices.add, so that
                                // item is left out of the page.
                                dreamIdea.setBoard_code(jsonObject.getString("board_code"));
                                dreamIdea.setBoard_id(jsonObject.getString("board_id"));
                                dreamIdea.setBoard_name(jsonObject.getString("board_name"));
                                dreamIdea.setBoard_key(jsonObject.getString("board_key"));
                                dreamIdea.setAttachedUrl(url);
                                dreamIdea.setAttachedFileName(filename);
                                dreamIdea.setAttachedType(type);
                                dreamIdea.setAttachedIdx(idx);
                                dreamIdea.setAttachedMsg_group(msgGroups);
                                dreamIdea.setAttachedDt_from(dtFroms);
                                dreamIdea.setAttachedThumb(thumb);

                                dreamIdea.setLike(false);

                                query.moveToPosition(-1);
                                // Column 0 of each scrap row is compared with this item's
                                // board_key; the first match marks the item scrapped and ends the
                                // scan.
                                while (query.moveToNext()) {
                                    if (query.getString(0).equals(jsonObject.getString("board_key"))) {
                                        dreamIdea.setScrap(true);
                                        break;
                                    }
                                }

                                dreamIdea.setIspush("F");

                                // Any item that is added sets hasMoreItems to true for later
                                // load-more requests.
                                hasMoreItems = true;
                                notices.add(dreamIdea);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    query.close();
                    // The page is appended after earlier pages; clearing the list is left to
                    // onRefresh.
                    adapter.addData(notices);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A result of "none" shows the no_data layout as the adapter's empty view. The
                    // parent is passed only for layout parameters, and the view is not attached to
                    // it.
                    if (response.getString("result").equals("none")) {
                        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists only attachments of type "f". which indexes those filtered name and URL lists, and
     * fileIndex gives the attachment's place in the item's own lists.
     */
    void openAttachment(final NoticeItem dmItem) {
        // For attachment types [v, f, f], the loop keeps positions 1 and 2, so fileIndex is [1, 2]
        // and dialog choice 0 maps to item position 1.
        final ArrayList<String> fileName = new ArrayList<>();
        final ArrayList<String> fileUrl = new ArrayList<>();
        final ArrayList<Integer> fileIndex = new ArrayList<>();

        // The loop runs over the URL list and reads the type and name lists at the same position,
        // so those lists must be at least as long.
        for (int i = 0; i < dmItem.getAttachedUrl().size(); i++) {
            if (dmItem.getAttachedType().get(i).equals("f")) {
                fileName.add(String.valueOf(dmItem.getAttachedFileName().get(i)));
                fileUrl.add(String.valueOf(dmItem.getAttachedUrl().get(i)));
                fileIndex.add(i);
            }
        }

        final CharSequence[] items = fileName.toArray(new String[fileName.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String fileurl;
                try {
                    // Only the last path segment is URL-encoded, and the "+" that URLEncoder
                    // produces for a space becomes "%20": ".../my file.pdf" yields
                    // "my%20file.pdf". If encoding fails, the encoded name is empty.
                    fileurl = URLEncoder.encode(fileUrl.get(which).substring(fileUrl.get(which).lastIndexOf('/')+1, fileUrl.get(which).length()), "utf-8").replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                    fileurl = "";
                }
                final String encFileName = fileurl;
                // String.replace swaps every occurrence of the raw last segment in the URL for its
                // encoded form and keeps the rest of the URL.
                final String encFileUrl = fileUrl.get(which).replace(fileUrl.get(which).substring(fileUrl.get(which).lastIndexOf('/')+1, fileUrl.get(which).length()), fileurl);
                final int at = fileIndex.get(which);
                if (dmItem.getAttachedType().get(at).equals("f")) {
                    // The attachment's msg_group, idx and dt_from, read at its item position at,
                    // identify it to the viewer endpoint.
                    RequestParams params = new RequestParams();
                    params.put("msg_group", dmItem.getAttachedMsg_group().get(at));
                    params.put("idx", dmItem.getAttachedIdx().get(at));
                    params.put("dt_from", dmItem.getAttachedDt_from().get(at));
                    ApiClient.post2("index.php", "viewer", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            Log.e("파일뷰어", response.toString());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.e("파일뷰어", response.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("파일뷰어", responseString.toString());
                            Intent intent = new Intent(NoticeActivity.this, WebViewActivity.class);
                            intent.putExtra("responseString", responseString);
                            intent.putExtra("fileName", encFileName);
                            intent.putExtra("fileUrl", encFileUrl);
                            startActivity(intent);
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

                    Log.e("asfsfa", encFileUrl);
                } else if (dmItem.getAttachedType().get(at).equals("p")) {
                    downloadFile(fileUrl.get(which), fileName.get(which));
                }
            }
        });

        UiHelper.showDialog(builder.create(), 4, true);
    }

    /**
     * Returns the text after the last dot: "report.final.pdf" gives "pdf". With no dot,
     * lastIndexOf gives -1, so the start is 0 and the whole string comes back.
     */
    public static String getExtension(String fileStr){
        return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length());
    }

    @Override
    public void onLoadMoreRequested() {
        swipeRefresh.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasMoreItems) {
                    adapter.loadMoreEnd(true);
                } else {
                    pageIndex++;
                    loadNotices(pageIndex);
                }
                swipeRefresh.setEnabled(true);

            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 0;
                loadNotices(pageIndex);
                swipeRefresh.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Splits subject at any of the delimiter characters and keeps tokens that do not end in jpg,
     * jpeg, gif, bmp or png, checked only in all-lower or all-upper case. "a.pdf|b.JPG|c.Png" with
     * "|" gives [a.pdf, c.Png]. StringTokenizer skips runs of delimiters, so no empty tokens
     * appear.
     */
    public List<String> splitUsingTokenizer(String subject, String delimiters) {
        StringTokenizer strTokens = new StringTokenizer(subject, delimiters);
        ArrayList<String> arrayList = new ArrayList<>(subject.length());

        while (strTokens.hasMoreTokens()) {
            String t = strTokens.nextToken();
            if (!t.endsWith("JPG") && !t.endsWith("jpg")
                    && !t.endsWith("JPEG") && !t.endsWith("jpeg")
                    && !t.endsWith("gif") && !t.endsWith("GIF")
                    && !t.endsWith("BMP") && !t.endsWith("bmp")
                    && !t.endsWith("PNG") && !t.endsWith("png")) arrayList.add(t);

        }
        return arrayList;
    }

}
