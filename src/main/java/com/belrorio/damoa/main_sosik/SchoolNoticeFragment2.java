/*
 * Shows a paged, pull-to-refresh list of school board notices for the school codes stored in the
 * local database. onActivityCreated connects the RecyclerView, adapter, swipe layout, scroll
 * listener and touch listeners, then loads page 0. loadPage re-reads the school codes, posts a
 * request with offset page*20 and appends the parsed NoticeItems to the adapter. The page counter
 * is shared by LoadMoreScrollListener, onLoadMoreRequested and onRefresh; onRefresh clears the
 * adapter and restarts from 0. Other members build share and attachment dialogs, start downloads,
 * and write scrap and social flags to the local database.
 */
package com.belrorio.damoa.main_sosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.WebViewActivity;
import com.belrorio.damoa.notice.BoardListAdapter;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolScrapActivity;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import support.outline.common.helper.UiHelper;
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
 * 소식 메인 프래그먼트.
 */
public class SchoolNoticeFragment2 extends BaseFragment implements
        BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Package-private so LoadMoreScrollListener can check whether the list can still scroll down.
     */
    RecyclerView recyclerView;

    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    /**
     * Holds the displayed rows. loadPage appends through addData, onRefresh clears through
     * setNewData(null), and the dialog and result handlers replace single rows with setData.
     */
    BoardListAdapter adapter;
    /**
     * A new list is created for each non-empty page response and handed whole to the adapter.
     */
    List<NoticeItem> notices;
    /**
     * Zero-based page index, turned into a row offset of page*20; page 2 asks for rows from 40.
     * LoadMoreScrollListener and onLoadMoreRequested increment it, and onRefresh resets it to 0.
     */
    int page = 0;
    /**
     * Refilled from the database by every loadPage call; while it is empty no request is sent.
     */
    private List<String> schoolCodes;
    /**
     * Set to true once any item of a response parses; onLoadMoreRequested branches on it, and only
     * onActivityCreated sets it back to false.
     */
    private boolean hasMore = false;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Row that onActivityResult overwrites with the returned detail item; it starts at -1 and is
     * not reassigned in this class.
     */
    int selectedPosition = -1;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The list must exist before loadSchoolCodes, which calls clear() on it.
        schoolCodes = new ArrayList<String>();
        loadSchoolCodes();

        // Both views are looked up through the host activity, so they must already be in the
        // activity's hierarchy by this point.
        recyclerView = getActivity().findViewById(R.id.rv_notify);
        swipeLayout = getActivity().findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // page is reset before the scroll listener is attached, because that listener increments
        // the same field.
        page = 0;
        recyclerView.setOnScrollListener(new LoadMoreScrollListener(this));
        hasMore = false;
        adapter = new BoardListAdapter(getActivity());

        adapter.setOnLoadMoreListener(this);
        // 20 is the same page size that loadPage uses to compute its offset.
        adapter.setAutoLoadMoreSize(20);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new SosikItemChildClickListener(SchoolNoticeFragment2.this));
        // Called after setAdapter so the first page's addData reaches the adapter the list is
        // showing.
        loadPage(page);

        // This second touch listener has an empty callback, so taps on item children act only
        // through the listener added above.
        recyclerView.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Builds the share text as the school name, a newline and the Base64-decoded subject. If
     * decoding throws, the whole assignment is skipped and the text stays "". The link is a
     * decrypted base string followed by the item's sequence id.
     */
    void showShareDialog(int position, NoticeItem item) {
        // 공유하기 클릭
        String subject = "";
        try {
            // The subject is stored Base64-encoded; the decoded bytes are turned into a String
            // with the platform default charset.
            subject = item.getSchool() + "\n" + new String(Base64.decode(item.getSubject().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getSequeceId();

        // Copied into final locals so the anonymous click listener below can read them.
        final String text_file = subject;
        final String link_file = url;


        CharSequence shareDialog[] = new CharSequence[]{"카카오톡", "밴드", "기타"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(getString(R.string.noti_share));
        builder.setItems(shareDialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes the item back into its adapter row before any share path runs.
                adapter.setData(position, item);

                switch (which) {
                    case 0:
                        // KakaoTalk message: the same link serves as both web and mobile-web URL,
                        // with a button labelled to open the notice.
                        TextTemplate params = TextTemplate.newBuilder(text_file,
                                LinkObject.newBuilder().setWebUrl(link_file).setMobileWebUrl(link_file)
                                        .build())
                                .setButtonTitle("소식 바로보기")
                                .build();
                        // 카카오톡 공유
                        KakaoLinkService.getInstance().sendDefault(getActivity(), params, new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(ErrorResult error) {
                                Logger.e(error.toString());
                            }

                            @Override
                            public void onSuccess(KakaoLinkResponse result) {

                            }
                        });
                        break;
                    case 1:
                        // If no launch intent exists for this package, opens its store page
                        // instead. The return skips dialog.dismiss() at the end of this listener.
                        if (getActivity().getPackageManager().getLaunchIntentForPackage("com.nhn.android.band") == null) {
                            Uri uri = Uri
                                    .parse("market://details?id="
                                            + "com.nhn.android.band");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(it);
                            return;
                        } else {
                            String encodeUrl = link_file;
                            String encodeText = null;
                            try {
                                // Text plus link are URL-encoded together. If encoding throws,
                                // encodeText stays null and the literal "null" goes into the URI;
                                // the route parameter gets the raw link.
                                encodeText = URLEncoder.encode(text_file + "\n" + link_file, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Uri uri = Uri.parse("bandapp://create/post?text=" + encodeText + "&route=" + encodeUrl);

                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(it);
                        }
                        break;
                    default:
                        // Any other choice sends a plain-text ACTION_SEND through a chooser, with
                        // the subject text as EXTRA_SUBJECT and the link as EXTRA_TEXT.
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, text_file);
                        i.putExtra(Intent.EXTRA_TEXT, link_file);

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
     * Copies the item into a row for insertSosik, marking it scrapped, not liked and not pushed.
     * The flag values use the same "TRUE"/"FALSE" form that updateSocialState writes.
     */
    void insertNotice(final NoticeItem item) {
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
        cv.put("IS_LIKE", "FALSE");
        cv.put("IS_PUSH", "F");

        String FILE_NAME = "";
        String FILE_URL = "";
        String FILE_TYPE = "";
        String DT_FROM = "";
        String MSG_GROUP = "";
        String ATTACHED_IDX = "";

        // Each attachment list is joined into one pipe-terminated string, for example two files
        // become "a.pdf|b.hwp|". The loop runs over the size of attachedUrl. If any other list is
        // shorter or missing, the exception skips every attachment column, but the row is still
        // inserted below.
        try {
            for (int i = 0; i < item.getAttachedUrl().size(); i++) {
                FILE_NAME += item.getAttachedFileName().get(i) + "|";
                FILE_URL += item.getAttachedUrl().get(i) + "|";
                FILE_TYPE += item.getAttachedType().get(i) + "|";
                DT_FROM += item.getAttachedDt_from().get(i) + "|";
                MSG_GROUP += item.getAttachedMsg_group().get(i) + "|";
                ATTACHED_IDX += item.getAttachedIdx().get(i) + "|";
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

    private void downloadFile(String url, String subject) {
        // Line breaks are removed because the subject becomes both the notification title and the
        // file name in the public Downloads folder.
        String downloadSubject = subject.replaceAll("(\r\n|\r|\n|\n\r)", "");

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        UiHelper.configureRequest(request, 3, downloadSubject, "Downloading file....", 1);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadSubject);

        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is captured by the receiver, so completion broadcasts for
        // other downloads are ignored.
        long downloadId = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields -1, which never equals an id returned by enqueue.
                long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == downloadID) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadID);
                    Cursor cursor = downloadManager.query(query);

                    int status = UiHelper.readStatus(cursor, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME);
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    // Taken together these conditions pass only for STATUS_SUCCESSFUL, so the
                    // toast appears only after a finished download.
                    if (status != DownloadManager.STATUS_PENDING && status != DownloadManager.STATUS_PAUSED
                            && status == DownloadManager.STATUS_SUCCESSFUL) {
                        UiHelper.showToast(new StringBuilder(), downloadSubject, "\r\n다운로드 완료", context, 0);
                    }
                }
            }
        };

        // Registered on the fragment's context for every call, so each download gets its own
        // receiver.
        getContext().registerReceiver(receiver, filter);
    }

    /**
     * Sets the column named by social to the upper-cased boolean, so true becomes "TRUE". This
     * matches the IS_SCRAP/IS_LIKE values written by insertNotice.
     */
    void updateSocialState(String board_key, String social, boolean toggle) {
        ContentValues cv = new ContentValues();
        cv.put(social, String.valueOf(toggle).toUpperCase());
        databaseHelper.updateBoardSocial(cv, board_key);
    }

    void showAttachmentDialog(final NoticeItem item) {
        final ArrayList<String> fileNameList = new ArrayList<>();
        final ArrayList<String> fileUrlList = new ArrayList<>();
        final ArrayList<Integer> fileIndexes = new ArrayList<>();
        // Only attachments of type "f" are offered. fileIndexes maps each dialog row back to its
        // position in the item's lists; types [p, f, f] give fileIndexes [1, 2], so the second row
        // reads index 2.
        for (int i = 0; i < item.getAttachedUrl().size(); i++) {
            if (item.getAttachedType().get(i).equals("f")) {
                fileNameList.add(String.valueOf(item.getAttachedFileName().get(i)));
                fileUrlList.add(String.valueOf(item.getAttachedUrl().get(i)));
                fileIndexes.add(i);
            }

        }

        CharSequence charSequences[] = fileNameList.toArray(new String[fileNameList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(charSequences, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String fileName = "";
                try {
                    // URL-encodes the last path segment and turns the encoder's "+" for spaces
                    // into "%20", so "my file.pdf" becomes "my%20file.pdf". On failure fileName
                    // stays "".
                    fileName = URLEncoder.encode(fileUrlList.get(which).substring(fileUrlList.get(which).lastIndexOf('/') + 1, fileUrlList.get(which).length()), "utf-8").replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rebuilds the URL with the encoded segment in place of the raw one, using
                // String.replace on that segment's text.
                final String fileUrl = fileUrlList.get(which).replace(fileUrlList.get(which).substring(fileUrlList.get(which).lastIndexOf("/") + 1, fileUrlList.get(which).length()), fileName);

                if (item.getAttachedType().get(fileIndexes.get(which)).equals("f")) {
                    // The viewer request identifies the attachment by message group, index and
                    // date taken from the original list position, not the dialog row.
                    RequestParams params = new RequestParams();
                    params.put("msg_group", item.getAttachedMsg_group().get(fileIndexes.get(which)));
                    params.put("idx", item.getAttachedIdx().get(fileIndexes.get(which)));
                    params.put("dt_from", item.getAttachedDt_from().get(fileIndexes.get(which)));
                    final String fileName2 = fileName;
                    // Responses that parse as JSON, and JSON failures, are only logged. A response
                    // the handler cannot parse as JSON arrives in the String onFailure, which
                    // opens WebViewActivity with that raw body, the encoded file name and the
                    // rebuilt URL.
                    ApiClient.post2("index.php", "viewer", params, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // If the response is JSONObject instead of expected JSONArray
                            Log.e("파일뷰어", response.toString());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                            Log.e("파일뷰어", timeline.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                            Log.e("파일뷰어", String.valueOf(response));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                            Log.e("파일뷰어", String.valueOf(errorResponse));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {

                            // responseString is dereferenced here, so a null body throws before
                            // the viewer starts.
                            Log.e("파일뷰어", responseString.toString());
                            Intent i = new Intent(getActivity(), WebViewActivity.class);
                            i.putExtra("responseString", responseString);
                            i.putExtra("fileName", fileName2);
                            i.putExtra("fileUrl", fileUrl);
                            startActivity(i);
                        }

                    });
                    Log.e("asfsfa", fileUrl);
                } else if (item.getAttachedType().get(fileIndexes.get(which)).equals("p")) {
                    // Downloads use the raw URL and the display name, not the encoded ones built
                    // above.
                    downloadFile(fileUrlList.get(which), fileNameList.get(which));
                }
            }
        });

        AlertDialog dialog = builder.create();
        UiHelper.showDialog(dialog, 4, true);
    }

    /**
     * Re-reads the school codes on every call so the request always reflects the current database,
     * and sends nothing when none are stored. page becomes the row offset; page 3 sends
     * limit_start 60.
     */
    void loadPage(final int page) {
        loadSchoolCodes();
        if (schoolCodes.size() > 0) {
            RequestParams params = new RequestParams();
            params.put("mb_id", pref.getString("mb_id", ""));
            params.put("sc_code", schoolCodes);
            params.put("board_type", "M");
            params.put("limit_start", page * 20);

            ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // If the response is JSONObject instead of expected JSONArray

                    try {
                        // A JSON object whose result is "none" means no notices, and an empty-data
                        // view is inflated against the list's parent. A missing key throws and
                        // only prints the stack trace.
                        if (response.getString("result").equals("none")) {
                            adapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {

                    Log.e("소식커뮤니티플래그먼트", timeline.toString());
                    // An empty array leaves both the adapter and hasMore untouched.
                    if (timeline.length() > 0) {
                        notices = new ArrayList<>();
                        for (int index = 0; index < timeline.length(); index++) {
                            // Each element is parsed in its own try, so a JSONException drops only
                            // that notice and the loop continues with the next.
                            try {
                                JSONObject j = timeline.getJSONObject(index);
                                ArrayList<String> attachedFileName = new ArrayList<>();
                                ArrayList<String> attachedUrl = new ArrayList<>();
                                ArrayList<String> attachedType = new ArrayList<>();
                                ArrayList<String> attachedThumb = new ArrayList<>();
                                ArrayList<String> attachedIdx = new ArrayList<>();
                                ArrayList<String> attachedDt_from = new ArrayList<>();
                                ArrayList<String> attachedMsg_group = new ArrayList<>();

                                NoticeItem data = new NoticeItem();
                                data.setContent_text(j.getString("content_text"));
                                data.setSubject(j.getString("subject"));
                                data.setWriter(j.getString("writer"));
                                data.setContent(j.getString("content"));
                                data.setRegDate(j.getString("request_time"));

                                data.setSchoolLogo(j.getString("sc_logo"));
                                data.setSchool(j.getString("sc_name"));
                                data.setSchoolCode(j.getString("sc_code"));
                                data.setInput_date(j.getString("input_date"));

                                data.setBoardType(j.getString("board_type"));
                                data.setContent_type(j.getString("content_type"));
                                data.setShareNum(j.getInt("wr_share"));

                                // The raw HTML content feeds both the parsed-text field and the
                                // content field.
                                data.setParsedText(j.getString("content"));
                                data.setContent(j.getString("content"));

                                // Attachments are read in a separate try so a notice without a
                                // usable "attached" array still parses. If any read here throws,
                                // the rest of the block is skipped, and the lists filled so far
                                // are still set on the item below.
                                try {
                                    JSONArray attached = j.getJSONArray("attached");
                                    for (int i = 0; i < attached.length(); i++) {
                                        attachedFileName.add(attached.getJSONObject(i).getString("file_name_org"));
                                        attachedUrl.add(j.getJSONArray("attached").getJSONObject(i).getString("media_files"));
                                        attachedType.add(j.getJSONArray("attached").getJSONObject(i).getString("media_type"));
                                        try {
                                            // A thumbnail is read only for type "v"; other types
                                            // store the string "null" so the thumb list stays
                                            // aligned with the others.
                                            attachedThumb.add((attachedType.get(i).equals("v")) ? j.getJSONArray("attached").getJSONObject(i).getString("thumb") : "null");
                                        } catch (Exception e) {
                                        }

                                        attachedIdx.add(j.getJSONArray("attached").getJSONObject(i).getString("idx"));
                                        attachedMsg_group.add(j.getJSONArray("attached").getJSONObject(i).getString("msg_group"));
                                        attachedDt_from.add(j.getJSONArray("attached").getJSONObject(i).getString("dt_from"));
                                    }

                                    data.settFileName(j.getJSONObject("attached").getString("file_name"));
                                    data.setFileUrl(j.getJSONObject("attached").getString("media_files"));
                                    data.setAttachedUrl(attachedUrl);
                                } catch (Exception e) {

                                }
                                data.setBoard_code(j.getString("board_code"));
                                data.setBoard_id(j.getString("board_id"));
                                data.setBoard_name(j.getString("board_name"));
                                data.setBoard_key(j.getString("board_key"));

                                data.setAttachedUrl(attachedUrl);
                                data.setAttachedFileName(attachedFileName);

                                data.setAttachedType(attachedType);
                                data.setAttachedIdx(attachedIdx);

                                data.setAttachedMsg_group(attachedMsg_group);
                                data.setAttachedDt_from(attachedDt_from);
                                data.setAttachedThumb(attachedThumb);
                                data.setLike(false);
                                // Runs the scrap query once per parsed notice and scans it for
                                // this board_key. A match marks the item scrapped; otherwise the
                                // scrap flag is left unset. The cursor is closed after each scan.
                                Cursor boardScrapResult = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");
                                while (boardScrapResult.moveToNext()) {
                                    if (boardScrapResult.getString(0).equals(j.getString("board_key"))) {
                                        data.setScrap(true);
                                        break;
                                    }
                                }
                                boardScrapResult.close();
                                data.setIspush("F");
                                // Any successfully parsed item marks the response as having
                                // produced data.
                                hasMore = true;
                                notices.add(data);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Appends rather than replaces, so a full reload depends on onRefresh
                        // clearing the adapter first.
                        adapter.addData(notices);
                    }


                }


            });

        }
    }

    /**
     * Returns the text after the last dot, so "a/b.pdf" gives "pdf". With no dot, lastIndexOf
     * returns -1 and the whole string comes back.
     */
    public static String getExtension(String uri) {
        int dot = uri.lastIndexOf(".");
        return uri.substring(dot + 1, uri.length());
    }

    /**
     * Splits on any character in delimiters and drops tokens ending in jpg, jpeg, gif, bmp or png.
     * Only the all-lower or all-upper forms are dropped, so "x.Png" is kept. The capacity argument
     * only sizes the backing array.
     */
    public List<String> splitUsingTokenizer(String subject, String delimiters) {
        StringTokenizer strTokens =
                new StringTokenizer(subject, delimiters);
        ArrayList<String> array =
                new ArrayList<String>(subject.length());
        while (strTokens.hasMoreTokens()) {
            String token = strTokens.nextToken();
            if (!token.endsWith("JPG")) {
                if (!token.endsWith("jpg")) {
                    if (!token.endsWith("JPEG")) {
                        if (!token.endsWith("jpeg")) {
                            if (!token.endsWith("gif")) {
                                if (!token.endsWith("GIF")) {
                                    if (!token.endsWith("BMP")) {
                                        if (!token.endsWith("bmp")) {
                                            if (!token.endsWith("PNG")) {
                                                if (!token.endsWith("png")) {
                                                    array.add(token);
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        return array;
    }

    @Override
    public void onRefresh() {

        // Load-more is disabled and the data cleared before the delayed reload, so no page request
        // appends to the old rows in between.
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);

        // After 500 ms the page resets to 0 and reloads. The spinner stops as soon as the
        // asynchronous request is sent, not when its response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                loadPage(page);
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe-refresh is disabled for the delay so a refresh cannot reset page during this step.
        swipeLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When hasMore is true the adapter is told loading has ended; otherwise the page
                // counter advances and the next page is requested. Swipe is enabled again in both
                // cases.
                if (hasMore) {
                    adapter.loadMoreEnd(true);
                } else {
                    page++;
                    loadPage(page);
                }
                swipeLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the framework to call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = layoutInflater.inflate(R.layout.fragment_school_notify, viewGroup, false);

        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_school_board, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The scrap action opens the saved-notices screen and consumes the event; other items go
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.action_view_scrap:
                startActivity(new Intent(getActivity(), SchoolScrapActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Clears and refills schoolCodes from the first column of every row, so the list mirrors the
     * table exactly; no rows leaves it empty.
     */
    private void loadSchoolCodes() {
        Cursor c = databaseHelper.selectAllSchoolCode();
        schoolCodes.clear();

        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                schoolCodes.add(c.getString(0));
            }
        }
        Log.e("gassgas", schoolCodes.toString());
        databaseHelper.selectAllSchoolList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 with RESULT_OK means a detail screen returned an edited item, which
        // replaces the row at selectedPosition.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            NoticeItem item = (NoticeItem) data.getSerializableExtra("detail");
            adapter.setData(selectedPosition, item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
