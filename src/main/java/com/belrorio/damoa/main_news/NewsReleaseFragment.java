/*
 * Shows a paged list of school board posts of type EN, fetched from the server for the school
 * codes kept in the local database, and lets the user share, scrap or open a post's attachments.
 * onActivityCreated loads the codes, wires the RecyclerView, adapter and swipe refresh, then
 * requests page 0. After that, the scroll listener, the adapter's load-more callback and
 * pull-to-refresh all go through loadBoardPage, sharing pageIndex as the page counter. Each post
 * becomes a NewsItem whose attachments sit in parallel lists read by one index.
 */
package com.belrorio.damoa.main_news;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import shared.outline.app.helper.UiHelper;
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
 * A simple {@link Fragment} subclass.
 */
public class NewsReleaseFragment extends BaseFragment
        implements BaseItemAdapter.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receives each parsed page through addData. It is also the target of setData when a row is
     * replaced after sharing or after the detail screen returns.
     */
    NewsListAdapter adapter;
    /**
     * Reassigned to a fresh list when loadBoardPage starts and again when a non-empty page
     * arrives, so it holds only the last page parsed, not the whole list.
     */
    List<NewsItem> newsList;
    RecyclerView newsRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Zero-based page counter that loadBoardPage turns into an offset of pageIndex * 20, so page 2
     * asks from row 40. It is reset to 0 on setup and refresh, and incremented by both the scroll
     * listener and onLoadMoreRequested.
     */
    int pageIndex = 0;

    /**
     * Starts false and becomes true once a page yields at least one parsed post;
     * onLoadMoreRequested branches on it.
     */
    private boolean hasMorePages = false;
    /**
     * School codes read from column 0 of the local school code table and sent as the sc_code
     * request parameter.
     */
    private List<String> schoolCodes;
    NewsItem selectedItem;
    /**
     * Stays -1 until set elsewhere; onActivityResult writes the returned item into the adapter at
     * this position.
     */
    int clickedPosition = -1;

    public NewsReleaseFragment() {
    }

    /**
     * Views are looked up through getActivity(), so this runs once the host activity exists. The
     * school codes must be loaded before the first loadBoardPage call, because that request sends
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 학교 코드 리스트
        schoolCodes = new ArrayList<>();
        Cursor cursor = databaseHelper.selectAllSchoolCode();
        schoolCodes.clear();
        // An empty table leaves schoolCodes empty, and the request is still sent with no codes.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                schoolCodes.add(cursor.getString(0));
            }
        }

        databaseHelper.selectAllSchoolList();

        newsRecyclerView = getActivity().findViewById(R.id.rv_news_release);

        // SwipeRefreshLayout
        refreshLayout = getActivity().findViewById(R.id.swipeLayout_news2);
        refreshLayout.setColorSchemeResources(R.color.color_primary,
                R.color.color_primary_light, R.color.color_highlight);
        refreshLayout.setOnRefreshListener(this);

        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pageIndex = 0;

        // Loads the next page when scrolling comes to rest with no room left below. This runs
        // alongside the adapter's own load-more callback, and both advance pageIndex.
        newsRecyclerView.setOnScrollListener((new ScrollLoadListener(this)));


        hasMorePages = false;

        adapter = new NewsListAdapter(getActivity());
        adapter.setOnLoadMoreListener(this);
        // Uses the same 20 that loadBoardPage uses as the page size in its offset.
        adapter.setAutoLoadMoreSize(20);
        newsRecyclerView.setAdapter(adapter);

        // News Release Item(RecyclerView) 터치 리스너
        newsRecyclerView.addOnItemTouchListener(new NewsFragmentItemClickListener(NewsReleaseFragment.this));
        // Makes the first request, for page 0, after the adapter is attached so the response has a
        // target.
        loadBoardPage(pageIndex);

        newsRecyclerView.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int i) {
            }
        });
    }

    // 다이얼로그 생성( 공유 다이얼로그 )
    void showShareDialog(final int position, final NewsItem item) {
        // Shared Item Subject
        String title;
        try {
            // Builds the title from the school name, a newline, then the subject Base64-decoded
            // from its UTF-8 bytes. If decoding throws, the share goes out with an empty title.
            title = item.getSchool() + "\n" + new String(Base64.decode(item.getSubject().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            title = "";
        }
        // Shared Kakao Link
        final String shareUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getSequeceId();

        // The dialog order fixes the which values handled below: 0 sends a Kakao link message, 1
        // hands off to an external app looked up by package name, and 2 opens the system share
        // sheet.
        final CharSequence[] items = {"카카오톡", "밴드", "기타"};

        final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setIcon(R.drawable.logo_60);
        b.setTitle(getString(R.string.noti_share));
        final String shareTitle = title;
        b.setItems(items, new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes the item back into the adapter at its position before any share path
                // runs.
                adapter.setData(position, item);
                switch (which) {
                    case 0:
                        // Builds a text template with the title and one link, used for both web
                        // and mobile web, behind a single button.
                        TextTemplate params = TextTemplate.newBuilder(shareTitle,
                                LinkObject.newBuilder()
                                        .setWebUrl(shareUrl)
                                        .setMobileWebUrl(shareUrl)
                                        .build())
                                .setButtonTitle("소식 바로보기")
                                .build();

                        // Failures are only logged, and success does nothing further.
                        KakaoLinkService.getInstance().sendDefault(getActivity(), params, new ResponseCallback<KakaoLinkResponse>() {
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
                        PackageManager pm = getActivity().getPackageManager();
                        // A null launch intent means that package is not installed.
                        Intent launchIntent = pm.getLaunchIntentForPackage("com.nhn.android.band");
                        if (launchIntent == null) {
                            // Sends the user to the store listing instead. The return leaves
                            // onClick before the dismiss call at the end.
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                            getActivity().startActivity(marketIntent);
                            return;
                        } else {
                            String encodeShareUrl = shareUrl;
                            String encodeShareUrlText = null;

                            try {
                                // Joins the title and link with a newline and URL-encodes them as
                                // the text parameter. If encoding throws, the variable stays null
                                // and that value is concatenated into the URI.
                                encodeShareUrlText = URLEncoder.encode(shareTitle + "\n" + shareUrl, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Builds a deep link that creates a post, carrying the encoded text
                            // and the unencoded share URL as the route.
                            Uri bandUri = Uri.parse("bandapp://create/post?text=" + encodeShareUrlText + "&route=" + encodeShareUrl);
                            Intent bandIntent = new Intent(Intent.ACTION_VIEW, bandUri);
                            getActivity().startActivity(bandIntent);
                        }
                        break;
                    case 2:
                        // Uses a generic ACTION_SEND with the title as subject and the link as
                        // body, shown through a chooser so the user picks the target app.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        Intent chooser = Intent.createChooser(shareIntent, getString(R.string.noti_share));
                        startActivity(chooser);
                        break;
                }
                // Closes the dialog after every option except the store redirect, which has
                // already returned.
                dialog.dismiss();
            }
        });
        b.show();
    }


    /**
     * 스크랩 보드를 디비로 저장함
     *
     * @param item
     */
    void saveBoardToDb(NewsItem item) {
        // Copies the item's fields into one scrap row, column by column.
        ContentValues values = new ContentValues();
        values.put("BOARD_KEY", item.getBoard_key());
        values.put("SUBJECT", item.getSubject());
        values.put("CONTENTS", item.getContent());
        values.put("DATETIME", item.getRegDate());
        values.put("SCHOOL_NAME", item.getSchool());
        values.put("SCHOOL_LOGO", item.getSchoolLogo());
        values.put("SCHOOL_CODE", item.getSchoolCode());
        values.put("TYPE", item.getBoardType());
        values.put("INPUT_DATE", item.getInput_date());
        values.put("BOARD_NAME", item.getBoard_name());
        values.put("BOARD_ID", item.getBoard_id());
        values.put("CONTENT_TEXT", item.getContent_text());

        // Stores the flags as text: a new scrap starts scrapped and not liked. updateSocialFlag
        // later writes the same TRUE/FALSE spelling.
        values.put("IS_SCRAP", "TRUE");
        values.put("IS_LIKE", "FALSE");
        values.put("IS_PUSH", "F");

        // The six attachment lists are flattened into pipe-terminated strings in the same order,
        // so entry i of each column belongs together; files a and b give "a|b|".
        String mediaPath = "";
        String url = "";
        String type = "";
        String dt = "";
        String msg = "";
        String idx = "";

        try {
            // Loops over the URL list's size, so every other list must be at least as long. Any
            // exception skips all six file columns, while the row is still inserted below.
            for (int i = 0; i < item.getAttachedUrl().size(); i++) {
                mediaPath += item.getAttachedFileName().get(i) + "|";
                url += item.getAttachedUrl().get(i) + "|";
                type += item.getAttachedType().get(i) + "|";
                dt += item.getAttachedDt_from().get(i) + "|";
                msg += item.getAttachedMsg_group().get(i) + "|";
                idx += item.getAttachedIdx().get(i) + "|";
            }
            values.put("FILE_NAME", mediaPath);
            values.put("FILE_URL", url);
            values.put("FILE_TYPE", type);
            values.put("DT_FROM", dt);
            values.put("MSG_GROUP", msg);
            values.put("ATTACHED_IDX", idx);
        } catch (Exception e) {

        }
        // Inserts the row even for a post without attachments; its six file columns then hold
        // empty strings.
        databaseHelper.insertSosik(values);
    }

    /**
     * Queues a download with the system DownloadManager into the public Downloads folder, then
     * registers a receiver that shows a toast when that download succeeds.
     */
    private void downloadFile(String strPath, String strFileName) {
        // Removes line breaks from the name, because it becomes a file name in the Downloads
        // directory.
        strFileName = strFileName.replaceAll("(\r\n|\r|\n|\n\r)", "");
        final String newFilePath = strFileName;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(strPath));
        UiHelper.configureDownloadRequest(request, 3, strFileName, "Downloading file....", 1);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, strFileName);

        //getting download service and enqueuing
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // Keeps the returned id so the completion receiver can ignore broadcasts for other
        // downloads.
        final long downloadId = manager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Falls back to -1 when the broadcast carries no id extra.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor c = manager.query(query);
                    // Reads the status through the helper from the queried row. Only
                    // STATUS_SUCCESSFUL produces feedback; the other statuses are ignored.
                    int status = UiHelper.readDownloadStatus(c, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME);
                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            //failed
                            break;

                        case DownloadManager.STATUS_PAUSED:
                            // Paused
                            break;

                        case DownloadManager.STATUS_PENDING:
                            break;

                        case DownloadManager.STATUS_RUNNING:
                            break;

                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Done
                            UiHelper.showToast(new StringBuilder(), newFilePath, "\r\n" + "다운로드 완료", context, Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }
        };
        // Registers a new receiver on the fragment's context on every call, one per download
        // started.
        getContext().registerReceiver(downloadCompleteReceiver, filter);
    }

    /**
     * Writes a single social column for a board key. true becomes "TRUE" and false becomes
     * "FALSE", the spelling saveBoardToDb uses for IS_SCRAP and IS_LIKE.
     */
    void updateSocialFlag(String board_key, String field, boolean flag) {
        ContentValues values = new ContentValues();
        values.put(field, String.valueOf(flag).toUpperCase());
        databaseHelper.updateBoardSocial(values, board_key);

    }

    /**
     * Returns the text after the last dot, so "docs/a.b.pdf" gives "pdf". With no dot, lastIndexOf
     * is -1 and the whole path comes back.
     */
    public static String getExtension(String filePath) {
        return filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
    }

    /**
     * 첨부파일이 있는 경우
     *
     * @param item
     */
    void showAttachmentDialog(NewsItem item) {

        // Only entries of type "f" are listed. fileIndexes maps each dialog row back to its index
        // in the item's attachment lists; types [p, f] give one row whose index is 1.
        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<String> fileUrls = new ArrayList<>();
        final ArrayList<Integer> fileIndexes = new ArrayList<>();

        for (int i = 0; i < item.getAttachedUrl().size(); i++) {
            if (item.getAttachedType().get(i).equals("f")) { // 첨부파일이 있는 경우만
                fileNames.add(String.valueOf(item.getAttachedFileName().get(i)));
                fileUrls.add(String.valueOf(item.getAttachedUrl().get(i)));
                fileIndexes.add(i);
            }
        }
        // The dialog rows are the original file names of the kept entries, in attachment order.
        CharSequence[] fileNameArray = fileNames.toArray(new String[fileNames.size()]);

        AlertDialog.Builder oDialog = new AlertDialog.Builder(getActivity());
        oDialog.setTitle(getString(R.string.download_attached));
        oDialog.setIcon(R.drawable.logo_60);
        oDialog.setItems(fileNameArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String encodeFileName;
                try {
                    // Takes the last path segment of the chosen URL and URL-encodes it, then turns
                    // + into %20, so ".../my file.pdf" yields "my%20file.pdf". If encoding fails,
                    // the name becomes empty.
                    encodeFileName = URLEncoder.encode(fileUrls.get(which).substring(fileUrls.get(which).lastIndexOf('/') + 1, fileUrls.get(which).length()), "utf-8")
                            .replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                    encodeFileName = "";
                }
                // String.replace swaps every occurrence of that segment's text in the URL for its
                // encoded form, giving the URL passed to the viewer screen.
                final String downloadUrl = fileUrls.get(which).replace(fileUrls.get(which).substring
                        (fileUrls.get(which).lastIndexOf('/') + 1, fileUrls.get(which).length()), encodeFileName);

                // Lookups go through fileIndexes because which counts dialog rows, not positions
                // in the item's lists.
                if (item.getAttachedType().get(fileIndexes.get(which)).equals("f")) {
                    RequestParams params = new RequestParams();
                    // The viewer request identifies the file by the message group, index and start
                    // date of the same attachment entry.
                    params.put("msg_group", item.getAttachedMsg_group().get(fileIndexes.get(which)));
                    params.put("idx", item.getAttachedIdx().get(fileIndexes.get(which)));
                    params.put("dt_from", item.getAttachedDt_from().get(fileIndexes.get(which)));

                    final String fileName = encodeFileName;
                    // Of the five callbacks, only the string-failure one acts; the others just
                    // log.
                    ApiClient.post2("index.php", "viewer", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.e("파일뷰어", response.toString());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            Log.e("파일뷰어", response.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e("파일뷰어", String.valueOf(errorResponse));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            Log.e("파일뷰어", errorResponse.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("파일뷰어", responseString.toString());
                            // JsonHttpResponseHandler calls this overload for a body that does not
                            // parse as JSON. Here it opens WebViewActivity with the encoded name,
                            // the encoded URL and the raw response text.
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("fileName", fileName);
                            intent.putExtra("fileUrl", downloadUrl);
                            intent.putExtra("responseString", responseString);
                            startActivity(intent);
                        }
                    });
                    Log.e("asfsfa", downloadUrl);

                } else if (item.getAttachedType().get(fileIndexes.get(which)).equals("p")) {
                    downloadFile(fileUrls.get(which), fileNames.get(which));
                }
            }
        });
        UiHelper.showDialog(oDialog.create(), 4, true);
    }

    /**
     * 학교 게시판 글 읽어오기
     *
     * @param page
     */
    void loadBoardPage(final int page) {
        // Requests one page of posts and appends the parsed items to the adapter. The call is
        // asynchronous, so callers return before any items appear.
        newsList = new ArrayList<>();
        RequestParams params = new RequestParams();
        // Uses the member id from preferences, or an empty string if none is stored.
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("sc_code", schoolCodes);
        params.put("board_type", "EN");
        // Sends an offset, not a page number: page 3 sends 60.
        params.put("limit_start", (page * 20));
        ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A JSON object whose result is "none" means there are no posts, and the
                    // adapter shows the no_data layout as its empty view.
                    if (response.getString("result").equals("none")) {
                        adapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) newsRecyclerView.getParent(), false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("교육뉴스", response.toString());

                // An empty array adds nothing and leaves hasMorePages unchanged.
                if (response.length() > 0) {
                    newsList = new ArrayList<NewsItem>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            ArrayList<String> fileName = new ArrayList<>();
                            ArrayList<String> fileUrl = new ArrayList<>();
                            ArrayList<String> fileType = new ArrayList<>();
                            ArrayList<String> fileThumb = new ArrayList<>();
                            ArrayList<String> idx = new ArrayList<>();
                            ArrayList< String > msgGroup = new ArrayList<>();
                            ArrayList<String> dtFrom = new ArrayList<>();
                            // The scrap table is queried afresh for every post, scanned from the
                            // start, and closed at the end of that iteration.
                            Cursor cursor = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");

                            JSONObject object = response.getJSONObject(i);

                            NewsItem item = new NewsItem();
                            // A missing key throws JSONException, which drops only this post; the
                            // rest of the array is still parsed.
                            item.setContent_text(object.getString("content_text"));
                            item.setSubject(object.getString("subject"));
                            item.setContent(object.getString("content"));
                            // The registration date comes from request_time.
                            item.setRegDate(object.getString("request_time")); // request_time
                            item.setSchoolLogo(object.getString("sc_logo"));
                            item.setSchool(object.getString("sc_name"));
                            item.setSchoolCode(object.getString("sc_code"));
                            item.setBoardType(object.getString("board_type"));
                            item.setBoard_key(object.getString("board_key"));
                            item.setShareNum(object.getInt("wr_share"));

                            // The parsed text starts from the raw content string, and content is
                            // set again with the same value.
                            item.setParsedText(object.getString("content"));
                            item.setContent(object.getString("content"));
                            item.setBoard_name(object.getString("board_name"));
                            item.setContent_type(object.getString("content_type"));

                            try {
                                // Each attachment fills one slot in all seven lists, so index j
                                // refers to the same file in each.
                                JSONArray additionalFiles = object.getJSONArray("attached");
                                for (int j = 0; j < additionalFiles.length(); j++) {
                                    fileName.add(additionalFiles.getJSONObject(j).getString("file_name_org"));
                                    fileUrl.add(object.getJSONArray("attached").getJSONObject(j).getString("media_files"));
                                    fileType.add(object.getJSONArray("attached").getJSONObject(j).getString("media_type"));
                                    fileThumb.add(object.getJSONArray("attached").getJSONObject(j).getString("thumb"));
                                    idx.add(object.getJSONArray("attached").getJSONObject(j).getString("idx"));
                                    msgGroup.add(object.getJSONArray("attached").getJSONObject(j).getString("msg_group"));
                                    dtFrom.add(object.getJSONArray("attached").getJSONObject(j).getString("dt_from"));
                                }
                                // The surrounding try has an empty catch, so a missing "attached"
                                // key or any failure from here on is ignored. The lists keep
                                // whatever entries were added before it.
                                item.settFileName(object.getJSONObject("attached").getString("file_name_org"));
                                item.setFileUrl(object.getJSONObject("attached").getString("media_files"));
                            } catch (Exception e) {

                            }

                            // The lists are set even when empty, so a post without attachments
                            // gets empty lists rather than none.
                            item.setAttachedUrl(fileUrl);
                            item.setAttachedFileName(fileName);
                            item.setAttachedType(fileType);
                            item.setAttachedIdx(idx);
                            item.setAttachedMsg_group(msgGroup);
                            item.setAttachedDt_from(dtFrom);
                            item.setAttachedThumb(fileThumb);


                            // Starts each post as not liked; the scrap flag changes only on a
                            // match below.
                            item.setLike(false);
                            // Marks a post scrapped when column 0 of any scrap row equals its
                            // board_key, stopping at the first match.
                            while (cursor.moveToNext()) {
                                String s = cursor.getString(0);
                                String s1 = cursor.getString(7);
                                String sequeceId = cursor.getString(17);
                                if (cursor.getString(0).equals(object.getString("board_key"))) {
                                    item.setScrap(true);

                                    break;


                                }

                            }
                            cursor.close();

                            // Set for every post that parses.
                            hasMorePages = true;
                            newsList.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Appends the page to the adapter rather than replacing it; onRefresh clears
                    // the data before reloading.
                    adapter.addData(newsList);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Logs the failure only, with no retry and no change to the screen.
                Log.e("abcdefg", String.valueOf(errorResponse));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("abcde", responseString.toString());
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_school_board, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the scrap action here; other items go to the superclass.
        switch (item.getItemId()) {
            //스크랩 으로 이동
            case R.id.action_view_scrap:
                Intent intent = new Intent(getActivity(), NewsScrapActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks request code 111. The returned "detail" item replaces the row at clickedPosition,
        // so that position must still point at the same row.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            NewsItem detailItem = (NewsItem) data.getSerializableExtra("detail");
            adapter.setData(clickedPosition, detailItem);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        /* turn off refresh*/
        refreshLayout.setEnabled(false);
        // Pull-to-refresh stays disabled through the one-second delay and is re-enabled after the
        // branch runs.
        newsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When hasMorePages is true, the adapter is told loading has ended. Otherwise the
                // counter advances and the next page is requested.
                if (hasMorePages) {
                    adapter.loadMoreEnd(true);
                } else {
                    pageIndex++;
                    loadBoardPage(pageIndex);
                }
                refreshLayout.setEnabled(true);
            }
        }, 1000);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up later in onActivityCreated.
        return inflater.inflate(R.layout.fragment_news_release, container, false);
    }

    @Override
    public void onRefresh() {
        // Turns load-more off and empties the list before the delayed reload.
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Goes back to page 0 after one second. The spinner stops as soon as the request
                // is sent, not when the response arrives.
                pageIndex = 0;
                loadBoardPage(pageIndex);
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }

        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Splits the subject on any of the separator characters and drops empty tokens, so
     * "a.jpg|b.jpg||" with "|" gives two tokens. When type is "url", each token is prefixed with
     * the board upload path for boardKey.
     */
    public List<String> splitUsingTokenizer(String subject, String separators, String type, String boardKey) {
        StringTokenizer strTok = new StringTokenizer(subject, separators);
        // The capacity is only a starting size; an empty subject returns an empty list.
        List<String> result = new ArrayList<String>(subject.length());
        while (strTok.hasMoreTokens()) {
            String token = strTok.nextToken();
            if (type.equals("url")) {
                token = "http://www.school-news.example/upload_data/board_data/" + boardKey + "/" + token;
            }
            result.add(token);
        }
        return result;
    }
}
