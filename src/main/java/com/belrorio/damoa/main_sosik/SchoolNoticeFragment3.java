/*
 * Shows a paged list of school notice posts fetched from the server for the school codes stored on
 * the device, with pull-to-refresh, paging, sharing, scrapping and attachment viewing.
 * onActivityCreated reads the codes, wires the RecyclerView, adapter and listeners, then calls
 * loadPage(0). loadPage posts the page offset and appends the parsed NoticeItems to the adapter.
 * The shared `page` counter is advanced by EndlessScrollListener and onLoadMoreRequested and reset
 * by onRefresh, each of which then calls loadPage. The share, save, social and attachment helpers
 * are package-private, as are adapter and selectedPosition, so other classes in this package can
 * reach them.
 */
package com.belrorio.damoa.main_sosik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import common.app.ui.helper.UiHelper;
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
 * Serves as the adapter's load-more callback through LoadMoreListener and as the swipe layout's
 * refresh callback through OnRefreshListener, so one instance drives every path that fetches
 * pages.
 */
public class SchoolNoticeFragment3 extends BaseFragment implements BaseItemAdapter.LoadMoreListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {


    /**
     * Zero-based page index; loadPage turns it into a row offset of page * 20, and
     * EndlessScrollListener reads and increments it directly.
     */
    int page = 0;
    RecyclerView recyclerView;
    /**
     * Set to true in loadPage whenever a parsed item is added and reset only in onActivityCreated;
     * onLoadMoreRequested branches on it.
     */
    private boolean hasMore = false;
    /**
     * Adapter position that onActivityResult overwrites; it stays -1 until something in the
     * package assigns it.
     */
    int selectedPosition = -1;
    /**
     * Filled from column 0 of the local school-code table and sent as the sc_code parameter of
     * every page request.
     */
    private List<String> schoolCodes;
    private androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    BoardListAdapter adapter;
    /**
     * Replaced with a fresh list for each non-empty page, so it holds only the latest page, not
     * the whole feed.
     */
    List<NoticeItem> notices;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is built before the cursor is read; the clear on the next lines keeps it empty
        // even if this ever reuses an old list.
        schoolCodes = new ArrayList<>();
        Cursor cursor = databaseHelper.selectAllSchoolCode();
        schoolCodes.clear();
        // An empty cursor skips the loop, leaving schoolCodes empty, and the request still goes
        // out with no codes.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                schoolCodes.add(cursor.getString(0));
            }
        }

        databaseHelper.selectAllSchoolList();

        // Views are looked up through the activity rather than the fragment's own view; this works
        // because onActivityCreated runs after onCreateView has inflated the layout and attached
        // it.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.rv_diet);

        swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) getActivity().findViewById(R.id.swipeLayout4);
        swipeRefresh.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeRefresh.setOnRefreshListener(this);

        // A layout manager must be set before the adapter can lay out rows; a vertical linear list
        // also makes canScrollVertically(1) in EndlessScrollListener meaningful.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        page = 0;


        // Reaching the bottom and going idle increments page and calls loadPage, independently of
        // the adapter's own load-more callback.
        recyclerView.setOnScrollListener(new EndlessScrollListener(this));

        hasMore = false;

        adapter = new BoardListAdapter(getActivity());
        adapter.setOnLoadMoreListener(this);
        // Matches the page size implied by the page * 20 offset in loadPage.
        adapter.setAutoLoadMoreSize(20);
        recyclerView.setAdapter(adapter);

        //item 클릭 이벤트
        recyclerView.addOnItemTouchListener(new SosikItemClickListener2(this));

        // Fetches the first page (page is 0 here, so limit_start is 0) once all listeners and the
        // adapter are attached.
        loadPage(page);

        // Registered with an empty handler, so child-view clicks reaching this listener have no
        // effect.
        recyclerView.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, final int position) {

            }
        });

    }

    /**
     * Builds the share text and link once, then lets the chosen option use them. Every option
     * first writes the notice back into the adapter at position.
     */
    void showShareDialog(final int position, final NoticeItem notice) {
        String text = "";
        try {
            // The subject arrives Base64-encoded and is decoded back to text; if decoding fails,
            // the exception is printed and the share text stays empty.
            text = notice.getSchool() + "\n" + new String(Base64.decode(notice.getSubject().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String kakaoText = text;
        // The link is a decrypted base address followed by the notice's sequence id, so every
        // share target receives the same URL.
        String link = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + notice.getSequeceId();
        final CharSequence items[] = new CharSequence[]{"카카오톡", "밴드", "기타"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(getString(R.string.noti_share));
        final String finalLink = link;
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position2) {
                // 받은 item의 position을 가지고 분기 가능
                adapter.setData(position, notice);

                // position2 is the index into items: 0 and 1 pick the first two labels, and any
                // other index falls to the generic chooser.
                switch (position2) {
                    case 0: //카카오톡
                        // The template carries the share text and sets both the web and mobile-web
                        // URL to the same link, with a fixed button title.
                        TextTemplate params = TextTemplate.newBuilder(
                                kakaoText,
                                LinkObject.newBuilder().setWebUrl(finalLink)
                                        .setMobileWebUrl(finalLink)
                                        .build())
                                .setButtonTitle("소식 바로보기")
                                .build();

                        KakaoLinkService.getInstance().sendDefault(getActivity(), params, new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(ErrorResult errorResult) {
                                Logger.e(errorResult.toString());
                            }

                            @Override
                            public void onSuccess(final KakaoLinkResponse result) {
                                // 템플릿 밸리데이션과 쿼터 체크가 성공적으로 끝남. 톡에서 정상적으로 보내졌는지 보장은 할 수 없다. 전송 성공 유무는 서버콜백 기능을 이용하거나, 봇을 사용하여 확인할 수 있다.
                            }
                        });
                        break;
                    case 1://밴드
                        // A null launch intent means the target package is not installed, so the
                        // user is sent to its store page instead and the method returns.
                        Intent oIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.nhn.android.band");
                        if (oIntent == null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                            getActivity().startActivity(intent);
                            return;
                        } else {
                            String url = finalLink;
                            String encodedHelloWorld = null;
                            try {
                                // The text and link are joined and URL-encoded so newlines and
                                // Korean text survive as a query parameter; if encoding fails the
                                // parameter becomes the string "null".
                                encodedHelloWorld = URLEncoder.encode(kakaoText + "\n" + finalLink, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // text carries the encoded message and route carries the raw link.
                            final String bandUrl = "bandapp://create/post?text=" + encodedHelloWorld + "&route=" + url;
                            Uri uri = Uri.parse(bandUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                        }
                        break;
                    default: //기타
                        // Plain-text send intent: the share text goes in the subject and the link
                        // in the body, shown through the system chooser with the share title.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, kakaoText);
                        intent.putExtra(Intent.EXTRA_TEXT, finalLink);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.noti_share));
                        startActivity(chooser);
                        break;

                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Copies the notice into a ContentValues row for insertSosik, marking it as scrapped, not
     * liked and not from a push.
     */
    void saveNotice(final NoticeItem notice) {
        ContentValues values = new ContentValues();
        values.put("BOARD_KEY", notice.getBoard_key());
        values.put("SUBJECT", notice.getSubject());
        values.put("CONTENTS", notice.getContent());
        values.put("DATETIME", notice.getRegDate());
        values.put("SCHOOL_NAME", notice.getSchool());
        values.put("SCHOOL_LOGO", notice.getSchoolLogo());
        values.put("SCHOOL_CODE", notice.getSchoolCode());
        values.put("TYPE", notice.getBoardType());
        values.put("INPUT_DATE", notice.getInput_date());
        values.put("BOARD_NAME", notice.getBoard_name());
        values.put("BOARD_ID", notice.getBoard_id());
        values.put("CONTENT_TEXT", notice.getContent_text());
        values.put("IS_SCRAP", "TRUE");
        values.put("IS_LIKE", "FALSE");
        values.put("IS_PUSH", "F");
        // Attachment fields are flattened into pipe-joined strings, one entry per attachment, each
        // followed by "|"; two files "a.pdf" and "b.hwp" give FILE_NAME "a.pdf|b.hwp|".
        String attached_filename = "", attached_url = "", attached_type = "", attached_dt_from = "", attached_msg_group = "", attached_idx = "";
        try {
            // The loop length comes from the URL list, so every other attachment list must be at
            // least that long; a shorter list or a null list throws.
            for (int i = 0; i < notice.getAttachedUrl().size(); i++) {//배열내 개수만큼 반복
                attached_filename += notice.getAttachedFileName().get(i) + "|";
                attached_url += notice.getAttachedUrl().get(i) + "|";
                attached_type += notice.getAttachedType().get(i) + "|";
                attached_dt_from += notice.getAttachedDt_from().get(i) + "|";
                attached_msg_group += notice.getAttachedMsg_group().get(i) + "|";
                attached_idx += notice.getAttachedIdx().get(i) + "|";
            }
            // These puts run only if the whole loop succeeded, so on any exception the row is
            // inserted with no file columns at all.
            values.put("FILE_NAME", attached_filename);
            values.put("FILE_URL", attached_url);
            values.put("FILE_TYPE", attached_type);
            values.put("DT_FROM", attached_dt_from);
            values.put("MSG_GROUP", attached_msg_group);
            values.put("ATTACHED_IDX", attached_idx);
        } catch (Exception e) {
        }

        // The insert runs whether or not the attachment fields were added.
        databaseHelper.insertSosik(values);
    }

    /**
     * Writes one column, named by social, for the row matching board_key.
     */
    void updateBoardSocial(String board_key, String social, boolean on) {
        ContentValues values = new ContentValues();
        String state = "";
        // Booleans are stored as upper-case text, so true becomes "TRUE" and false "FALSE",
        // matching the flag style saveNotice writes.
        state = String.valueOf(on).toUpperCase();
        values.put(social, state);
        databaseHelper.updateBoardSocial(values, board_key);
    }

    /**
     * Lists only attachments of type "f" for download, then asks the server viewer endpoint about
     * the chosen one.
     */
    void showAttachmentDialog(final NoticeItem item) {

        ArrayList<String> list = new ArrayList<>();
        final ArrayList<String> list_url = new ArrayList<>();
        // Maps each dialog row back to its index in the full attachment lists. For types [i, f,
        // f], fileIndexes is [1, 2], so the second row reads entries at index 2.
        final ArrayList<Integer> fileIndexes = new ArrayList<>();
        for (int i = 0; i < item.getAttachedUrl().size(); i++) {
            // Comparison uses equals on the stored type, so a null type entry throws here.
            if (((String) item.getAttachedType().get(i)).equals("f")) {
                list.add(String.valueOf(item.getAttachedFileName().get(i)));
                list_url.add(String.valueOf(item.getAttachedUrl().get(i)));
                fileIndexes.add(i);
            }
        }

        // The item labels are the original file names, in the same order as list_url and
        // fileIndexes.
        final CharSequence items[] = list.toArray(new String[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                // 받은 item의 position을 가지고 분기 가능
                String fileName = "", encodedHelloWorld = "";
                try {
                    // Takes the text after the last '/' as the file name and URL-encodes it.
                    encodedHelloWorld = URLEncoder.encode(list_url.get(position).substring(list_url.get(position).lastIndexOf('/') + 1, list_url.get(position).length()), "utf-8");
                    fileName = encodedHelloWorld;
                    // URLEncoder encodes spaces as '+', which suits form data, not paths, so they
                    // are swapped for %20: "my file.pdf" becomes "my+file.pdf" and then
                    // "my%20file.pdf".
                    fileName = fileName.replace("+", "%20");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebuilds the URL with the encoded name in place of the raw one; if encoding
                // failed, fileName is empty and the name is removed from the URL.
                String fileUrl = list_url.get(position).replace(list_url.get(position).substring(list_url.get(position).lastIndexOf('/') + 1, list_url.get(position).length()), fileName);

                RequestParams params = new RequestParams();
                // list_url is indexed by dialog row, while the attachment lists are indexed
                // through fileIndexes.
                params.put("msg_group", (String) item.getAttachedMsg_group().get(fileIndexes.get(position)));
                params.put("idx", (String) item.getAttachedIdx().get(fileIndexes.get(position)));
                params.put("dt_from", (String) item.getAttachedDt_from().get(fileIndexes.get(position)));

                final String finalFileName = fileName;
                // JSON replies in either shape are only logged.
                ApiClient.post2("index.php", "viewer", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                        Log.e("파일뷰어", response.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                        Log.e("파일뷰어", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {

                        Log.e("파일뷰어", String.valueOf(errorResponse));
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        Log.e("파일뷰어", errorResponse.toString());
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, String res, Throwable t) {
                        // a non-JSON response opens the file in the web viewer
                        Log.e("파일뷰어", res.toString());
                        // The web viewer receives the encoded name, the rebuilt URL and the raw
                        // response body.
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("fileName", finalFileName);
                        intent.putExtra("fileUrl", fileUrl);
                        intent.putExtra("responseString", res);
                        startActivity(intent);
                    }


                });


                Log.e("asfsfa", fileUrl);
            }
        });

        // The dialog is created here and then handed to UiHelper.applyDialogStyle along with its
        // options.
        AlertDialog dialog = builder.create();
        UiHelper.applyDialogStyle(dialog, 4, true);

    }

    /**
     * Requests one page of board type "F" posts for the stored school codes and the saved member
     * id.
     */
    void loadPage(int page) {
        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("sc_code", schoolCodes);
        params.put("board_type", "F");
        // Row offset for the page: page 0 starts at 0, page 2 at 40.
        params.put("limit_start", page * 20);

        ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                Log.e("급식", response.toString());
                // An empty array changes nothing: no list is built and the adapter keeps its rows.
                if (response.length() > 0) {
                    // Each item is parsed in its own try block, so a JSONException skips only that
                    // item and the rest of the page still loads.
                    notices = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            NoticeItem item = new NoticeItem();
                            ArrayList<String> attachedFileName = new ArrayList<>();
                            ArrayList<String> attachedUrl = new ArrayList<>();
                            ArrayList<String> attachedType = new ArrayList<>();
                            ArrayList<String> attachedThumb = new ArrayList<>();
                            ArrayList<String> attachedIdx = new ArrayList<>();
                            ArrayList<String> attachedDtFrom = new ArrayList<>();
                            ArrayList<String> attachedMsgGroup = new ArrayList<>();

                            // The scrap table is queried again for every item and scanned from the
                            // start, with the cursor closed after each item.
                            Cursor cursorScrap = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");
                            item.setContent_text(object.getString("content_text"));
                            item.setSubject(object.getString("subject"));
                            item.setWriter(object.getString("writer"));
                            item.setContent(object.getString("content"));
                            item.setRegDate(object.getString("request_time"));
                            item.setSchoolLogo(object.getString("sc_logo"));
                            item.setSchool(object.getString("sc_name"));
                            item.setSchoolCode(object.getString("sc_code"));
                            item.setInput_date(object.getString("input_date"));
                            item.setBoardType(object.getString("board_type"));
                            // getInt and getString throw when a key is missing or of the wrong
                            // type, which drops the whole item.
                            item.setShareNum(object.getInt("wr_share"));
                            item.setContent_type(object.getString("content_type"));
                            item.setParsedText(object.getString("content"));

                            // Attachment parsing has its own try block: a missing "attached" key
                            // or a bad entry stops filling the lists but keeps the item, with
                            // whatever entries were added before the failure.
                            try {

                                JSONArray jsonArray = object.getJSONArray("attached");
                                int length = jsonArray.length();
                                for (int j = 0; j < length; j++) {
                                    attachedFileName.add(jsonArray.getJSONObject(j).getString("file_name_org"));
                                    attachedUrl.add(object.getJSONArray("attached").getJSONObject(j).getString("media_files"));
                                    attachedType.add(object.getJSONArray("attached").getJSONObject(j).getString("media_type"));
                                    try {
                                        // A thumbnail is read only for video-type entries; others
                                        // get the literal string "null", which keeps attachedThumb
                                        // aligned by index with the other lists.
                                        attachedThumb.add(attachedType.get(j).equals("v") ? object.getJSONArray("attached").getJSONObject(j).getString("thumb") : "null");
                                    } catch (Exception e) {

                                    }
                                    attachedIdx.add(object.getJSONArray("attached").getJSONObject(j).getString("idx"));
                                    attachedMsgGroup.add(object.getJSONArray("attached").getJSONObject(j).getString("msg_group"));
                                    attachedDtFrom.add(object.getJSONArray("attached").getJSONObject(j).getString("dt_from"));
                                }
                                item.settFileName(object.getJSONObject("attached").getString("file_name"));
                                item.setFileUrl(object.getJSONObject("attached").getString("media_files"));
                                item.settFileName(object.getJSONObject("attached").getString("file_name_org"));
                                item.setAttachedUrl(attachedUrl);
                            } catch (Exception e) {
                            }

                            // These board fields sit outside the attachment try block, so any of
                            // them missing drops the item.
                            item.setBoard_code(object.getString("board_code"));
                            item.setBoard_id(object.getString("board_id"));
                            item.setBoard_name(object.getString("board_name"));
                            item.setBoard_key(object.getString("board_key"));

                            // The lists are set even when empty, so later code sees empty lists
                            // rather than nulls for items without attachments.
                            item.setAttachedUrl(attachedUrl);
                            item.setAttachedFileName(attachedFileName);
                            item.setAttachedType(attachedType);
                            item.setAttachedIdx(attachedIdx);
                            item.setAttachedMsg_group(attachedMsgGroup);
                            item.setAttachedDt_from(attachedDtFrom);
                            item.setAttachedThumb(attachedThumb);

                            // The scrap flag is set only on a match; otherwise the item keeps
                            // NoticeItem's default.
                            item.setLike(false);
                            // A row is a match when its first column equals this post's board_key;
                            // the scan stops at the first match.
                            while (cursorScrap.moveToNext()) {
                                if (cursorScrap.getString(0).equals(object.getString("board_key"))) {
                                    item.setScrap(true);
                                    break;
                                }
                            }
                            cursorScrap.close();


                            item.setIspush("F");

                            // Any page that yields at least one item sets this to true.
                            hasMore = true;
                            notices.add(item);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The page's items are appended to the existing rows; onRefresh clears them
                    // first when starting over.
                    adapter.addData(notices);

                }
            }

            // A JSON object instead of an array signals a special result; "none" shows the no-data
            // view inflated against the RecyclerView's parent.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("result").equals("none")) {
                        adapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This overload handles replies that are not JSON, while the next one handles failures
            // whose body parsed as a JSON object.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Log.e("abcde", response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.e("abcdefg", String.valueOf(response));
            }


        });
    }

    /**
     * Splits subject on any of the delimiter characters and drops image tokens. The suffix checks
     * are case-sensitive, so "x.jpg" and "x.JPG" are dropped but "x.Jpg" is kept.
     */
    public List<String> splitUsingTokenizer(String subject, String delimiters) {
        StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
        // The initial capacity is the string length, an upper bound on the token count.
        ArrayList<String> arrTokens = new ArrayList<String>(subject.length());
        while (strTkn.hasMoreTokens()) {
            String temp = strTkn.nextToken();
            // Example: "a.pdf,b.png" with "," yields ["a.pdf"].
            if (!temp.endsWith("JPG") && !temp.endsWith("jpg") && !temp.endsWith("JPEG") && !temp.endsWith("jpeg") && !temp.endsWith("gif") && !temp.endsWith("GIF") && !temp.endsWith("BMP") && !temp.endsWith("bmp") && !temp.endsWith("PNG") && !temp.endsWith("png"))
                arrTokens.add(temp);
        }
        return arrTokens;
    }


    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz". A name with no dot gives the
     * whole string, because lastIndexOf returns -1 and the substring starts at 0.
     */
    public static String getExtension(String fileStr) {
        return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length());
    }


    //For update
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 111 with RESULT_OK is handled; any other result is ignored.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            NoticeItem item = (NoticeItem) data.getSerializableExtra("detail");

            // Replaces the row at selectedPosition with the returned "detail" item, so
            // selectedPosition must have been set to a valid row before that activity was started.
            adapter.setData(selectedPosition, item);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views inside it are wired in onActivityCreated, which runs
        // after this.
        View layout = inflater.inflate(R.layout.activity_school_diet, container, false);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_school_board, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a load-more is pending and enabled again in the
        // delayed task, so a refresh cannot start during that second.
        swipeRefresh.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once any page has set hasMore, this branch only ends load-more; further pages
                // come from EndlessScrollListener and onRefresh.
                if (hasMore) {
                    adapter.loadMoreEnd(true);
                } else {
                    page += 1;
                    loadPage(page);
                }
                swipeRefresh.setEnabled(true);
            }
        }, 1000);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the scrap item is handled here, by opening the scrap list; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_view_scrap:
                startActivity(new Intent(getActivity(), SchoolScrapActivity.class));
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Clearing the adapter first means the reloaded page 0 is appended to an empty list rather
        // than after the old rows.
        adapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting page lets both later scroll paths count up again from the first page.
                page = 0;
                loadPage(page);
                // The spinner stops as soon as the request is sent, not when its reply arrives.
                swipeRefresh.setRefreshing(false);
                adapter.setEnableLoadMore(true);//这里的作用是防止下拉刷新的时候还可以上拉加载

            }
        }, 500);
    }
}
