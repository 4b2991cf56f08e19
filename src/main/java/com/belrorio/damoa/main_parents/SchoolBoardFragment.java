/*
 * Shows a paged list of school board posts for the school codes stored in the local database, with
 * two tabs that switch between two board types. onCreateView reads the codes, wires the tabs,
 * pull-to-refresh and the adapter, then calls loadNotices. loadNotices turns JSON array replies
 * into NoticeItem objects, appends them to the adapter, and marks as scrapped any item whose board
 * key is already stored locally. The remaining methods serve single items: the share dialog, the
 * attachment download dialog, scrap saving and social-state updates. They write through the shared
 * databaseHelper or hand work to other apps and the system download manager, and the first load,
 * tabs and refresh all share the page and boardType fields.
 */
package com.belrorio.damoa.main_parents;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.notice.BoardListAdapter;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import common.app.util.outline.UiHelper;

public class SchoolBoardFragment extends BaseFragment implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    List<NoticeItem> notices;
    /**
     * Page index passed to loadNotices, which turns it into a row offset of page times 20;
     * onCreateView and onRefresh reset it to 0 before loading.
     */
    private int page = 0;
    int noticeCount;
    /**
     * loaded is set once any item is parsed or the server reports no more rows; loadFailed is set
     * by the network failure callback.
     */
    private boolean loaded, loadFailed;
    BoardListAdapter noticeAdapter;
    private List<String> schoolCodes, classCodes;
    Button homePageButton;
    /**
     * Board type sent as board_type; it starts on the value the first tab selects, so the initial
     * load matches the tab shown as active.
     */
    String boardType = "ETN";
    LinearLayout penTab, supportTab;
    ImageView penImage, supportImage;
    TextView penText, supportText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Both lists are rebuilt on every view creation, so codes reflect the database as it is
        // when the view is created.
        schoolCodes = new ArrayList<>();
        classCodes = new ArrayList<>();

        Cursor c = databaseHelper.selectAllSchoolCode();
        Cursor c2 = databaseHelper.selectAllClassCode();

        classCodes.clear();
        schoolCodes.clear();

        // Column 0 of each cursor row holds the code; an empty cursor simply leaves the list
        // empty.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                schoolCodes.add(c.getString(0));

            }
        }
        if (c2.getCount() > 0) {
            while (c2.moveToNext()) {
                classCodes.add(c2.getString(0));
            }
        }
        // Prefix each class code with the school code at the same position
        for (int i = 0; i < classCodes.size(); i++) {
            // Relies on the school cursor returning at least as many rows as the class cursor and
            // in matching order; for example school "S1" and class "03" at index 0 become "S103".
            // If there are fewer school codes, get(i) throws IndexOutOfBoundsException.
            classCodes.set(i, schoolCodes.get(i) + classCodes.get(i));
        }

        databaseHelper.selectAllSchoolList();


        View view = inflater.inflate(R.layout.fragment_jinro2, container, false);
        homePageButton = view.findViewById(R.id.home_page_btn);

        homePageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dream.pen.go.kr"));
                startActivity(intent);
            }
        });

        penImage = view.findViewById(R.id.pen_img);
        supportImage = view.findViewById(R.id.support_img);
        penText = view.findViewById(R.id.pen_text);
        supportText = view.findViewById(R.id.support_text);

        penTab = view.findViewById(R.id.pen_tr);
        penTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the adapter first keeps posts of the other board type from mixing with
                // the rows this tab is about to load.
                noticeAdapter.setNewData(null);
                boardType = "ETN";

                // Reuses the current page value instead of resetting it, so the new board type is
                // requested from that offset.
                loadNotices(page, boardType);

                // Only the colors and icons change here; the request above runs asynchronously, so
                // the tab styling updates before any data arrives.
                supportTab.setBackgroundResource(R.color.material_gray);
                supportImage.setImageResource(R.drawable.menu_round_off);
                supportText.setTextColor(getResources().getColor(R.color.grayText));

                penTab.setBackgroundResource(R.color.bluelight);
                penImage.setImageResource(R.drawable.house);
                penText.setTextColor(getResources().getColor(R.color.white));
            }
        });

        supportTab = view.findViewById(R.id.support_tr);
        supportTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the first tab's handler: clear the data, switch the type, reload, then
                // swap the highlighted styling.
                noticeAdapter.setNewData(null);
                boardType = "ETV";

                loadNotices(page, boardType);

                penTab.setBackgroundResource(R.color.material_gray);
                penImage.setImageResource(R.drawable.house_off);
                penText.setTextColor(getResources().getColor(R.color.grayText));

                supportTab.setBackgroundResource(R.color.bluelight);
                supportImage.setImageResource(R.drawable.menu_round);
                supportText.setTextColor(getResources().getColor(R.color.white));
            }
        });

        recyclerView = view.findViewById(R.id.recycler_jinro);
        swipeRefresh = view.findViewById(R.id.swipeLayout_jinro);

        swipeRefresh.setColorSchemeResources(R.color.color_primary,
                R.color.color_primary_light, R.color.color_highlight);

        // Pull-to-refresh calls onRefresh on this fragment, which reloads from page 0 after a
        // delay.
        swipeRefresh.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        page = 0;
        noticeAdapter = new BoardListAdapter(getActivity());
        noticeAdapter.setOnLoadMoreListener(this);
        // The auto-load threshold of 20 matches the 20-row step that loadNotices uses for
        // limit_start.
        noticeAdapter.setAutoLoadMoreSize(20);
        recyclerView.setAdapter(noticeAdapter);
        recyclerView.addOnItemTouchListener(new NoticeChildClickListener(this));

        // The first load happens here, after the adapter is attached, so the response callbacks
        // always find noticeAdapter set.
        loadNotices(page, boardType);


        return view;
    }

    void showShareDialog(final int position, final NoticeItem item) {

        String title = "";

        try {
            // The title is the school name, a newline, and the subject decoded from Base64 with
            // flag 0 (DEFAULT). If reading or decoding fails, the exception is only printed and
            // the title stays an empty string.
            title = item.getSchool() + "\n" + new String(Base64.decode(item.getSubject().getBytes("UTF-8"), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share link is a decrypted prefix followed by the item's sequence id. Every share
        // option below sends this same link.
        final String shareUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getSequeceId();

        // The order of these labels fixes the indices handled by the switch below: 0 and 1 pick a
        // specific app, and any other index falls to the generic send chooser.
        final CharSequence[] items = {"카카오톡", "밴드", "기타"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.logo_60);
        builder.setTitle(getString(R.string.noti_share));

        final String finalTitle = title;
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int item2) {

                // Writes the item back into its adapter slot before sharing, so the row at
                // position shows this item instance.
                SchoolBoardFragment.this.noticeAdapter.setData(position, item);

                switch (item2) {
                    case 0:
                        // Builds a text template whose web and mobile-web links both point at
                        // shareUrl, with a single button that opens it.
                        TextTemplate params = TextTemplate.newBuilder(finalTitle,
                                LinkObject.newBuilder().setWebUrl(shareUrl).setMobileWebUrl(shareUrl).build())
                                .setButtonTitle("소식 바로보기")
                                .build();
                        // Failures are only logged and success is ignored, so the user gets no
                        // feedback from this share path.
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

                        // A null launch intent for that package means the app is not installed.
                        boolean isBandInstalled = getActivity().getPackageManager().getLaunchIntentForPackage("com.nhn.android.band") != null;

                        if (!isBandInstalled) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                            getActivity().startActivity(marketIntent);
                            // Returning here opens the store page instead and skips the explicit
                            // dismiss call at the end of the handler.
                            return;
                        }

                        String text = null;
                        String route = shareUrl;

                        try {
                            // Title and link are URL-encoded together as one text parameter,
                            // because they are placed inside the query string of the app URI.
                            text = URLEncoder.encode(finalTitle + "\n" + shareUrl, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Uri uri = Uri.parse("bandapp://create/post?text=" + text + "&route=" + route);
                        Intent bandIntent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(bandIntent);

                        break;
                    default:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);

                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, finalTitle);
                        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        // Wrapping the intent in a chooser makes the system list every app that
                        // accepts plain text, under the share title.
                        intent = Intent.createChooser(intent, getString(R.string.noti_share));
                        startActivity(intent);
                        break;
                }

                dialog.dismiss();

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void loadNotices(final int pageNum, final String type) {
        RequestParams rp = new RequestParams();
        rp.put("mb_id", pref.getString("mb_id", ""));
        rp.put("sc_code", schoolCodes);
        rp.put("board_type",type);
        // limit_start is a row offset with 20 rows per page; for example page 2 gives 40.
        rp.put("limit_start", pageNum * 20);

        // The same handler receives either a JSON array of posts or a JSON object carrying a
        // result status. The library dispatches each to the matching onSuccess overload.
        ApiClient.post2("school_board.php", "message", rp, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                loadFailed = true;
                // An error shows the no-data view. On later pages it also tells the adapter that
                // loading more failed, so the rows already shown stay in place.
                noticeAdapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));

                if (pageNum != 0) {
                    noticeAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.e("공지사항", response.toString());

                // An empty array adds nothing and leaves the adapter unchanged; only a non-empty
                // reply creates a fresh notices list, which is appended with addData.
                if (response.length() > 0) {
                    notices = new ArrayList<>();

                    for (int n = 0; n < response.length(); n++) {
                        try {
                            JSONObject temp = response.getJSONObject(n);
                            NoticeItem item = new NoticeItem();

                            ArrayList<String> attahedFileNames = new ArrayList<>();
                            ArrayList<String> attahedFileUrls = new ArrayList<>();
                            ArrayList<String> attachedType = new ArrayList<>();
                            ArrayList<String> attachedThumb = new ArrayList<>();
                            ArrayList<String> attachedIdx = new ArrayList<>();
                            ArrayList<String> attachedDt_from = new ArrayList<>();
                            ArrayList<String> attachedMsg_group = new ArrayList<>();

                            // A fresh scrap cursor is opened for each item, scanned to the first
                            // match on board key, and closed at the end of this iteration.
                            Cursor c = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");

                            item.setContent_text(temp.getString("content_text"));
                            item.setSubject(temp.getString("subject"));
                            item.setWriter(temp.getString("writer"));
                            item.setContent(temp.getString("content"));
                            item.setRegDate(temp.getString("request_time"));
                            item.setSchoolLogo(temp.getString("sc_logo"));
                            item.setSchool(temp.getString("sc_name"));
                            item.setSchoolCode(temp.getString("sc_code"));
                            item.setInput_date(temp.getString("input_date"));
                            item.setBoardType(temp.getString("board_type"));
                            item.setShareNum(temp.getInt("wr_share"));
                            item.setParsedText(temp.getString("content"));
                            item.setParsedText(temp.getString("content"));
                            item.setContent(temp.getString("content"));
                            item.setContent_type(temp.getString("content_type"));

                            // Any exception in this block is swallowed. The item then keeps
                            // whatever attachment entries were added before the failure, and the
                            // setters after the block still run.
                            try {
                                JSONArray contentFiles = temp.getJSONArray("attached");

                                for (int m = 0; m < contentFiles.length(); m++) {
                                    attahedFileNames.add(contentFiles.getJSONObject(m).getString("file_name_org"));
                                    attahedFileUrls.add(temp.getJSONArray("attached").getJSONObject(m).getString("media_files"));
                                    attachedType.add(temp.getJSONArray("attached").getJSONObject(m).getString("media_type"));
                                    try {
                                        // Only entries of media type "v" get a thumbnail URL;
                                        // every other entry gets the literal string "null", so the
                                        // thumbnail list stays index-aligned with the other
                                        // attachment lists.
                                        attachedThumb.add(attachedType.get(m).equals("v") ? temp.getJSONArray("attached").getJSONObject(m).getString("thumb") : "null");
                                    } catch (Exception e) {
                                    }

                                    attachedIdx.add(temp.getJSONArray("attached").getJSONObject(m).getString("idx"));
                                    attachedMsg_group.add(temp.getJSONArray("attached").getJSONObject(m).getString("msg_group"));

                                    attachedDt_from.add(temp.getJSONArray("attached").getJSONObject(m).getString("dt_from"));

                                }

                                item.settFileName(temp.getJSONObject("attached").getString("file_name"));
                                item.setFileUrl(temp.getJSONObject("attached").getString("media_files"));
                            } catch (Exception e) {
                            }

                            item.setBoard_code(temp.getString("board_code"));
                            item.setBoard_id(temp.getString("board_id"));
                            item.setBoard_name(temp.getString("board_name"));
                            item.setBoard_key(temp.getString("board_key"));
                            item.setAttachedUrl(attahedFileUrls);
                            item.setAttachedFileName(attahedFileNames);
                            item.setAttachedType(attachedType);
                            item.setAttachedIdx(attachedIdx);
                            item.setAttachedMsg_group(attachedMsg_group);
                            item.setAttachedDt_from(attachedDt_from);
                            item.setAttachedThumb(attachedThumb);

                            item.setLike(false);

                            // Compares column 0 of each scrap row with this post's board_key. The
                            // first match marks the item as scrapped and ends the scan.
                            while (c.moveToNext()) {
                                if (c.getString(0).equals(temp.getString("board_key"))) {
                                    item.setScrap(true);
                                    break;
                                }
                            }
                            c.close();

                            loaded = true;
                            notices.add(item);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    noticeAdapter.addData(notices);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // A result of "none" means no rows. On page 0 only the empty view is shown; on
                    // later pages the adapter is also told loading has ended, and true is passed
                    // to loadMoreEnd.
                    if (response.getString("result").equalsIgnoreCase("none")) {
                        if (pageNum == 0) {
                            noticeAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));
                        } else {
                            loaded = true;
                            noticeAdapter.loadMoreEnd(true);
                            noticeAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The boardKey argument is not used; the key saved comes from the item itself.
     */
    static void saveScrap(SchoolBoardFragment fragment, NoticeItem item, String boardKey) { fragment.saveNotice(item); }

    private void saveNotice(NoticeItem scrapItem) {
        ContentValues recordValues = new ContentValues();
        // Column names must match the local table that insertSosik writes to; the values are
        // copied from the item one to one.
        recordValues.put("BOARD_KEY", scrapItem.getBoard_key());
        recordValues.put("SUBJECT", scrapItem.getSubject());
        recordValues.put("CONTENTS", scrapItem.getContent());
        recordValues.put("DATETIME", scrapItem.getRegDate());
        recordValues.put("SCHOOL_NAME", scrapItem.getSchool());
        recordValues.put("SCHOOL_LOGO", scrapItem.getSchoolLogo());
        recordValues.put("SCHOOL_CODE", scrapItem.getSchoolCode());
        recordValues.put("TYPE", scrapItem.getBoardType());
        recordValues.put("INPUT_DATE", scrapItem.getInput_date());
        recordValues.put("BOARD_NAME", scrapItem.getBoard_name());
        recordValues.put("BOARD_ID", scrapItem.getBoard_id());
        recordValues.put("CONTENT_TEXT", scrapItem.getContent_text());

        // New rows are always stored as scrapped, not liked and not pushed. The flags use
        // "TRUE"/"FALSE" text here but "F" for IS_PUSH.
        recordValues.put("IS_SCRAP", "TRUE");
        recordValues.put("IS_LIKE", "FALSE");
        recordValues.put("IS_PUSH", "F");

        String fileName = "";
        String url = "";
        String type = "";
        String dt_from = "";
        String msg_group = "";
        String idx = "";

        try {

            // Each attachment list is joined with a trailing "|" after every entry; for example
            // files a.pdf and b.jpg give "a.pdf|b.jpg|". The loop uses the URL list size as the
            // count for all six lists.
            for (int m = 0; m < scrapItem.getAttachedUrl().size(); m++) {
                fileName = fileName + scrapItem.getAttachedFileName().get(m) + "|";
                url = url + scrapItem.getAttachedUrl().get(m) + "|";
                type = type + scrapItem.getAttachedType().get(m) + "|";
                dt_from = dt_from + scrapItem.getAttachedDt_from().get(m) + "|";
                msg_group = msg_group + scrapItem.getAttachedMsg_group().get(m) + "|";
                idx = idx + scrapItem.getAttachedIdx().get(m) + "|";
            }

            // These puts sit inside the try, so if any list is shorter than the URL list the loop
            // throws and none of the file columns are stored, while the row is still inserted.
            recordValues.put("FILE_NAME", fileName);
            recordValues.put("FILE_URL", url);
            recordValues.put("FILE_TYPE", type);
            recordValues.put("DT_FROM", dt_from);
            recordValues.put("MSG_GROUP", msg_group);
            recordValues.put("ATTACHED_IDX", idx);

        } catch (Exception e) {
        }

        databaseHelper.insertSosik(recordValues);
    }

    private void downloadFile(String url, final String fileName) {
        // Removes line breaks from the name, because it is used both as the notification title and
        // as the file name in the public Downloads folder.
        final String tmpFileName = fileName.replaceAll("(\r\n|\r|\n|\n\r)", "");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        UiHelper.dmNotification(request, 3, tmpFileName, "Downloading file....", 1);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, tmpFileName);

        final DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id that the completion receiver compares against, because the
        // completion broadcast fires for every download in the system.
        final long downloadId = manager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The context is captured once so that unregistering later uses the same context that
        // registered the receiver.
        final Context receiverContext = getContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // Broadcasts for other downloads are ignored and leave the receiver registered; it
                // unregisters itself only when its own download completes.
                if (downloadId == ref) {
                    receiverContext.unregisterReceiver(this);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(ref);
                    Cursor c = manager.query(query);

                    int status = UiHelper.dmStatus(c, "status", "local_filename");

                    c.getInt(c.getColumnIndex("reason"));

                    // Only a successful status produces user feedback, a toast with the file name;
                    // paused, pending and other statuses do nothing.
                    if (status == DownloadManager.STATUS_PAUSED) {
                    } else if (status == DownloadManager.STATUS_PENDING) {
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        UiHelper.dmToast(new StringBuilder(), tmpFileName, "\r\n다운로드 완료", context, Toast.LENGTH_SHORT);
                    }
                }

            }
        };

        receiverContext.registerReceiver(receiver, filter);
    }

    void updateSocialState(String board_key, String target, final boolean flag) {
        ContentValues val = new ContentValues();
        // The flag is stored as upper-case text, so true becomes "TRUE" and false becomes "FALSE"
        // in the column named by target, matching the flags saveNotice writes.
        val.put(target, String.valueOf(flag).toUpperCase());
        databaseHelper.updateBoardSocial(val, board_key);
    }

    void showAttachedFileDialog(final NoticeItem item) {

        final ArrayList<String> list = new ArrayList<>();
        final ArrayList<String> list2 = new ArrayList<>();

        // Keeps only attachments of type "f". list holds display names and list2 holds URLs at the
        // same indices, so a dialog index selects both.
        for (int m = 0; m < item.getAttachedUrl().size(); m++) {

            if (item.getAttachedType().get(m).equals("f")) {

                list.add(String.valueOf(item.getAttachedFileName().get(m)));
                list2.add(String.valueOf(item.getAttachedUrl().get(m)));
            }

        }

        final CharSequence[] items = list.toArray(new String[list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                final int itemIndex) {

                String replace = "";
                try {
                    // URL-encodes only the last path segment and turns the encoder's "+" for
                    // spaces into "%20"; for example "my file.pdf" becomes "my%20file.pdf".
                    replace = URLEncoder.encode(list2.get(itemIndex).
                            substring(list2.get(itemIndex).
                                    lastIndexOf('/') + 1, list2.get(itemIndex).length()), "utf-8").replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Replaces the raw last segment in the URL with its encoded form and leaves the
                // rest of the path as it was.
                String url = list2.get(itemIndex).replace(list2.get(itemIndex).substring(list2.get(itemIndex).
                        lastIndexOf('/') + 1, list2.get(itemIndex).length()), replace);


                // The original display name, not the encoded segment, becomes the saved file name.
                downloadFile(url, list.get(itemIndex));

            }
        });

        AlertDialog ad = builder.create();
        UiHelper.adDisplay(ad, 4, true);
    }


    public static String getExtension(String src) {
        // Returns the text after the last dot; for example "a.tar.gz" gives "gz". With no dot,
        // lastIndexOf gives -1, so the whole string is returned.
        return src.substring(src.lastIndexOf(".") + 1, src.length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {

        // Load-more is turned off and the list cleared straight away, so the adapter asks for no
        // more pages while the refresh is pending.
        noticeAdapter.setEnableLoadMore(false);
        noticeAdapter.setNewData(null);

        // A Handler created without arguments posts to the current thread's looper, so the reload
        // runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                loadNotices(page, boardType);
                swipeRefresh.setRefreshing(false);
                noticeAdapter.setEnableLoadMore(false);
            }
        }, 1000);
    }


    public List<String> splitUsingTokenizer(String subject, String delimiters) {
        // Each character of delimiters acts as a separator, and empty tokens are never produced;
        // the initial capacity of subject.length() only sizes the list.
        StringTokenizer strTok = new StringTokenizer(subject, delimiters);
        List<String> listOfString = new ArrayList<String>(subject.length());
        while (strTok.hasMoreTokens()) {

            String extract = strTok.nextToken();

            // Drops tokens that end in the listed image extensions. Only all-lower and all-upper
            // forms are matched, so mixed case such as "Jpg" is kept; for example "a.pdf|b.png"
            // split on "|" gives ["a.pdf"].
            if (!extract.endsWith("JPG") && !extract.endsWith("jpg") && !extract.endsWith("JPEG") && !extract.endsWith("jpeg") && !extract.endsWith("gif") && !extract.endsWith("GIF") && !extract.endsWith("BMP") && !extract.endsWith("bmp") && !extract.endsWith("PNG") && !extract.endsWith("png")) {
                listOfString.add(extract);
            }
        }
        return listOfString;
    }

}
