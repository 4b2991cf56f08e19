/*
 * Shows a paged, pull-to-refresh list of school notices fetched from the server for the school
 * codes stored in the local database, and lets the user share a notice, open or download its
 * attachments, and save it locally as a scrap. onActivityCreated reads the codes, wires the
 * RecyclerView, adapter and refresh layout, then calls loadPage for page 0, whose response handler
 * parses rows into NoticeItem objects and appends them to the adapter. Paging state lives in the
 * page and hasMore fields, which onLoadMoreRequested and onRefresh read and reset inside delayed
 * runnables before calling loadPage again. Attachment data travels as parallel lists on each
 * NoticeItem, kept aligned by index from parsing through the attachment dialog and saveNoticeToDb.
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
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import shared.util.view.ui.UiHelper;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the adapter's load-more listener and the swipe layout's refresh listener, so both
 * paging triggers land in this class; databaseHelper and pref are not declared here and are
 * inherited.
 */
public class SosikNoticeFragment extends BaseFragment implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener{
    RecyclerView recyclerView;
    /**
     * School codes read from the local database; the whole list is sent as sc_code on every page
     * request.
     */
    private List<String> schoolCodes;
    /**
     * Class codes, each prefixed in onActivityCreated with the school code at the same index.
     */
    private List<String> classCodes;

    List<NoticeItem> noticeList;
    private SwipeRefreshLayout refreshLayout;
    BoardListAdapter adapter;
    /**
     * Zero-based page index; loadPage turns it into a row offset of page times 20.
     */
    int page = 0;
    /**
     * Set to true by loadPage as soon as any row of a response is parsed; onLoadMoreRequested ends
     * loading when it is true and fetches the next page only while it is false.
     */
    private boolean hasMore = false;



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        schoolCodes = new ArrayList<>();
        classCodes = new ArrayList<>();

        Cursor schoolCursor = databaseHelper.selectAllSchoolCode();
        Cursor classCursor = databaseHelper.selectAllClassCode();

        classCodes.clear();
        schoolCodes.clear();

        // moveToNext starts before the first row, so each row's first column is added exactly
        // once; an empty cursor adds nothing.
        if(schoolCursor.getCount() > 0) {
            while (schoolCursor.moveToNext()) {
                schoolCodes.add(schoolCursor.getString(0));
            }
        }
        if(classCursor.getCount() > 0) {
            while(classCursor.moveToNext()){
                classCodes.add(classCursor.getString(0));
            }
        }

        // Joins codes by position: school "S01" and class "C3" at index 0 become "S01C3".
        for (int i = 0 ; i < classCodes.size(); i++) {
            classCodes.set(i, schoolCodes.get(i)+classCodes.get(i));
        }

       databaseHelper.selectAllSchoolList();


        // The list is looked up in the activity's view tree, which by now holds this fragment's
        // inflated layout, and the refresh layout in the fragment's own view; both rely on
        // onCreateView having inflated fragment_sosik_noti.
        recyclerView = getActivity().findViewById(R.id.rv_noti);
        refreshLayout = getView().findViewById(R.id.swipeLayout3);
        refreshLayout.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Paging state is reset before the first load, so a recreated view starts again from
        // offset 0.
        page=0;
        recyclerView.setOnScrollListener(new EndOfPageScrollListener2(this));
        hasMore=false;
        adapter = new BoardListAdapter(getActivity());
        // The adapter reports reaching the end through onLoadMoreRequested; 20 is the same number
        // as the page size used in loadPage.
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(20);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ItemChildClickListener(this));

        // First fetch; rows arrive asynchronously and are appended by the response handler.
        loadPage(page);

        recyclerView.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sosik_noti, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Splits subject on any of the delims characters and drops tokens ending in a common image
     * extension written all upper or all lower case, e.g. "a.jpg,b.pdf" with "," gives ["b.pdf"],
     * while "x.Jpg" is kept. The initial capacity is only a sizing hint taken from the string
     * length.
     */
    public List<String> splitUsingTokenizer(String subject, String delims)
    {
        StringTokenizer st = new StringTokenizer(subject, delims);
        List<String> list = new  ArrayList<String>(subject.length());
        while(st.hasMoreTokens()) {
            String name = st.nextToken();
            if(name.endsWith("JPG") || name.endsWith("jpg") || name.endsWith("JPEG") || name.endsWith("jpeg")
                    || name.endsWith("gif") || name.endsWith("GIF") || name.endsWith("BMP") || name.endsWith("bmp")|| name.endsWith("PNG") || name.endsWith("png")){

            }else {
                list.add(name);
            }
        }
        return list;
    }

    /**
     * The shared text is the school name, a newline, and the subject Base64-decoded from its UTF-8
     * bytes, falling back to empty text if decoding throws; the link is the prefix returned by
     * CommonUtil.decryptString followed by the item's sequence id.
     */
    void showShareDialog(final int position, final NoticeItem item) {
        final String[] shareItems = {"카카오톡", "밴드", "기타"};
        String shareSubject;

        try {
            shareSubject = item.getSchool() + "\n" + new String(Base64.decode(item.getSubject().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            shareSubject = "";
        }
        final String subject = shareSubject;
        final String url = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getSequeceId();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(getString(R.string.noti_share));
        builder.setItems(shareItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter row is rewritten with the item before any share target runs,
                // whichever option is picked.
                adapter.setData(position, item);
                switch (which) {
                    case 0:
                        // Builds a text template whose web and mobile-web links both point at url,
                        // with a button to open the notice; a failure is only logged.
                        TextTemplate params = TextTemplate.newBuilder(subject, LinkObject.newBuilder()
                                .setWebUrl(url)
                                .setMobileWebUrl(url)
                                .build())
                                .setButtonTitle("소식 바로보기")
                                .build();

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
                        Intent intent;
                        // When the package has no launch intent, its store listing is opened
                        // instead and the handler returns before posting anything.
                        if (getActivity().getPackageManager().getLaunchIntentForPackage("com.nhn.android.band") == null) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                            getActivity().startActivity(intent);
                            return;
                        } else {
                            String urlscheme = url;

                            // If encoding throws, text stays null and the URI carries the literal
                            // "null"; the route parameter is the raw url, not encoded.
                            String text = null;
                            try {
                                text = URLEncoder.encode(subject + "\n" + url, "utf-8");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Uri uri = Uri.parse("bandapp://create/post?text=" + text + "&route=" + urlscheme);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                        }

                        break;
                    case 2:
                        // Generic plain-text share: the subject goes in EXTRA_SUBJECT and the link
                        // alone in EXTRA_TEXT, offered through a system chooser.
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        Intent chooser = Intent.createChooser(intent,getString(R.string.noti_share));
                        startActivity(chooser);
                        break;
                }

                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Copies the notice into a local scrap row flagged IS_SCRAP "TRUE", IS_LIKE "FALSE" and
     * IS_PUSH "F".
     */
    void saveNoticeToDb(NoticeItem item) {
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
        contentValues.put("BOARD_ID",item.getBoard_id());
        contentValues.put("CONTENT_TEXT",item.getContent_text());
        contentValues.put("IS_SCRAP", "TRUE");
        contentValues.put("IS_LIKE", "FALSE");
        contentValues.put("IS_PUSH", "F");

        try {
            String fileName = "", fileUrl = "", fileType = "", dt_from="", msg_group = "", attached_idx = "";

            // Each attachment list is flattened to one string with a trailing pipe per entry, so
            // two files give "a.pdf|b.hwp|"; the loop runs over the url count, so every other list
            // must have at least that many entries.
            for(int i=0; i<item.getAttachedUrl().size(); i++) {
                fileName += item.getAttachedFileName().get(i) + "|";
                fileUrl += item.getAttachedUrl().get(i) + "|";
                fileType += item.getAttachedType().get(i) + "|";
                dt_from += item.getAttachedDt_from().get(i) +"|";
                msg_group += item.getAttachedMsg_group().get(i)+"|";
                attached_idx += item.getAttachedIdx().get(i) +"|";
            }
            contentValues.put("FILE_NAME", fileName);
            contentValues.put("FILE_URL", fileUrl);
            contentValues.put("FILE_TYPE", fileType);
            contentValues.put("DT_FROM", dt_from);
            contentValues.put("MSG_GROUP", msg_group);
            contentValues.put("ATTACHED_IDX", attached_idx);

        }catch(Exception e){
            // missing or uneven attachment lists: save without the file columns
        }
        // The row is inserted whether or not the file columns were added.
        databaseHelper.insertSosik(contentValues);
    }

    /**
     * Starts a system download into the public Downloads folder and registers a receiver that acts
     * only on the completion broadcast carrying this enqueue id.
     */
    private void downloadFile(String url, final String fileName) {
        // Line breaks are stripped and only the last path segment is kept as the file name, e.g.
        // "docs/\nplan.pdf" becomes "plan.pdf".
        final String safeName = baseName(fileName.replaceAll("(\r\n|\r|\n|\n\r)",""));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        UiHelper.setupRequest(request, 3, safeName, "Downloading file....", 1);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, safeName);

        final DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {

                // The completion broadcast arrives for every finished download, so the id is
                // compared with the one returned by enqueue; -1 is the default when the extra is
                // absent.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = manager.query(query);

                    // The status is read through UiHelper, and a completion message with the file
                    // name is shown only for STATUS_SUCCESSFUL.
                    int status = UiHelper.readStatus(cursor, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME);
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        UiHelper.showMessage(new StringBuilder(), safeName, "\r\n다운로드 완료", ctxt, 0);
                    }
                }
            }
        };
        // A new receiver is registered on each call.
        getContext().registerReceiver(onComplete, filter);
    }

    /**
     * Keeps the text after the last '/' or '\\': "a/b\\c.txt" gives "c.txt", a name with neither
     * keeps all of it since max(-1, -1) + 1 is 0, and "." or ".." become empty.
     */
    private static String baseName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return base.equals(".") || base.equals("..") ? "" : base;
    }

    /**
     * Stores the boolean as "TRUE" or "FALSE" in the given column of the board row identified by
     * code.
     */
    void updateSocialFlag(String code, String colum, boolean flag){
        ContentValues contentValues = new ContentValues();
        contentValues.put(colum, String.valueOf(flag).toUpperCase());
        databaseHelper.updateBoardSocial(contentValues,code);
    }

    /**
     * Lists only attachments whose type is "f"; tapping one posts its identifiers to the viewer
     * endpoint.
     */
    void showAttachmentDialog(final NoticeItem item) {
        final ArrayList<String> fileNames = new ArrayList<>();
        final ArrayList<String> fileUrls = new ArrayList<>();
        // Maps each dialog row back to its index in the item's full attachment lists, since
        // entries of other types are skipped; with types [p, f], row 0 maps to index 1.
        final ArrayList<Integer> fileIndexes = new ArrayList<>();
        for (int i = 0; i < item.getAttachedUrl().size(); i++) {
            if(item.getAttachedType().get(i).equals("f")){
                fileNames.add(String.valueOf(item.getAttachedFileName().get(i)));
                fileUrls.add(String.valueOf(item.getAttachedUrl().get(i)));
                fileIndexes.add(i);
            }
        }
        CharSequence[] fileNameItems = fileNames.toArray(new String[fileNames.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);

            builder.setItems(fileNameItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the last path segment is URL-encoded, with "+" turned into "%20":
                    // ".../my file.pdf" gives "my%20file.pdf"; an encoding failure leaves it
                    // empty.
                    String encodedURL = null;
                    try {
                        encodedURL = URLEncoder.encode(fileUrls.get(which).substring(fileUrls.get(which).lastIndexOf('/') + 1, fileUrls.get(which).length()), "utf-8");
                        encodedURL = encodedURL.replace("+", "%20");
                    } catch (Exception e) {
                        e.printStackTrace();
                        encodedURL = "";
                    }
                    // Rebuilds the URL by substituting the encoded segment; String.replace swaps
                    // every occurrence of that segment's text, not only the final one.
                    final String utf8Url = fileUrls.get(which).replace(fileUrls.get(which).substring(fileUrls.get(which).lastIndexOf('/') + 1, fileUrls.get(which).length()), encodedURL);

                    if(item.getAttachedType().get(fileIndexes.get(which)).equals("f")) {
                        // msg_group, idx and dt_from are read at the mapped original index, not at
                        // the dialog row.
                        RequestParams params = new RequestParams();
                        params.put("msg_group", item.getAttachedMsg_group().get(fileIndexes.get(which)));
                        params.put("idx",item.getAttachedIdx().get(fileIndexes.get(which)));
                        params.put("dt_from", item.getAttachedDt_from().get(fileIndexes.get(which)));

                        final String finalEncodedURL = encodedURL;
                        ApiClient.post2("index.php", "viewer",params, new JsonHttpResponseHandler(){
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                Log.e("파일뷰어",responseString.toString());

                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("responseString",responseString);
                                intent.putExtra("fileName", finalEncodedURL);
                                intent.putExtra("fileUrl", utf8Url);
                                startActivity(intent);

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                Log.e("파일뷰어",String.valueOf(errorResponse));
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                                Log.e("파일뷰어",errorResponse.toString());
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.e("파일뷰어", response.toString());
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                Log.e("파일뷰어", response.toString());
                            }
                        });

                        Log.e("asfsfa", utf8Url);
                    }else if(item.getAttachedType().get(fileIndexes.get(which)).equals("p")) {
                        downloadFile(fileUrls.get(which), fileNames.get(which));
                    }
                }
            });
        AlertDialog dialog = builder.create();
        UiHelper.showDialog(dialog, 4,true);
    }

    /**
     * Requests one page of board type "N" for the stored mb_id and all school codes, starting at
     * row pageCount times 20, so page 2 asks from row 40.
     */
    void loadPage(final int pageCount) {
        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("sc_code", schoolCodes);
        params.put("board_type","N");
        params.put("limit_start", pageCount*20);

        ApiClient.post2("school_board.php", "message",params, new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("abcde", responseString.toString());


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("소식노티플래그먼트", response.toString());
                if(response.length() > 0) {

                    // A fresh list per response, so addData receives only this page's rows.
                    noticeList = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++)
                        try {
                            JSONObject object = response.getJSONObject(i);
                            NoticeItem item = new NoticeItem();
                            ArrayList<String> urls = new ArrayList<>();
                            ArrayList<String> fileNames = new ArrayList<>();
                            ArrayList<String> fileType = new ArrayList<>();
                            ArrayList<String> thumb = new ArrayList<>();
                            ArrayList<String> idx = new ArrayList<>();
                            ArrayList<String> dt_from = new ArrayList<>();
                            ArrayList<String> msg_group = new ArrayList<>();

                            // A new scrap cursor is opened for each element, scanned below for a
                            // matching board_key to set the scrap flag, then closed.
                            Cursor cursor = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");

                            item.setSubject(object.getString("subject"));
                            item.setWriter(object.getString("writer"));
                            item.setContent(object.getString("content"));
                            item.setRegDate(object.getString("request_time"));
                            item.setSchoolLogo(object.getString("sc_logo"));
                            item.setSchool(object.getString("sc_name"));
                            item.setSchoolCode(object.getString("sc_code"));
                            item.setInput_date(object.getString("input_date"));
                            item.setBoardType(object.getString("board_type"));
                            item.setShareNum(object.getInt("wr_share"));
                            item.setParsedText(object.getString("content"));
                            item.setContent_text(object.getString("content_text"));
                            item.setContent_type(object.getString("content_type"));
                            // Attachment fields go into parallel lists by index; a missing
                            // "attached" key or field jumps to the catch, leaving the lists with
                            // the entries parsed so far.
                            try {
                                for(int n = 0; n < object.getJSONArray("attached").length(); n++) {
                                    fileNames.add(object.getJSONArray("attached").getJSONObject(n).getString("file_name_org"));
                                    urls.add(object.getJSONArray("attached").getJSONObject(n).getString("media_files"));
                                    fileType.add(object.getJSONArray("attached").getJSONObject(n).getString("media_type"));
                                    // Non-video entries get the text "null" as a placeholder so
                                    // thumb keeps the same indexes as the other lists.
                                    try {
                                        if(fileType.get(n).equals("v")) {
                                            thumb.add(object.getJSONArray("attached").getJSONObject(n).getString("thumb"));
                                        }else{
                                            thumb.add("null");
                                        }
                                    } catch (Exception e) {
                                    }
                                    idx.add(object.getJSONArray("attached").getJSONObject(n).getString("idx"));
                                    msg_group.add(object.getJSONArray("attached").getJSONObject(n).getString("msg_group"));
                                    dt_from.add(object.getJSONArray("attached").getJSONObject(n).getString("dt_from"));
                                }

                                item.settFileName(object.getJSONObject("attached").getString("file_name"));
                                item.setFileUrl(object.getJSONObject("attached").getString("media_files"));
                                item.settFileName(object.getJSONObject("attached").getString("file_name_org"));
                                item.setAttachedUrl(urls);

                            }catch (Exception e){
                            }
                            item.setBoard_code(object.getString("board_code"));
                            item.setBoard_id(object.getString("board_id"));
                            item.setBoard_name(object.getString("board_name"));
                            item.setBoard_key(object.getString("board_key"));
                            // The lists are set after the try, so an item without attachments
                            // still gets empty, non-null lists.
                            item.setAttachedUrl(urls);
                            item.setAttachedFileName(fileNames);
                            item.setAttachedType(fileType);
                            item.setAttachedIdx(idx);
                            item.setAttachedMsg_group(msg_group);
                            item.setAttachedDt_from(dt_from);
                            item.setAttachedThumb(thumb);
                            item.setLike(false);

                            while (cursor.moveToNext()) {
                                if(cursor.getString(0).equals(object.getString("board_key"))){
                                    item.setScrap(true);
                                    break;
                                }

                            }
                            cursor.close();
                            item.setIspush("F");
                            hasMore = true;
                            noticeList.add(item);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    adapter.addData(noticeList);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("abcdefg", String.valueOf(errorResponse));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // An object response whose result is "none" sets the no_data layout as the
                    // adapter's empty view; other object responses are ignored.
                    if(response.getString("result").equals("none")){
                        adapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the text after the last dot, e.g. "report.v2.pdf" gives "pdf"; with no dot the whole
     * string comes back because lastIndexOf yields -1.
     */
    public static String getExtension(String fileStr){
        return fileStr.substring(fileStr.lastIndexOf(".")+1,fileStr.length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replaces the row at selectedPosition with the "detail" item returned by the detail
        // screen.
        if(requestCode == 111 && resultCode == Activity.RESULT_OK){
            NoticeItem item = (NoticeItem) data.getSerializableExtra("detail");
            adapter.setData(selectedPosition, item);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_school_board, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the saved scrap list.
            case R.id.action_view_scrap:
                startActivity(new Intent(getActivity(), SchoolScrapActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row index that onActivityResult overwrites; starts at -1.
     */
    int selectedPosition = -1;

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while the delayed load-more runs and re-enabled after one
        // second, whichever branch is taken.
        refreshLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the first page has returned rows hasMore is true, so this call ends loading
                // instead of requesting page 1.
                if (hasMore) {
                    adapter.loadMoreEnd(true);

                } else {
                    page++;
                    loadPage(page);
                }
                refreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off and the list cleared at once; after 500 ms page 0 is
        // requested, the spinner is stopped and load-more re-enabled without waiting for the
        // response.
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page=0;
                loadPage(page);
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 500);
    }
}
