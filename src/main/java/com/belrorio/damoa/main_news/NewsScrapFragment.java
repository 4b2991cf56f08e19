/*
 * Shows a paged, pull-to-refresh list of school board posts fetched from the server, letting the
 * user switch between two board types and share or open a post's attachments. The lifecycle builds
 * the views: onCreateView inflates the layout and wires the two tabs, then onActivityCreated reads
 * the stored school codes, sets up the RecyclerView and adapter, and asks loadNews for page 0.
 * loadNews posts the user id, school codes, board type and row offset, turns each JSON row into a
 * NewsItem, marks it scrapped when its board key is in the local scrap table, and appends it to
 * the adapter. The page counter, board type and hasData flag are shared by the tab handlers,
 * refresh, load-more and loadNews, so each path resets or advances them before fetching.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import common.app.ui.helper.UiHelper;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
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
 * Acts as the adapter's load-more listener and the swipe layout's refresh listener, so both
 * gestures end up in loadNews with the current page and boardType.
 */
public class NewsScrapFragment extends BaseFragment implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeLayout;
    /**
     * Filled once in onActivityCreated from column 0 of every stored school-code row and sent
     * unchanged as sc_code with each request.
     */
    private List<String> schoolCodes;
    RecyclerView recyclerView;
    NewsListAdapter adapter;
    List<NewsItem> newsList;
    NewsItem selectedNews;

    ImageView penImage, supportImage;
    TextView penText, supportText;
    LinearLayout penTab, supportTab;

    /**
     * Zero-based page index; loadNews turns it into a row offset of page times 20, and each tab
     * switch or refresh sets it back to 0.
     */
    int page = 0;
    /**
     * Starts false and becomes true once loadNews has added any parsed row; onLoadMoreRequested
     * reads it to choose between ending load-more and fetching the next page.
     */
    private boolean hasData = false;

    /**
     * Adapter position that onActivityResult overwrites with the returned item; -1 until something
     * sets it.
     */
    int clickedPosition = -1;
    /**
     * Board type sent as board_type; "NS" belongs to the support tab and "NSA" to the pen tab, so
     * the first load matches the support tab.
     */
    String boardType = "NS";

    public NewsScrapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is rebuilt each time the activity is created, so codes from an earlier pass are
        // not carried into the request.
        schoolCodes = new ArrayList<>();

        Cursor schoolCodeCursor = databaseHelper.selectAllSchoolCode();

        schoolCodes.clear();

        // An empty cursor leaves schoolCodes empty and the request then carries no school codes.
        if (schoolCodeCursor.getCount() > 0) {
            while (schoolCodeCursor.moveToNext()) {
                schoolCodes.add(schoolCodeCursor.getString(0));
            }
        }

        databaseHelper.selectAllSchoolList();
        // Views are looked up through the host activity, which works only after onCreateView has
        // inflated fragment_news_scrap into it.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.rv_news_scrap);
        swipeLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeLayout_news1);
        swipeLayout.setColorSchemeResources(R.color.color_primary,
                R.color.color_primary_light, R.color.color_highlight);
        swipeLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Counters are reset before the first fetch so a recreated fragment starts again at offset
        // 0.
        page = 0;
        recyclerView.setOnScrollListener(new EndlessScrollListener(this));
        hasData = false;

        // The adapter is created before loadNews runs, because the asynchronous success handler
        // appends rows to it.
        adapter = new NewsListAdapter(getActivity());
        adapter.setOnLoadMoreListener(this);
        // 20 matches the page size that loadNews uses for limit_start, so load-more fires once a
        // full page is on screen.
        adapter.setAutoLoadMoreSize(20);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new NewsListItemChildClickListener(this));

        // Fetches the first page of the default "NS" board; results arrive later on the response
        // handler.
        loadNews(page, boardType);
        recyclerView.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(final BaseItemAdapter adapter, final View view, final int position) {
            }
        });
    }

    /**
     * Builds a chooser dialog with three targets (the KakaoLink library, an external posting app,
     * and the system share sheet) that all send the same subject and link for the item at the
     * given position.
     */
    void showShareDialog(final int position, final NewsItem item) {

        String subject = "";
        try {
            // The subject is school name, a newline, then the post subject Base64-decoded with
            // default flags; any decoding error leaves subject as an empty string and sharing
            // still goes ahead.
            subject = item.getSchool() + '\n' +  new String(Base64.decode(item.getSubject().getBytes("UTF-8"), 0));
        } catch (Exception je) {
            je.printStackTrace();
        }

        // The link is a string decrypted by CommonUtil with the item's sequence id appended, and
        // every share target reuses this one value.
        final String text = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getSequeceId();

        final CharSequence[] items = {"카카오톡", "밴드", "기타"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(getString(R.string.noti_share));
        final String shareSubject = subject;
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // Writes the item back into its row before sharing so the list shows its current
                // state.
                adapter.setData(position, item);

                Intent share;

                switch (index) {
                    case 0:
                        // Builds a text template whose web and mobile-web links both point to the
                        // same link, with a button that opens the post; success and failure are
                        // only logged.
                        TextTemplate params = TextTemplate.newBuilder(shareSubject, LinkObject.newBuilder().setWebUrl(text)
                                .setMobileWebUrl(text).build())
                                .setButtonTitle("소식 바로보기")
                                .build();

                        KakaoLinkService.getInstance().sendDefault(getActivity(), params, new ResponseCallback<KakaoLinkResponse>() {
                            @Override
                            public void onFailure(ErrorResult errorResult) {
                                Log.e("KAKAO_API", "카카오링크 공유 실패: " + errorResult);
                            }

                            @Override
                            public void onSuccess(KakaoLinkResponse result) {
                                Log.i("KAKAO_API", "카카오링크 공유 성공");

                                // 성공 유무 확인 가능(Log에서 확인 가능)
                                Log.w("KAKAO_API", "warning messages: " + result.getWarningMsg());
                                Log.w("KAKAO_API", "argument messages: " + result.getArgumentMsg());
                            }
                        });
                        break;
                    case 1:
                        PackageManager packageManager = getActivity().getPackageManager();

                        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.nhn.android.band");
                        // When the app's package cannot be launched, the store page for that
                        // package opens instead and the method returns before dialog.dismiss() is
                        // reached.
                        if (launchIntent == null) {
                            Intent bandIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.nhn.android.band"));
                            getActivity().startActivity(bandIntent);
                            return;
                        } else {
                            String post = null;
                            try {
                                // The subject and link are joined with a newline and URL-encoded
                                // as UTF-8; an encoding error leaves post null and the URI then
                                // holds the text "null".
                                post = URLEncoder.encode(shareSubject + "\n" + text, "utf-8");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            Uri uri = Uri.parse("bandapp://create/post?text=" + post +"&route=" + text);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                        }

                        break;
                    default:
                        // Any index other than 0 or 1 falls here and sends plain text with the
                        // subject as EXTRA_SUBJECT and the link as EXTRA_TEXT through a system
                        // chooser.
                        share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        share.putExtra(Intent.EXTRA_TEXT, text);

                        Intent chooser = Intent.createChooser(share, getString(R.string.noti_share));
                        startActivity(chooser);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Requests one page of posts and either appends parsed items to the adapter or, when the
     * server answers with an object whose result is "none", sets the empty view. The offset is
     * page times 20, so page 2 asks for rows starting at 40.
     */
    void loadNews(int page, String boardType) {
        RequestParams params = new RequestParams();
        params.put("mb_id", this.pref.getString("mb_id", ""));
        // The whole list is passed as one parameter, which RequestParams sends as a repeated array
        // field.
        params.put("sc_code", schoolCodes);
        params.put("board_type", boardType);
        // Offset in rows, not pages; it must stay in step with the 20-row load-more size set in
        // onActivityCreated.
        params.put("limit_start", page * 20);

        ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("abcde", responseString.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                Log.e("abcdefg", String.valueOf(errorResponse));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("뉴스스크랩플레그먼트", response.toString());
                // An empty array adds nothing and leaves hasData unchanged.
                if (response.length() > 0) {
                    newsList = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            ArrayList<String> fileUrlList = new ArrayList<>();
                            ArrayList<String> fileNameList = new ArrayList<>();
                            ArrayList<String> fileTypeList = new ArrayList<>();
                            ArrayList<String> fileThumbList = new ArrayList<>();
                            ArrayList<String> attachedIdxList = new ArrayList<>();
                            ArrayList<String> attachedDtFromList = new ArrayList<>();
                            ArrayList<String> attachedMsgGroupList = new ArrayList<>();

                            JSONObject jsonObject = response.getJSONObject(i);
                            NewsItem newsItem = new NewsItem();

                            newsItem.setContent_text(jsonObject.getString("content_text"));
                            newsItem.setBoard_key(jsonObject.getString("board_key"));
                            newsItem.setSubject(jsonObject.getString("subject"));
                            newsItem.setContent(jsonObject.getString("content"));
                            newsItem.setRegDate(jsonObject.getString("request_time"));
                            newsItem.setSchoolLogo(jsonObject.getString("sc_logo"));
                            newsItem.setSchool(jsonObject.getString("sc_name"));
                            newsItem.setSchoolCode(jsonObject.getString("sc_code"));
                            newsItem.setBoardType(jsonObject.getString("board_type"));
                            newsItem.setBoard_key(jsonObject.getString("board_key"));
                            newsItem.setShareNum(jsonObject.getInt("wr_share"));
                            newsItem.setParsedText(jsonObject.getString("content"));
                            newsItem.setContent(jsonObject.getString("content"));
                            newsItem.setBoard_name(jsonObject.getString("board_name"));
                            newsItem.setContent_type(jsonObject.getString("content_type"));

                            try {
                                // Attachment arrays are filled in parallel so that index j refers
                                // to the same attachment in every list; saveToDatabase and
                                // showAttachmentDialog both depend on that alignment.
                                JSONArray fileArray = jsonObject.getJSONArray("attached");

                                for (int j = 0; j < fileArray.length(); j++) {
                                    fileNameList.add(fileArray.getJSONObject(j).getString("file_name_org"));
                                    fileUrlList.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("media_files"));
                                    fileTypeList.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("media_type"));
                                    try {
                                        // A thumbnail is read only for type "v"; other types store
                                        // the literal "null", and if reading it throws, nothing is
                                        // added for that attachment and the thumb list becomes
                                        // shorter than the others.
                                        fileThumbList.add(fileTypeList.get(j).equals("v") ? jsonObject.getJSONArray("attached").getJSONObject(j).getString("thumb") : "null");
                                    } catch (Exception ex) {
                                    }
                                    attachedIdxList.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("idx"));
                                    attachedMsgGroupList.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("msg_group"));
                                    attachedDtFromList.add(jsonObject.getJSONArray("attached").getJSONObject(j).getString("dt_from"));
                                }

                                newsItem.settFileName(jsonObject.getJSONObject("attached").getString("file_name"));
                                newsItem.setFileUrl(jsonObject.getJSONObject("attached").getString("media_files"));
                            } catch (Exception ex) {
                            }

                            newsItem.setAttachedUrl(fileUrlList);
                            newsItem.setAttachedFileName(fileNameList);
                            newsItem.setAttachedType(fileTypeList);
                            newsItem.setAttachedIdx(attachedIdxList);
                            newsItem.setAttachedMsg_group(attachedMsgGroupList);
                            newsItem.setAttachedDt_from(attachedDtFromList);
                            newsItem.setAttachedThumb(fileThumbList);
                            newsItem.setLike(false);

                            // Opens a new scrap-table query for every row and scans column 0 for
                            // this row's board key; the first match marks the item scrapped and
                            // stops the scan.
                            Cursor scrapCursor = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");
                            while (scrapCursor.moveToNext()) {
                                String itemBoardKey = scrapCursor.getString(0);
                                String shareTxt = scrapCursor.getString(7);
                                String shareSpanTxt = scrapCursor.getString(17);
                                // Board keys are compared as exact strings, so a match decides
                                // scrap state regardless of board type.
                                if (itemBoardKey.equals(jsonObject.getString("board_key"))) {
                                    newsItem.setScrap(true);
                                    break;
                                }
                            }
                            scrapCursor.close();

                            hasData = true;
                            newsList.add(newsItem);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Appends rather than replacing, which is why the tab switches and refresh
                    // clear the adapter with setNewData(null) before calling loadNews.
                    adapter.addData(newsList);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only an object answer with result "none" shows the empty layout; an object
                    // without "result" throws and is logged, and the list stays unchanged.
                    if (response.getString("result").equals("none")) {
                        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false);
                        adapter.setEmptyView(emptyView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes one row to the local news table, marked scrapped and not liked. Each attachment list
     * is flattened into a pipe-terminated string, so two files "a.pdf" and "b.hwp" are stored as
     * "a.pdf|b.hwp|".
     */
    void saveToDatabase(NewsItem newsItem) {
        ContentValues contentValues = new ContentValues();
        int i = 0;

        contentValues.put("BOARD_KEY", newsItem.getBoard_key());
        contentValues.put("SUBJECT", newsItem.getSubject());
        contentValues.put("CONTENTS", newsItem.getContent());
        contentValues.put("DATETIME", newsItem.getRegDate());
        contentValues.put("SCHOOL_NAME", newsItem.getSchool());
        contentValues.put("SCHOOL_LOGO", newsItem.getSchoolLogo());
        contentValues.put("SCHOOL_CODE", newsItem.getSchoolCode());
        contentValues.put("TYPE", newsItem.getBoardType());
        contentValues.put("INPUT_DATE", newsItem.getInput_date());
        contentValues.put("BOARD_NAME", newsItem.getBoard_name());
        contentValues.put("BOARD_ID", newsItem.getBoard_id());
        contentValues.put("CONTENT_TEXT", newsItem.getContent_text());
        // Flags are stored as the text "TRUE"/"FALSE", matching the upper-cased booleans written
        // by updateSocialState.
        contentValues.put("IS_SCRAP", "TRUE");
        contentValues.put("IS_LIKE", "FALSE");
        contentValues.put("IS_PUSH", "F");

        String fileName = "";
        String fileUrl = "";
        String fileType = "";
        String dtFrom = "";
        String msgGroup = "";
        String attachedIdx = "";

        try {
            // The loop count comes from the URL list; if another list is shorter, get throws, the
            // catch skips every file column, and the row is still inserted without attachment
            // data.
            while (i < newsItem.getAttachedUrl().size()) {
                fileName = fileName + (String) newsItem.getAttachedFileName().get(i) + "|";
                fileUrl = fileUrl + (String) newsItem.getAttachedUrl().get(i) + "|";
                fileType = fileType + (String) newsItem.getAttachedType().get(i) + "|";
                dtFrom = dtFrom + (String) newsItem.getAttachedDt_from().get(i) + "|";
                msgGroup = msgGroup + (String) newsItem.getAttachedMsg_group().get(i) + "|";
                attachedIdx = attachedIdx + (String) newsItem.getAttachedIdx().get(i) + "|";
                i++;
            }

            contentValues.put("FILE_NAME", fileName);
            contentValues.put("FILE_URL", fileUrl);
            contentValues.put("FILE_TYPE", fileType);
            contentValues.put("DT_FROM", dtFrom);
            contentValues.put("MSG_GROUP", msgGroup);
            contentValues.put("ATTACHED_IDX", attachedIdx);
        } catch (Exception e) {

        }
        databaseHelper.insertSosik(contentValues);
    }

    /**
     * Updates one flag column for a board key, storing the boolean as upper-case text, so true
     * becomes "TRUE".
     */
    void updateSocialState(String board_key, String columnName, boolean value) {
        ContentValues contentValues = new ContentValues();

        // String.valueOf(false).toUpperCase() gives "FALSE", which keeps the same format that
        // saveToDatabase writes.
        contentValues.put(columnName, String.valueOf(value).toUpperCase());

        databaseHelper.updateBoardSocial(contentValues, board_key);
    }


    /**
     * Queues a download into the public Downloads folder and registers a receiver that, when this
     * download finishes successfully, shows a completion message with the file name.
     */
    private void downloadFile(String url, String fileName) {
        // Removes CR and LF characters so the name can be used as a file name and as the
        // notification title; "report\n.pdf" becomes "report.pdf".
        final String cleanName = fileName.replaceAll("(\r\n|\r|\n|\n\r)", "");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        UiHelper.configureRequest(request, 3, cleanName, "Downloading file....", 1);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cleanName);

        final DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        // The id returned here is captured by the receiver, so completion broadcasts for other
        // downloads are ignored.
        final long downloadId = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // EXTRA_DOWNLOAD_ID defaults to -1, which never equals a real enqueue id.
                if (downloadId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);

                    Cursor cursor = downloadManager.query(query);
                    // The cursor's status column is read via UiHelper and compared against the
                    // DownloadManager status constants below.
                    int status = UiHelper.readDownloadStatus(cursor, "status", "local_filename");
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                    // Failed or pending statuses produce no message.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        UiHelper.showMessage(new StringBuilder(), cleanName, "\r\n다운로드 완료", context, 0);
                    }
                }
            }
        };

        // Registered on the fragment's context each time a download starts.
        getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Lists only attachments of type "f" and, when one is tapped, posts its msg_group, idx and
     * dt_from to the viewer endpoint; the failure-with-string path opens WebViewActivity with the
     * encoded name, encoded URL and response text.
     */
    void showAttachmentDialog(final NewsItem item) {
        final ArrayList<String> fileNames = new ArrayList<>();
        final ArrayList<String> urls = new ArrayList<>();
        final ArrayList<Integer> fileIndexes = new ArrayList<>();

        // fileIndexes maps dialog positions back to attachment indexes; with types ["p","f","f"]
        // it holds [1,2], so tapping the first entry uses attachment 1.
        for (int i = 0; i < item.getAttachedUrl().size(); i++) {
            if (((String) item.getAttachedType().get(i)).equals("f")) {
                fileNames.add(String.valueOf(item.getAttachedFileName().get(i)));
                urls.add(String.valueOf(item.getAttachedUrl().get(i)));
                fileIndexes.add(i);
            }
        }

        final CharSequence[] listItems = fileNames.toArray(new String[fileNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(listItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                String encodefileName = "";
                try {
                    // Takes the last path segment of the URL and encodes it as UTF-8, replacing
                    // "+" with "%20" so spaces read as "%20"; "my file.pdf" becomes
                    // "my%20file.pdf". An encoding error leaves the name empty.
                    encodefileName = URLEncoder.encode(urls.get(index).substring(urls.get(index).lastIndexOf('/') + 1, urls.get(index).length()), "utf-8").replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // String.replace swaps every occurrence of the raw segment for the encoded one, so
                // a URL whose directory part contains the same text is changed there too.
                final String encodeFileUrl = urls.get(index).replace(urls.get(index).substring(urls.get(index).lastIndexOf('/') + 1, urls.get(index).length()), encodefileName);

                final String fileName = encodefileName;
                // Types are read through fileIndexes, since the dialog index counts only the
                // filtered "f" entries.
                if (((String) item.getAttachedType().get(fileIndexes.get(index))).equals("f")) {

                    RequestParams params = new RequestParams();
                    // The three request values come from the same attachment index, keeping them
                    // aligned with the parallel lists built in loadNews.
                    params.put("msg_group", (String) item.getAttachedMsg_group().get(fileIndexes.get(index)));
                    params.put("idx", (String) item.getAttachedIdx().get(fileIndexes.get(index)));
                    params.put("dt_from", (String) item.getAttachedDt_from().get(fileIndexes.get(index)));

                    // Only the failure-with-string callback opens the viewer; every other callback
                    // just logs.
                    ApiClient.post2("index.php", "viewer", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("파일뷰어", responseString.toString());
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("fileName", fileName);
                            intent.putExtra("fileUrl", encodeFileUrl);
                            intent.putExtra("responseString", responseString);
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
                    Log.e("asfsfa", encodeFileUrl);
                } else if (((String) item.getAttachedType().get(fileIndexes.get(index))).equals("p")) {
                    downloadFile(urls.get(index), fileNames.get(index));
                }
            }

        });

        UiHelper.showDialog(builder.create(), 4, true);
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz"; with no dot lastIndexOf is -1
     * and the whole string comes back.
     */
    public static String getExtension(String uri) {
        int dot = uri.lastIndexOf(".");
        return uri.substring(dot + 1, uri.length());
    }


    /**
     * Splits oriString on any of the characters in param and drops tokens ending in common image
     * extensions in either all-lower or all-upper case. With splitType "url" each kept token is
     * prefixed with the board's upload path, so "x.pdf|y.jpg" split on "|" keeps only x.pdf.
     */
    public List<String> splitUsingTokenizer(String oriString, String param, String splitType, String boardId) {
        StringTokenizer st = new StringTokenizer(oriString, param);
        // The capacity is the character count of the input, which is only a sizing hint and does
        // not limit the result.
        List<String> list = new ArrayList<>(oriString.length());

        while (st.hasMoreTokens()) {
            String item = st.nextToken();
            // The check is case-sensitive per spelling, so a mixed-case ending such as ".Jpg" is
            // kept.
            if (!item.endsWith("JPG") && !item.endsWith("jpg") && !item.endsWith("JPEG") && !item.endsWith("jpeg") && !item.endsWith("gif") && !item.endsWith("GIF") && !item.endsWith("BMP") && !item.endsWith("bmp") && !item.endsWith("PNG") && !item.endsWith("png")) {
                if (splitType.equals("url")) {
                    item = "http://www.edu-office.example/upload_data/board_data/" + boardId + "/" + item;
                }

                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 with RESULT_OK carries the updated item under "detail", which replaces
        // the row at clickedPosition.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            NewsItem item = (NewsItem) data.getSerializableExtra("detail");
            this.adapter.setData(this.clickedPosition, item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the scrap-view menu entry.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_school_board, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_scrap, container, false);

        penImage = (ImageView) view.findViewById(R.id.pen_img);
        supportImage = (ImageView) view.findViewById(R.id.support_img);
        penText = (TextView) view.findViewById(R.id.pen_text);
        supportText = (TextView) view.findViewById(R.id.support_text);

        supportTab = (LinearLayout) view.findViewById(R.id.support_tr);
        // Switching tabs clears the list, sets the board type, and reloads from the first page
        // before updating the tab colors and icons.
        supportTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching tabs clears the list and reloads the other board from its first page.
                adapter.setNewData(null);
                // The support tab maps to board type "NS".
                boardType = "NS";
                page = 0;
                loadNews(page, boardType);
                penTab.setBackgroundResource(R.color.material_gray);
                penImage.setImageResource(R.drawable.house_off);
                penText.setTextColor(getResources().getColor(R.color.grayText));
                supportTab.setBackgroundResource(R.color.bluelight);
                supportImage.setImageResource(R.drawable.menu_round);
                supportText.setTextColor(getResources().getColor(R.color.white));

            }
        });

        penTab = (LinearLayout) view.findViewById(R.id.pen_tr);
        penTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.setNewData(null);
                // The pen tab maps to board type "NSA" and then styles itself as the selected tab.
                boardType = "NSA";
                page = 0;
                loadNews(page, boardType);
                supportTab.setBackgroundResource(R.color.material_gray);
                supportImage.setImageResource(R.drawable.menu_round_off);
                supportText.setTextColor(getResources().getColor(R.color.grayText));
                penTab.setBackgroundResource(R.color.bluelight);
                penImage.setImageResource(R.drawable.house);
                penText.setTextColor(getResources().getColor(R.color.white));

            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Constructs a NewsListAdapter on the current context and calls releasePlayer on it;
        // onPause and onStop do the same.
        NewsListAdapter adapter2 = new NewsListAdapter(getContext());
        adapter2.releasePlayer();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while the delayed load is pending so a refresh cannot reset
        // page during it, and it is re-enabled inside the Runnable.
        swipeLayout.setEnabled(false);
        this.recyclerView.postDelayed(new Runnable() {
            public void run() {
                // Once any row has been loaded, hasData is true, and this branch ends load-more
                // instead of advancing page and fetching.
                if (hasData) {
                    adapter.loadMoreEnd(true);
                } else {
                    page++;
                    loadNews(page, boardType);
                }

                swipeLayout.setEnabled(true);
            }
        }, 1000);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view_scrap:
                startActivity(new Intent(getActivity(), NewsScrapActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NewsListAdapter adapter2 = new NewsListAdapter(getContext());
        adapter2.releasePlayer();
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while the list is empty so the adapter does not ask for a next
        // page during the one-second delay before page 0 is refetched.
        this.adapter.setEnableLoadMore(false);
        this.adapter.setNewData(null);

        // After one second page is reset to 0 and the current board reloads; the spinner is
        // stopped right away instead of waiting for the network response.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                page = 0;
                loadNews(page, boardType);
                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player through a new NewsListAdapter built on the current context.
        NewsListAdapter adapter2 = new NewsListAdapter(getContext());
        adapter2.releasePlayer();
    }
}
