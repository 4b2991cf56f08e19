/*
 * Shows the notices the user has scrapped, read from the local database through databaseHelper
 * into a RecyclerView with swipe-to-refresh and load-more. loadScrapList turns each cursor row
 * into a NoticeItem and splits its '|'-terminated attachment columns into parallel lists, so the
 * same position selects one attachment's name, URL, type, dt_from, msg_group and idx.
 * showAttachmentDialog relies on that order: type "f" posts to the viewer endpoint, and type "p"
 * goes through DownloadManager. showShareDialog, saveToDatabase and updateSocialFlag write scrap,
 * share and like state, but nothing inside this class calls them.
 */
package com.belrorio.damoa.notice;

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
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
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

import cz.msebera.android.httpclient.Header;

import common.util.ui.helper.UiHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolScrapActivity extends BaseActivity implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private BoardListAdapter adapter;
    /**
     * Set to 0 on create and on refresh, and raised by one on each load-more that does not end
     * paging.
     */
    private int pageIndex = 0;
    /**
     * Rebuilt as a new list on every loadScrapList call and then handed to the adapter.
     */
    List<NoticeItem> items;
    /**
     * Becomes true as soon as loadScrapList reads any cursor row; onLoadMoreRequested uses it to
     * decide whether paging ends.
     */
    private boolean hasItems = false;
    /**
     * Sets up the toolbar, swipe layout and adapter, then loads the whole scrap list synchronously
     * from the database before the first frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_scrap);

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            toolbar.setNavigationOnClickListener(new ScrapBackClickListener(SchoolScrapActivity.this));
        }

        recyclerView = findViewById(R.id.rv_notify_scrap);
        swipeLayout = findViewById(R.id.swipeLayout_scrap);

        swipeLayout.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light,
                R.color.color_highlight);
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        pageIndex = 0;
        hasItems = false;
        adapter = new BoardListAdapter(SchoolScrapActivity.this);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        // The touch listener gets this activity, so it can reach the package-private share,
        // attachment and flag methods.
        recyclerView.addOnItemTouchListener(new ScrapItemClickListener(SchoolScrapActivity.this));

        loadScrapList();
    }

    /**
     * The title is school and subject on two lines, and the link is the string returned by
     * CommonUtil.decryptString with the item's content appended. position must be the adapter row
     * of item, because that row is rewritten with the new share count.
     */
    void showShareDialog(final int position, final NoticeItem item) {

        final String shareTitle = item.getSchool() + "\n" + item.getSubject();
        final String shareUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getContent();


        // Option 0 goes to the KakaoLink feed, option 1 to the band package, and any other index
        // to the system share chooser.
        final CharSequence[] shareItems = new CharSequence[3];
        shareItems[0] = "카카오톡";
        shareItems[1] = "밴드";
        shareItems[2] = "기타";

        AlertDialog.Builder builder = new AlertDialog.Builder(SchoolScrapActivity.this);
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(R.string.noti_share);
        builder.setItems(shareItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                // The share counter is raised in the row before the target runs (table sosik has
                // no share column). It counts even when Band is missing and only the store page opens.
                item.setShareNum(item.getShareNum() + 1);
                adapter.setData(position, item);

                String app_link = null;
                switch (pos) {
                    case 0:
                        // The content block links to a fixed developer page, so only the button
                        // carries shareUrl to the recipient.
                        FeedTemplate params = FeedTemplate
                                .newBuilder(ContentObject.newBuilder(shareTitle, null,
                                        LinkObject.newBuilder().setWebUrl("https://developers.kakao.com")
                                                .setMobileWebUrl("https://developers.kakao.com").build())
                                        .build())
                                .addButton(new ButtonObject("소식 바로보기",
                                        LinkObject.newBuilder().setWebUrl(shareUrl)
                                                .setMobileWebUrl(shareUrl)
                                                .setAndroidExecutionParams("key1=value1")
                                                .setIosExecutionParams("key1=value1")
                                                .build()))
                                .build();

                        // These "${...}" values are sent as literal text; nothing in this method
                        // substitutes them.
                        Map<String, String> serverCallbackArgs = new HashMap<String, String>();
                        serverCallbackArgs.put("user_id", "${current_user_id}");
                        serverCallbackArgs.put("product_id", "${shared_product_id}");
                        // A failure is only logged and success is ignored, so the user gets no
                        // feedback either way.
                        KakaoLinkService.getInstance().sendDefault(SchoolScrapActivity.this, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(ErrorResult errorResult) {
                                Logger.e(errorResult.toString());
                            }

                            @Override
                            public void onSuccess(KakaoLinkResponse result) {
                            }
                        });
                        break;
                    case 1: // band
                        // 설치 여부 파악
                        boolean isPackageValid = true;
                        PackageManager packageManager = getPackageManager();
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher activity, and that null is the only install test
                        // here.
                        Intent bandLaunchIntent = packageManager.getLaunchIntentForPackage("com.nhn.android.band");
                        if (bandLaunchIntent == null) {
                            isPackageValid = false;
                        }

                        //미설치 시 설치유도
                        if (!isPackageValid) {
                            // Opens the store listing and returns early, which skips the explicit
                            // dismiss below; an item-list AlertDialog still closes on selection.
                            Intent IntentDownBand = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                            startActivity(IntentDownBand);
                            return;
                        } else {
                            Uri uri;
                            String post = shareTitle + "\n" + shareUrl;
                            String route = shareUrl;
                            try {
                                // URLEncoder turns the newlines into %0A, so "S\nT\nU" becomes
                                // "S%0AT%0AU". If encoding throws, app_link stays null and the URI
                                // carries the text "null".
                                app_link = URLEncoder.encode(post, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // route is appended as shareUrl without encoding, unlike the text
                            // parameter.
                            uri = Uri.parse("bandapp://create/post?text=" + app_link + "&route=" + route);
                            Intent bandIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(bandIntent);
                        }
                        break;
                    default:
                        // Sends the title as the subject and only the link as the body, leaving
                        // the choice of target app to the user.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.noti_share));
                        startActivity(chooser);
                }
                dialog.dismiss();
            }
        });


        builder.show();

    }

    /**
     * Copies item into one row, with IS_SCRAP and IS_LIKE set to "TRUE" and IS_PUSH set to "F".
     * The row is keyed by item.getBoard_key(), not by the board_key argument.
     */
    void saveToDatabase(NoticeItem item, String board_key) {
        ContentValues cv = new ContentValues();
        cv.put("BOARD_KEY", item.getBoard_key());
        cv.put("SUBJECT", item.getSubject());
        cv.put("CONTENTS", item.getContent());
        cv.put("DATETIME", item.getRegDate());
        cv.put("SCHOOL_NAME", item.getSchool());
        cv.put("SCHOOL_LOGO", item.getSchoolLogo());
        cv.put("SCHOOL_CODE", item.getSchoolCode());
        cv.put("TYPE", item.getBoardType());
        cv.put("INPUT_DATE", item.getInput_date());
        cv.put("BOARD_NAME", item.getBoard_name());
        cv.put("BOARD_ID", item.getBoard_id());
        cv.put("CONTENT_TEXT", item.getContent_text());
        cv.put("IS_SCRAP", "TRUE");
        cv.put("IS_LIKE", "TRUE");
        cv.put("IS_PUSH", "F");
        String FILE_NAME = "";
        String FILE_URL = "";
        String FILE_TYPE = "";
        String DT_FROM = "";
        String MSG_GROUP = "";
        String ATTACHED_IDX = "";
        // Joins each attachment list with '|' after every entry, so files "a" and "b" give "a|b|",
        // the form loadScrapList parses back. The loop length comes from getAttachedUrl, and the
        // other lists are read at the same index. Any exception, such as a null or shorter list,
        // skips all six file columns, but the row is still inserted.
        try {
            for (int i = 0; i < item.getAttachedUrl().size(); i++) {
                FILE_NAME = FILE_NAME + (item.getAttachedFileName().get(i) + "|");
                FILE_URL = FILE_URL + (item.getAttachedUrl().get(i) + "|");
                FILE_TYPE = FILE_TYPE + (item.getAttachedType().get(i) + "|");
                DT_FROM = DT_FROM + (item.getAttachedDt_from().get(i) + "|");
                MSG_GROUP = MSG_GROUP + (item.getAttachedMsg_group().get(i) + "|");
                ATTACHED_IDX = ATTACHED_IDX + (item.getAttachedIdx().get(i) + "|");
            }
            cv.put("FILE_NAME", FILE_NAME);
            cv.put("FILE_URL", FILE_URL);
            cv.put("FILE_TYPE", FILE_TYPE);
            cv.put("DT_FROM", DT_FROM);
            cv.put("MSG_GROUP", MSG_GROUP);
            cv.put("ATTACHED_IDX", ATTACHED_IDX);
        } catch (Exception e) {

        }

        databaseHelper.insertSosik(cv);
    }


    private void downloadFile(String url, String filename) {
        // Strips CR and LF so the name is usable as a file name, for example "a\r\nb.pdf" becomes
        // "ab.pdf".
        String REAL_FILE_NAME = filename.replaceAll("(\r\n|\r|\n|\n\r)", "");
        DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(url));
        UiHelper setNotification =null;
        setNotification.setNotification(request1, 3, REAL_FILE_NAME, "Downloading file....", 1);

        // Saves into the shared public Downloads directory under the cleaned name, so a name that
        // is already there is left to DownloadManager to resolve.
        request1.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, REAL_FILE_NAME);

        final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = dm.enqueue(request1);

        // A new receiver is registered for each download and compares IDs, so broadcasts for other
        // downloads are ignored.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the extra is missing, and it cannot equal an ID returned
                // by enqueue.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = dm.query(query);
                    int status = UiHelper.getColumnStatus(c, "status", "local_filename");
                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    // Only STATUS_SUCCESSFUL produces visible output, a completion message with
                    // the file name; failed, paused, pending and running do nothing.
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            // Error case
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            UiHelper.showDownloadComplete(new StringBuilder(), REAL_FILE_NAME, "\r\n다운로드 완료", context, 0);
                            break;
                        }
                    }
                }
            }
        }, filter);
    }

    /**
     * Writes one social flag to the row whose board key is _board_key; type must be an existing
     * column name, because it is used directly as the key.
     */
    void updateSocialFlag(String _board_key, String type, boolean value) {
        ContentValues cv = new ContentValues();
        // Stores "TRUE" or "FALSE" in the column named by type, e.g. ("IS_LIKE", true) stores
        // IS_LIKE = "TRUE".
        cv.put(type, String.valueOf(value).toUpperCase());
        databaseHelper.updateBoardSocial(cv, _board_key);
    }

    /**
     * items holds the display names from getFileName() and filenames holds the URLs from
     * getFileUrl(), both split on '|'. The chosen position indexes these two lists and the
     * parallel attachment lists from loadScrapList. StringTokenizer drops empty entries while
     * loadScrapList keeps them, so an empty name or URL shifts the indexes.
     */
    final void showAttachmentDialog(NoticeItem item) {

        List<String> items = splitUsingTokenizer(item.getFileName(), "|");
        List<String> filenames = splitUsingTokenizer(item.getFileUrl(), "|");

        final CharSequence[] attachItems = (items.toArray(new String[items.size()]));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.download_attached);
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(attachItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String value = "";
                try {
                    // Takes the text after the last '/', URL-encodes it, then turns '+' into
                    // "%20". For example ".../my file.pdf" gives "my+file.pdf" and then
                    // "my%20file.pdf".
                    value = URLEncoder.encode(filenames.get(pos).substring(filenames.get(pos).lastIndexOf('/') + 1, filenames.get(pos).length()), "utf-8");
                    value = value.replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // String.replace swaps every occurrence of the raw last segment, so the same text
                // earlier in the URL is also replaced; ".../a/my file.pdf" becomes
                // ".../a/my%20file.pdf".
                String url = filenames.get(pos).replace(filenames.get(pos).substring(filenames.get(pos).lastIndexOf('/') + 1, filenames.get(pos).length()), value);

                final String fileUrl = url;
                final String fileName = value;
                // For type "f", the attachment's msg_group, idx and dt_from are posted to the
                // viewer action. JSON responses, whether success or failure, are only logged.
                if (item.getAttachedType().get(pos).equals("f")) {
                    RequestParams rParams = new RequestParams();
                    rParams.put("msg_group", item.getAttachedMsg_group().get(pos));
                    rParams.put("idx", item.getAttachedIdx().get(pos));
                    rParams.put("dt_from", item.getAttachedDt_from().get(pos));

                    ApiClient.post2( "index.php", "viewer", rParams, new JsonHttpResponseHandler() {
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

                        // Only this callback, a failure whose body is plain text, opens
                        // WebViewActivity, passing that body with the encoded file name and URL.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("파일뷰어", responseString.toString());
                            Intent scrap = new Intent(SchoolScrapActivity.this, WebViewActivity.class);
                            scrap.putExtra("responseString", responseString);
                            scrap.putExtra("fileName", fileName);
                            scrap.putExtra("fileUrl", fileUrl);
                            startActivity(scrap);
                        }
                    });
                    Log.e("asfsfa", fileUrl);
                } else if (item.getAttachedType().get(pos).equals("p")) {
                    downloadFile(filenames.get(pos), items.get(pos));
                }
            }
        });
        // The dialog is created before it is shown so its ListView can be reached to set the
        // divider height and scroll bar.
        AlertDialog alert = builder.create();
        ListView listView = alert.getListView();
        listView.setDividerHeight(4);
        listView.setVerticalScrollBarEnabled(true);
        alert.show();
    }

    /**
     * Reads every matching scrap row in one query, with no page offset. Columns 0 to 14 map to the
     * item's fields and attachment columns, and columns 20 and 21 hold the like and scrap flags.
     */
    private void loadScrapList() {
        items = new ArrayList<>();
        Cursor c = databaseHelper.selectScrapList("N|M|F|S|ETN|ETV|EN|NSA|NS|C");
        while(c.moveToNext()) {
            final NoticeItem item = new NoticeItem();
            item.setBoard_key(c.getString(0));
            item.setSubject(c.getString(1));
            item.setContent(c.getString(2));
            item.setParsedText(c.getString(2));
            item.setRegDate(c.getString(3));
            item.setSchool(c.getString(4));
            item.setSchoolLogo(c.getString(5));
            item.setSchoolCode(c.getString(6));
            item.setBoardType(c.getString(7));
            item.setParsedImage(c.getString(8));
            item.settFileName(c.getString(9));
            item.setFileUrl(c.getString(10));
            // A null attachment column throws inside this block, so the lists parsed before it
            // stay set on the item and the later ones are not set.
            try {
                // split the '|'-terminated attachment columns into lists
                ArrayList<String> fileName = new ArrayList();
                ArrayList<String> fileUrl = new ArrayList();
                ArrayList<String> attachedType = new ArrayList();
                ArrayList<String> dtFrom = new ArrayList();
                ArrayList<String> msgGroup = new ArrayList();
                ArrayList<String> idx = new ArrayList();

                // Each loop gathers characters until a '|' and then emits the gathered text, so
                // "a||b|" yields ["a", "", "b"]. Text after the last '|' is dropped, so "a|b"
                // yields only ["a"].
                String r = "";
                for (int j = 0; j < c.getString(9).length(); j++) {
                    if (!(String.valueOf(c.getString(9).charAt(j)).equals("|"))) {
                        r = r + c.getString(9).charAt(j);
                    } else {
                        fileName.add(r + String.valueOf(""));
                        r = "";
                    }
                }
                item.setAttachedFileName(fileName);

                r = "";
                for (int j = 0; j < c.getString(10).length(); j++) {
                    if (!(String.valueOf(c.getString(10).charAt(j)).equals("|"))) {
                        r = r + c.getString(10).charAt(j);
                    } else {
                        fileUrl.add(r + String.valueOf(""));
                        r = "";
                    }
                }
                item.setAttachedUrl(fileUrl);
                r = "";
                for (int j = 0; j < c.getString(11).length(); j++) {
                    if (!(String.valueOf(c.getString(11).charAt(j)).equals("|"))) {
                        r = r + c.getString(11).charAt(j);
                    } else {
                        attachedType.add(r + String.valueOf(""));
                        r = "";
                    }
                }
                item.setAttachedType(attachedType);

                r = "";
                for (int j = 0; j < c.getString(12).length(); j++) {
                    if (!(String.valueOf(c.getString(12).charAt(j)).equals("|"))) {
                        r = r + c.getString(12).charAt(j);
                    } else {
                        dtFrom.add(r + String.valueOf(""));
                        r = "";
                    }
                }
                item.setAttachedDt_from(dtFrom);

                r = "";
                for (int j = 0; j < c.getString(13).length(); j++) {
                    if (!(String.valueOf(c.getString(13).charAt(j)).equals("|"))) {
                        r = r + c.getString(13).charAt(j);
                    } else {
                        msgGroup.add(r + String.valueOf(""));
                        r = "";
                    }
                }
                item.setAttachedMsg_group(msgGroup);

                r = "";
                for (int j = 0; j < c.getString(14).length(); j++) {
                    if (!(String.valueOf(c.getString(14).charAt(j)).equals("|"))) {
                        r = r + c.getString(14).charAt(j);
                    } else {
                        idx.add(r + String.valueOf(""));
                        r = "";
                    }
                }
                item.setAttachedIdx(idx);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("FAILED", e.toString());
            }

            // Boolean.parseBoolean ignores case, so the stored "TRUE" reads as true and any other
            // value, null included, reads as false.
            item.setLike(Boolean.parseBoolean(c.getString(20)));
            item.setScrap(Boolean.parseBoolean(c.getString(21)));
            hasItems = true;
            items.add(item);
        }
        // With no rows the adapter shows the no_data layout; otherwise the whole new list is
        // appended to the adapter.
        if (c.getCount() == 0) {
            adapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));
        } else {
            adapter.addData(items);
        }
    }

    /**
     * Returns the text after the last '.', so "file.tar.gz" gives "gz". With no dot, lastIndexOf
     * returns -1 and the whole string comes back.
     */
    public static String getExtension(String url) {
        return url.substring(url.lastIndexOf(".")+1, url.length());
    }

    /**
     * Swipe-to-refresh is turned off for the one-second delay so a refresh cannot run at the same
     * time as a load-more. Because hasItems is true once any row was read, load-more ends at once
     * whenever the list has content.
     */
    @Override
    public void onLoadMoreRequested() {
        swipeLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (hasItems ) {
                    adapter.loadMoreEnd (true);
                } else {
                    pageIndex++;
                    loadScrapList();
                }

                swipeLayout.setEnabled(true);
            }

        }, 1000);
    }

    /**
     * Clears the adapter and turns load-more off at once, then after one second reloads from page
     * 0 and turns both back on. Turning load-more off stops paging from firing while the list is
     * empty.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 0;

                loadScrapList();
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);
    }

    /**
     * Each character of separator counts as a delimiter, and runs of delimiters collapse, so
     * "a||b|" gives ["a", "b"] and an empty subject gives an empty list. A null subject makes the
     * StringTokenizer constructor throw a NullPointerException.
     */
    public ArrayList<String> splitUsingTokenizer(String subject, String separator) {
        StringTokenizer strTkn = new StringTokenizer (subject, separator);
        ArrayList<String> arrayTokens = new ArrayList<String> (subject.length());

        while (strTkn.hasMoreTokens()) {
            arrayTokens.add(strTkn.nextToken());
        }
        return arrayTokens;
    }
}
