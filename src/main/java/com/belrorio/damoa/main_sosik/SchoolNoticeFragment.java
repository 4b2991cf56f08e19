/*
 * Shows a paged, pull-to-refresh list of class board messages fetched from the server for the
 * schools and classes stored in the local database, and offers actions on single items.
 * onActivityCreated reads the school codes, wires the RecyclerView, adapter and refresh layout,
 * then calls loadNotices for page 0. loadNotices posts the codes with a 20-row offset, parses the
 * JSON array into NoticeItem objects, marks the ones already in the local scrap table and appends
 * them to the adapter. The fields page, hasMoreData and notices are shared by the load, load-more
 * and refresh callbacks. The package-private share, attachment, save and flag helpers each take a
 * NoticeItem, and selectedPosition must hold the row that opened the detail view before
 * onActivityResult applies the returned item.
 */
package com.belrorio.damoa.main_sosik;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.util.helper.Helper;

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

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 학급 쪽지 불러오기
public class SchoolNoticeFragment extends BaseFragment implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    /**
     * Column 0 of every row from selectAllSchoolCode, filled once in onActivityCreated and sent
     * whole as sc_code on every load.
     */
    private List<String> schoolCodes;
    BoardListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by a fresh list on each non-empty response, so it holds only the latest batch and
     * not everything the adapter shows.
     */
    List<NoticeItem> notices;
    /**
     * Zero-based page index; loadNotices turns it into an offset of page * 20, so page 2 requests
     * rows starting at 40.
     */
    int page = -1;
    /**
     * Set true by loadNotices as soon as any item parses; onLoadMoreRequested reads it to choose
     * between ending load-more and fetching the next page.
     */
    private boolean hasMoreData = false;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        schoolCodes = new ArrayList<String>();
        Cursor cursor = databaseHelper.selectAllSchoolCode();
        schoolCodes.clear();
        // The count check only guards the loop; an empty cursor leaves schoolCodes empty, and the
        // request still goes out with no school codes.
        if (cursor.getCount() > 0)
            while (cursor.moveToNext()) {
                schoolCodes.add(cursor.getString(0));
            }

        cursor = databaseHelper.selectAllSchoolList();

        // The list view is looked up in the activity's hierarchy and the refresh layout in this
        // fragment's own view, so both must already exist when onActivityCreated runs, after
        // onCreateView.
        recyclerView = getActivity().findViewById(R.id.rv_hnoti);

        // 리스트 새로고침 리스너
        refreshLayout = getView().findViewById(R.id.swipeLayout3);
        refreshLayout.setColorSchemeResources(
                R.color.color_primary,
                R.color.color_primary_light,
                R.color.color_highlight);
        // This fragment is the refresh listener, so a pull gesture calls onRefresh below.
        refreshLayout.setOnRefreshListener(this);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // page is reset to 0 before the first load so later load-more increments start from the
        // first page.
        page = 0;
        recyclerView.setOnScrollListener(new EndOfPageScrollListener(this));
        hasMoreData = false;

        adapter = new BoardListAdapter(getActivity());
        adapter.setOnLoadMoreListener(this);
        // The auto-load threshold of 20 is the same 20-row page size that loadNotices multiplies
        // into limit_start.
        adapter.setAutoLoadMoreSize(20);


        recyclerView.setAdapter(adapter);

        // 아이템 클릭
        recyclerView.addOnItemTouchListener(new SosikItemClickListener(this));

        // The first request is sent only after the adapter is attached, so its rows land in the
        // adapter set up above.
        loadNotices(page);


        recyclerView.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter baseAdapter, View view, final int position) {
            }
        });


    }


    // 공유 다이얼로그
    void showShareDialog(final int position, final NoticeItem notice) {
        String title;
        try {
            // The subject arrives Base64 encoded, so it is decoded with flag 0 (Base64.DEFAULT)
            // and put under the school name; any failure leaves the title empty instead of
            // stopping the dialog.
            title = notice.getSchool() + "\n" + new String(Base64.decode(notice.getSubject().getBytes("UTF-8"), 0));
        } catch (Exception e) {
            e.printStackTrace();
            title = "";
        }
        // The share link is a decrypted base address with the item's sequence id appended.
        final String shareUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + notice.getSequeceId();

        // The position of each label is the which value handled in the switch below: 0 goes to
        // Kakao, 1 to the band app, and any other value to the system chooser.
        CharSequence[] items = new CharSequence[]{"카카오톡", "밴드", "기타"};

        // Copied into final locals so the anonymous click listener can capture them.
        final String finalTitle = title;
        final String finalShareUrl = shareUrl;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(getString(R.string.noti_share));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The item is written back into the adapter at its position before any share
                // target opens.
                adapter.setData(position, notice);
                switch (which) {
                    case 0:

                        // Builds a Kakao text template whose web link, mobile link and button all
                        // open the share URL; only failures are logged.
                        TextTemplate params = TextTemplate.newBuilder(finalTitle, LinkObject.newBuilder().setWebUrl(finalShareUrl)
                                .setMobileWebUrl(finalShareUrl).build()).setButtonTitle("소식 바로보기").build();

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
                        PackageManager packageManager = getActivity().getPackageManager();

                        // A null launch intent means the package is not installed, so its market
                        // page is opened and the listener returns before the dismiss call at the
                        // end.
                        Intent isBandInstall = packageManager.getLaunchIntentForPackage("com.nhn.android.band");
                        if (isBandInstall == null) {
                            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                            getActivity().startActivity(market);
                            return;
                        } else {
                            String scrapURL = finalShareUrl;
                            String bandUrl = null;
                            try {
                                // The title and link, joined by a newline, are URL-encoded
                                // together as the post text, while the route parameter carries the
                                // raw link.
                                bandUrl = URLEncoder.encode(finalTitle + "\n" + finalShareUrl, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String routeAdd = "&route=" + scrapURL;
                            Uri uri = Uri.parse("bandapp://create/post?text=" + bandUrl + routeAdd);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                        }
                        break;
                    default:
                        // Any other choice sends plain text through a chooser, with the title as
                        // subject and the link as body.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, finalTitle);
                        intent.putExtra(Intent.EXTRA_TEXT, finalShareUrl);

                        Intent intChooser = Intent.createChooser(intent, getString(R.string.noti_share));
                        startActivity(intChooser);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();

    }


    /**
     * Copies an item into a ContentValues row marked as scrapped (IS_SCRAP TRUE, IS_LIKE FALSE,
     * IS_PUSH F) and inserts it through insertSosik.
     */
    void saveNotice(NoticeItem item) {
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
        // Each attachment list is flattened into one pipe-terminated string, one segment per
        // attachment in the same order, so two files named a and b store a|b|.
        String FILE_URL = "";
        String FILE_NAME = "";
        String FILE_TYPE = "";
        String DT_FROM = "";
        String IDX = "";
        String MSG_GROUP = "";

        // An exception while walking the lists, such as a parallel list shorter than the URL list,
        // skips all six file columns, but the row is still inserted below.
        try {
            for (int i = 0; i < item.getAttachedUrl().size(); i++) {
                FILE_NAME += item.getAttachedFileName().get(i) + "|";
                FILE_URL += item.getAttachedUrl().get(i) + "|";
                FILE_TYPE += item.getAttachedType().get(i) + "|";
                DT_FROM += item.getAttachedDt_from().get(i) + "|";
                MSG_GROUP += item.getAttachedMsg_group().get(i) + "|";
                IDX += item.getAttachedIdx().get(i) + "|";
            }
            contentValues.put("FILE_NAME", FILE_NAME);
            contentValues.put("FILE_URL", FILE_URL);
            contentValues.put("FILE_TYPE", FILE_TYPE);
            contentValues.put("DT_FROM", DT_FROM);
            contentValues.put("MSG_GROUP", MSG_GROUP);
            contentValues.put("ATTACHED_IDX", IDX);
        } catch (Exception e) {

        }
        databaseHelper.insertSosik(contentValues);
    }

    /*
                    다운로드 부분
                     */
    private void downloadFile(String fileURL, String fileName) {

        // Line breaks are removed from the name, which then serves both as the notification title
        // and as the file name under the public Downloads directory.
        String name = fileName.replaceAll("(\r\n|\r|\n|\n\r)", "");

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(fileURL));

        Helper.setNotification(request, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION, name, "Downloading file....", 1);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        final DownloadManager downloadManager = (DownloadManager)
                getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        /**
         * queue
         */
        final long downloadId = downloadManager.enqueue(request);

        // The receiver gets every download-complete broadcast and acts only when the broadcast id
        // matches the one just enqueued, so other downloads are ignored.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        BroadcastReceiver downloadReceiver = new BroadcastReceiver()

        {
            @Override
            public void onReceive(Context context, Intent intent)

            {
                long reference = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (downloadId == reference)


                {
                    DownloadManager.Query query = new DownloadManager.Query();

                    // Filtering by this single id makes the cursor hold just this download's
                    // status row.
                    query.setFilterById(reference);

                    /**
                     * Get status of download by using DownloadManager
                     * class
                     */

                    Cursor cursor = downloadManager.query(query);

                    /**
                     *  Get Column values
                     */
                    int status = Helper.getColumnValue(cursor,
                            DownloadManager.COLUMN_STATUS,
                            DownloadManager.COLUMN_LOCAL_FILENAME);
                    cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_REASON));

                    // All four cases fall through into one block, and only status 8, the value of
                    // STATUS_SUCCESSFUL, shows the completion message; failed, pending and paused
                    // end with nothing shown.
                    switch (status)

                    {
                        case DownloadManager.STATUS_FAILED:

                        case DownloadManager.STATUS_PENDING:

                        case DownloadManager.STATUS_PAUSED:

                        case DownloadManager.STATUS_SUCCESSFUL:

                            if (status == 8)

                            {
                                Helper.appendMessage(new StringBuilder(), name,
                                        "\r\n다운로드 완료", context, 0);
                            }


                    }

                }
            }

        };


        // A new receiver is registered on the fragment's context for every download started here.
        getContext().registerReceiver(downloadReceiver,

                intentFilter);
    }

    // 게시글 플래그 갱신
    void updateSocialFlag(String BOARD_KEY, String FLAG, boolean setTrue) {
        // Writes the flag column as the uppercase text TRUE or FALSE, the same form saveNotice
        // uses for IS_SCRAP and IS_LIKE, on the row with the given board key.
        ContentValues updateFlag = new ContentValues();
        updateFlag.put(FLAG, String.valueOf(setTrue).toUpperCase());
        databaseHelper.updateBoardSocial(updateFlag, BOARD_KEY);
    }

    void showAttachmentDialog(NoticeItem item) {


        // The three lists stay parallel: entry k is the k-th attachment of type f, and fileIndexes
        // maps it back to its place in the item's full lists, so types [p, f, f] give fileIndexes
        // [1, 2].
        final ArrayList<String> attacheName = new ArrayList<>();
        final ArrayList<String> attacheUrl = new ArrayList<>();
        final ArrayList<Integer> fileIndexes = new ArrayList<>();
        CharSequence[] attachedFile;

        for (int i = 0; i < item.getAttachedUrl().size(); i++) {
            if (item.getAttachedType().get(i).equals("f")) {
                attacheName.add(String.valueOf(item.getAttachedFileName().get(i)));
                attacheUrl.add(String.valueOf(item.getAttachedUrl().get(i)));
                fileIndexes.add(i);
            }

        }


        attachedFile = attacheName.toArray(new String[attacheName.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.download_attached));

        builder.setIcon(R.drawable.logo_60);

        builder.setItems(attachedFile, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                String encode = "";
                try {
                    // Takes the text after the last slash of the URL, URL-encodes it and turns +
                    // into %20, so my file.pdf becomes my%20file.pdf; if encoding throws, encode
                    // stays empty.
                    encode = java.net.URLEncoder.encode(attacheUrl.get(which).substring(attacheUrl.get(which).lastIndexOf('/') + 1, attacheUrl.get(which).length()), "utf-8").replace("+", "%20");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String fileName = encode;
                // The encoded name replaces the raw name in the URL through String.replace, which
                // swaps every occurrence of that text, not only the final segment.
                final String fileUrl = attacheUrl.get(which).replace(attacheUrl.get(which).substring(attacheUrl.get(which).lastIndexOf('/') + 1, attacheUrl.get(which).length()), encode);


                // which indexes the filtered lists, so fileIndexes.get(which) is needed to read
                // the original attachment's type, msg_group, idx and dt_from.
                if (item.getAttachedType().get(fileIndexes.get(which)).equals("f")) {
                    RequestParams params = new RequestParams();

                    params.put("msg_group", item.getAttachedMsg_group().get(fileIndexes.get(which)));
                    params.put("idx", item.getAttachedIdx().get(fileIndexes.get(which)));
                    params.put("dt_from", item.getAttachedDt_from().get(fileIndexes.get(which)));

                    // Posts the attachment identifiers to the viewer endpoint; only the String
                    // failure callback, used when the reply is not parsed as JSON, opens
                    // WebViewActivity with that raw body, the encoded name and the rebuilt URL,
                    // while JSON replies are only logged.
                    ApiClient.post2("index.php", "viewer", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("파일뷰어", responseString.toString());

                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("responseString", responseString);
                            intent.putExtra("fileName", fileName);
                            intent.putExtra("fileUrl", fileUrl);
                            startActivity(intent);
                        }


                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            Log.e("파일뷰어", errorResponse.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e("파일뷰어", String.valueOf(errorResponse));
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            Log.e("파일뷰어", response.toString());
                        }


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.e("파일뷰어", response.toString());
                        }
                    });

                    Log.e("asfsfa", fileUrl);
                } else if (item.getAttachedType().get(fileIndexes.get(which)).equals("p")) {
                    downloadFile(attacheUrl.get(which), attacheName.get(which));
                }


            }
        });

        Helper.showDialog(builder.create(), 4, true);
    }

    /**
     * Builds the request from the stored codes and the page offset; parsed rows are added to the
     * adapter from the response handler, so the method returns nothing to its caller.
     */
    void loadNotices(final int page) {


        final ArrayList<String> classCodes = new ArrayList<>();
        Cursor cursor = databaseHelper.selectAllSchoolList();
        classCodes.clear();
        if (cursor.getCount() > 0)
            while (cursor.moveToNext()) {
                // Column 6 of each school row is collected as a class code.
                classCodes.add(cursor.getString(6));
            }

        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        // The whole schoolCodes list is passed as sc_code, leaving RequestParams to encode it as a
        // list parameter.
        params.put("sc_code", schoolCodes);

        int i = 0;
        int cnt = 0;
        for (i = 0; i < classCodes.size(); i++) {
            try {
                // Calling equals(null) on a null entry throws, and the empty catch drops that
                // entry; cnt grows only for kept entries, so codes [a, null, b] become
                // cl_code[0]=a and cl_code[1]=b.
                if (!classCodes.get(i).equals(null)) {
                    params.put("cl_code[" + cnt + "]", classCodes.get(i));
                    cnt++;
                }
            } catch (Exception e) {

            }
        }
        // board_type C together with limit_start picks the page; page 3 asks for rows from offset
        // 60.
        params.put("board_type", "C");
        int limit_start = page * 20;
        params.put("limit_start", limit_start);

        ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("abcde", responseString.toString());
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("abcdefg", String.valueOf(errorResponse));
            }

            // A JSON array is the normal reply: each element becomes a NoticeItem, and the batch
            // is appended with addData so earlier pages stay on screen.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.e("학급알림장플레그먼트", response.toString());
                if (response.length() > 0) {

                    JSONObject json;
                    // notices is replaced rather than cleared, so it holds only this batch.
                    notices = new ArrayList<>();
                    NoticeItem noticeItem;

                    for (int i = 0; i < response.length(); i++) {

                        // A JSONException from any required field below skips only this element;
                        // the rest of the response is still added.
                        try {
                            ArrayList<String> media_files = new ArrayList<>();
                            ArrayList<String> file_name = new ArrayList<>();
                            ArrayList<String> media_type = new ArrayList<>();
                            ArrayList<String> thumb = new ArrayList<>();
                            ArrayList<String> idx = new ArrayList<>();
                            ArrayList<String> dt_from = new ArrayList<>();
                            ArrayList<String> msg_group = new ArrayList<>();

                            json = response.getJSONObject(i);

                            noticeItem = new NoticeItem();

                            Cursor cur;
                            // The scrap table is queried again for every element and scanned below
                            // until a row's first column equals this board_key, which marks the
                            // item as scrapped; the cursor is closed after each element.
                            cur = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");
                            noticeItem.setContent_text(json.getString("content_text"));
                            noticeItem.setSubject(json.getString("subject"));
                            noticeItem.setWriter(json.getString("writer"));
                            noticeItem.setContent(json.getString("content"));
                            noticeItem.setRegDate(json.getString("request_time"));
                            noticeItem.setSchoolLogo(json.getString("sc_logo"));
                            noticeItem.setSchool(json.getString("sc_name"));
                            noticeItem.setSchoolCode(json.getString("sc_code"));
                            noticeItem.setInput_date(json.getString("input_date"));
                            noticeItem.setBoardType(json.getString("board_type"));
                            noticeItem.setShareNum(json.getInt("wr_share"));
                            noticeItem.setContent_type(json.getString("content_type"));


                            noticeItem.setParsedText(json.getString("content"));
                            noticeItem.setParsedText(json.getString("content"));
                            noticeItem.setContent(json.getString("content"));
                            try {
                                // Attachment fields go into parallel lists by position; an
                                // exception here leaves whatever was read so far, and the item is
                                // still built.
                                JSONArray files = json.getJSONArray("attached");
                                for (int j = 0; j < files.length(); j++) {
                                    file_name.add(files.getJSONObject(j).getString("file_name_org"));
                                    media_files.add(json.getJSONArray("attached").getJSONObject(j).getString("media_files"));
                                    media_type.add(json.getJSONArray("attached").getJSONObject(j).getString("media_type"));
                                    try {
                                        // thumb keeps one slot per attachment, the thumb field for
                                        // type v and the text null otherwise, so its indexes line
                                        // up with the other lists.
                                        thumb.add(media_type.get(j).equals("v") ? json.getJSONArray("attached").getJSONObject(j).getString("thumb") : "null");
                                    } catch (Exception e) {
                                    }
                                    idx.add(json.getJSONArray("attached").getJSONObject(j).getString("idx"));
                                    msg_group.add(json.getJSONArray("attached").getJSONObject(j).getString("msg_group"));
                                    dt_from.add(json.getJSONArray("attached").getJSONObject(j).getString("dt_from"));

                                }
                                noticeItem.settFileName(json.getJSONObject("attached").getString("file_name"));
                                noticeItem.setFileUrl(json.getJSONObject("attached").getString("media_files"));
                            } catch (Exception e) {

                            }


                            noticeItem.setBoard_code(json.getString("board_code"));
                            noticeItem.setBoard_id(json.getString("board_id"));
                            noticeItem.setBoard_name(json.getString("board_name"));
                            noticeItem.setBoard_key(json.getString("board_key"));
                            noticeItem.setAttachedUrl(media_files);
                            noticeItem.setAttachedFileName(file_name);
                            noticeItem.setAttachedType(media_type);
                            noticeItem.setAttachedIdx(idx);
                            noticeItem.setAttachedMsg_group(msg_group);
                            noticeItem.setAttachedDt_from(dt_from);
                            noticeItem.setAttachedThumb(thumb);
                            noticeItem.setLike(false);
                            while (cur.moveToNext()) {

                                String str = cur.getString(0);
                                str = cur.getString(7);
                                str = cur.getString(17);

                                if (cur.getString(0).equals(json.getString("board_key"))) {
                                    noticeItem.setScrap(true);
                                    break;
                                }

                            }
                            cur.close();
                            // hasMoreData turns true as soon as any element parses.
                            hasMoreData = true;
                            notices.add(noticeItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addData(notices);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A JSON object reply is treated as no data: both branches set the no_data layout
                // as the adapter's empty view.
                try {
                    if (response.getString("result").equals("none")) {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false);
                        adapter.setEmptyView(view);
                    } else {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false);
                        adapter.setEmptyView(view);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns everything after the last dot; with no dot, lastIndexOf gives -1 and the whole
     * string comes back, so readme returns readme and a.tar.gz returns gz.
     */
    public static String getExtension(String fileStr) {
        return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length());
    }

    // 현재 선택한 게시글 포지션
    int selectedPosition = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 상세뷰에서 돌아온 항목 반영
        if (requestCode == 111 && resultCode == -1) {
            // resultCode -1 is Activity.RESULT_OK; the returned item replaces the one at
            // selectedPosition.
            NoticeItem item = (NoticeItem) data.getSerializableExtra("detail");
            adapter.setData(selectedPosition, item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the scrap menu entry appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_school_board, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sosik_hnoti, container, false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled for the one-second delay and turned back on once the delayed
        // step has run.
        refreshLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {


                // With hasMoreData true, which loadNotices sets after any parsed item, loading
                // more is ended; otherwise page moves up by one and that offset is requested.
                if (hasMoreData) {
                    adapter.loadMoreEnd(true);
                } else {
                    page++;
                    loadNotices(page);
                }

                refreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the scrap menu entry is handled here and reports true; other items go to the
        // superclass.
        if (item.getItemId() == R.id.action_view_scrap)
            startActivity(new Intent(getActivity(), SchoolScrapActivity.class));
        else
            return super.onOptionsItemSelected(item);

        return true;
    }


    @Override
    public void onRefresh() {

        Log.e("onRefresh", "onrefresh");
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Clearing the adapter before reloading page 0 keeps the fresh first page from being
        // appended after the old rows.
        adapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 500 ms page returns to 0 and the first page is requested; the spinner is
                // stopped and load-more re-enabled right after loadNotices is called.
                page = 0;
                loadNotices(page);
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);

            }
        }, 500);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Splits on any of the delimiter characters and drops tokens ending in common image extensions
     * written fully upper or lower case; a.jpg,b.pdf,c.Png with delimiter , gives [b.pdf, c.Png],
     * since mixed case is not matched.
     */
    public List<String> splitUsingTokenizer(String subject, String delimiters) {
        StringTokenizer stringTokenizer = new StringTokenizer(subject, delimiters);
        // The subject length is only an initial capacity hint; the list holds just the kept
        // tokens.
        List<String> newList = new ArrayList<>(subject.length());
        while (stringTokenizer.hasMoreTokens()) {
            String str = stringTokenizer.nextToken();
            if (str.endsWith("JPG") || str.endsWith("jpg") || str.endsWith("JPEG") || str.endsWith("jpeg") || str.endsWith("gif") || str.endsWith("GIF") || str.endsWith("BMP") || str.endsWith("bmp") || str.endsWith("PNG") || str.endsWith("png")) {
            } else
                newList.add(str);
        }
        return newList;
    }
}
