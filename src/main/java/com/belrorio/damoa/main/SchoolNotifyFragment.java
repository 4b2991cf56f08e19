/*
 * Shows a paged, pull-to-refresh list of notices for the schools saved in the local database,
 * fetched from the server 15 at a time. onActivityCreated reads the school codes, connects the
 * RecyclerView, adapter and swipe layout, and requests page 0. onLoadMoreRequested and onRefresh
 * then call loadNotices through the shared page and lastPage fields. Row taps go to
 * SchoolNoticeClickListener, which calls back into the share and attachment dialogs or opens the
 * detail screen, and onActivityResult puts the edited notice back into its row. Downloads go
 * through the system DownloadManager, and a receiver shows a toast when a download finishes.
 */
package com.belrorio.damoa.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.belrorio.damoa.notice.BoardListAdapter;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolScrapActivity;
import common.outline.helper.ui.UiHelper;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolNotifyFragment extends BaseFragment implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener
{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Package-private so that SchoolNoticeClickListener can read rows and the share dialog can
     * refresh a single row.
     */
    BoardListAdapter adapter;
    private boolean loadFailed;
    /**
     * Zero-based page index; loadNotices turns it into a server offset of page * 15.
     */
    private int page = 0;
    /**
     * Set when a page returns fewer than 15 rows or the server answers "none"; onLoadMoreRequested
     * then ends paging instead of requesting more.
     */
    private boolean lastPage = false;
    private List<String> schoolCodes;
    List<NoticeItem> notices;
    /**
     * Row opened in the detail screen, -1 until a notice is tapped; onActivityResult writes the
     * returned item into this position.
     */
    int clickedPosition = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        schoolCodes = new ArrayList<>();

        // The first column of each row is taken as a school code. An empty result leaves the list
        // empty, which loadNotices shows as the no-data view without calling the server.
        Cursor request = databaseHelper.selectAllSchoolCode();

        schoolCodes.clear();

        if (request.getCount() > 0)
        {
            while (request.moveToNext())
            {
                schoolCodes.add(request.getString(0));
            }
        }

        // These views are looked up through the activity, not the fragment's own view, so they
        // must be in the activity's hierarchy by the time onActivityCreated runs.
        recyclerView = getActivity().findViewById(R.id.rv_notify);

        swipeLayout = getActivity().findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Paging starts over each time the activity is created, so a rebuilt fragment requests
        // offset 0 again.
        page = 0;
        lastPage = false;
        adapter = new BoardListAdapter(getActivity());
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(12);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new SchoolNoticeClickListener(this));

        // Called only after the adapter, its load-more listener and the tap listener are in place,
        // so the response callbacks always have an adapter to fill.
        loadNotices(page);

        recyclerView.addOnItemTouchListener(new SimpleItemChildClickListener()
        {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, final int position)
            {
            }
        });
    }

    void showShareDialog(final int position, final NoticeItem item)
    {
        // The title puts the school name and subject on two lines. routeUrl joins the prefix
        // returned by CommonUtil.decryptString with the notice's content value.
        final String title = item.getSchool() + "\n" + item.getSubject();
        final String routeUrl = CommonUtil.decryptString("C993D9D46982B6B48F117CCA73966481571AA54D82F7E3F3A63298547C82460909D9D86291FE25BF9B1269ABCE76B28A") + item.getContent();

        // The chosen index is used in the switch below: 0 sends a Kakao link, 1 posts through the
        // app checked by package name, and anything else opens the system share chooser.
        CharSequence[] items = {"카카오톡", "밴드", "기타"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.logo_60);

        builder.setTitle(getString(R.string.noti_share));
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Every option first sets wr_share to "true" for this board key, raises the
                // in-memory share count by one and redraws the row. This happens even when the
                // user is then sent to the store page.
                String updateSql = "UPDATE SOSIK SET " + "wr_share" + "=? WHERE BOARD_KEY=?";

                getActivity().openOrCreateDatabase("Busan_Damoa.db", Context.MODE_PRIVATE, null)
                        .execSQL(updateSql, new Object[]{String.valueOf(true), item.getBoard_key()});

                item.setShareNum(item.getShareNum() + 1);

                adapter.setData(position, item);

                switch (which)
                {
                    case 0:
                    {


                        // The feed content uses the title with no image, and its single button
                        // opens routeUrl on both web and mobile web.
                        FeedTemplate params = FeedTemplate
                                .newBuilder(ContentObject.newBuilder(title,
                                        null,
                                        LinkObject.newBuilder().setWebUrl("https://developers.kakao.com")
                                                .setMobileWebUrl("https://developers.kakao.com").build())
                                        .build())

                                .addButton(new ButtonObject("소식 바로보기", LinkObject.newBuilder().setWebUrl(routeUrl)
                                        .setMobileWebUrl(routeUrl)
                                        .setAndroidExecutionParams("key1=value1")
                                        .setIosExecutionParams("key1=value1")
                                        .build()))
                                .build();


                        Map<String, String> serverCallbackArgs = new HashMap<String, String>();
                        serverCallbackArgs.put("user_id", "${current_user_id}");
                        serverCallbackArgs.put("product_id", "${shared_product_id}");

                        KakaoLinkService.getInstance().sendDefault(getActivity(), params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>()
                        {
                            @Override
                            public void onFailure(ErrorResult errorResult)
                            {
                                // Failures are only logged and successes do nothing, so the user
                                // gets no feedback from this callback.
                                Logger.e(errorResult.toString());
                            }

                            @Override
                            public void onSuccess(KakaoLinkResponse result)
                            {

                            }
                        });
                    }
                    break;
                    case 1:
                        String param = null;
                        String route = routeUrl;
                        PackageManager packageManager = getActivity().getPackageManager();
                        // When the package has no launch intent, the app is treated as not
                        // installed: its store page opens and the method returns before
                        // dialog.dismiss().
                        if (packageManager.getLaunchIntentForPackage("com.nhn.android.band") == null)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.nhn.android.band"));
                            getActivity().startActivity(intent);
                            return;
                        }

                        try
                        {

                            // Title and link are URL-encoded together as the post text. If
                            // encoding throws, param stays null and goes into the URI as it is.
                            // The route value is appended without encoding.
                            param = URLEncoder.encode(title + "\n" + routeUrl, "utf-8");
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        Uri uri = Uri.parse("bandapp://create/post?text=" + param + "&route=" + route);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);

                        break;
                    default:
                        // The fallback sends plain text through a chooser, with the title as the
                        // subject and routeUrl as the body.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, routeUrl);

                        Intent chooser = Intent.createChooser(shareIntent, getString(R.string.noti_share));
                        startActivity(chooser);
                }

                dialog.dismiss();
            }
        });

        builder.show();

    }

    void showAttachDialog(final NoticeItem item)
    {
        // Names and URLs are parallel "|"-separated lists, and the chosen index picks the same
        // position in both, so they must have the same count and order. StringTokenizer drops
        // empty entries, so "a||b" yields two names.
        final List<String> requestFileName = splitUsingTokenizer(item.getFileName(), "|");
        final List<String> requestFileUrl = splitUsingTokenizer(item.getFileUrl(), "|");

        CharSequence[] items = requestFileName.toArray(new String[requestFileName.size()]);

        UiHelper helper = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.download_attached));
        builder.setIcon(R.drawable.logo_60);
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The tapped index selects both the URL to fetch and the name to save it under.
                downloadFile(requestFileUrl.get(which), requestFileName.get(which));
            }
        });

        AlertDialog alertDialog = builder.create();

        helper.showDialog(alertDialog, 4, true);
    }

    private void downloadFile(String uRl, String filename)
    {
        DownloadManager downloadManager;
        UiHelper helper = null;

        // Line breaks are removed, then only the text after the last slash or backslash is kept.
        // For example, "docs/report\n.pdf" becomes "docs/report.pdf" and then "report.pdf".
        final String fileName = lastPathSegment(filename.replaceAll("(\r\n|\r|\n|\n\r)", ""));

        Uri uri2 = Uri.parse(uRl);
        DownloadManager.Request request = new DownloadManager.Request(uri2);
        helper.setupRequest(request, 3, fileName, "Downloading file....", 1);
        // The file is saved in the public Downloads folder under the cleaned name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        IntentFilter filterm = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        final UiHelper finalHelper = helper;
        // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so the receiver compares the
        // broadcast's id with the one enqueue returned and reacts only to its own file.
        BroadcastReceiver br = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // A broadcast without the id extra reads as -1, which does not match the enqueued
                // id and is ignored.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (downloadId == id)
                {

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor c = downloadManager.query(query);

                    int status = finalHelper.readStatus(c, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME);
                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

                    // Only a successful download shows a toast with the file name. Paused,
                    // pending, running and failed states are left without any message.
                    switch (status)
                    {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:

                            finalHelper.showMessage(new StringBuilder(), fileName, "\r\n다운로드 완료", context, Toast.LENGTH_SHORT);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            break;
                    }
                }
            }
        };
        getContext().registerReceiver(br, filterm);
    }

    private void loadNotices(final int page)
    {
        // Offset of the first row for this page; for example, page 2 asks for rows starting at 30.
        int start = page * 15;
        // With no saved schools there is nothing to ask for, so the no-data view is shown and no
        // request is sent.
        if (schoolCodes.size() == 0)
        {
            View emptyView = getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false);
            adapter.setEmptyView(emptyView);
            return;
        }

        // A new list for each request, so addData appends only this page's rows.
        notices = new ArrayList<>();

        RequestParams params = new RequestParams();

        // The request sends the stored member id (empty if unset), the full list of school codes,
        // board type 10 and the row offset.
        params.put("mb_id", pref.getString("mb_id", ""));

        params.put("scode", schoolCodes);

        params.put("board_type", 10);

        params.put("start", start);

        ApiClient.post("get_schoolnews_main.php", "message",
                params, new JsonHttpResponseHandler()
                {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        // A failed first page leaves the list as it was; only later pages tell the
                        // adapter that load-more failed so it can offer a retry.
                        loadFailed = true;
                        if (page != 0)
                        {
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response)
                    {
                        // An array reply holds one notice per element. Any missing field makes
                        // getString or getInt throw, which abandons the whole page: nothing is
                        // added and load-more is not marked complete.
                        try
                        {
                            int length = response.length();
                            if (length > 0)
                            {
                                for (int i = 0; i < length; i++)
                                {
                                    JSONObject object = response.getJSONObject(i);

                                    NoticeItem notice = new NoticeItem();
                                    notice.setSubject(object.getString("subject"));
                                    notice.setRegDate(object.getString("datetime"));
                                    notice.setSchool(object.getString("school_name"));
                                    notice.setSchoolCode(object.getString("sc_code"));
                                    notice.setContent(object.getString("content"));
                                    notice.setSchoolLogo(object.getString("cr_logo"));

                                    notice.settFileName(object.getString("file_name"));
                                    notice.setFileUrl(object.getString("file_url"));
                                    notice.setBoardType(object.getString("board_type"));
                                    notice.setParsedText(object.getString("par_text"));
                                    notice.setParsedImage(object.getString("par_img"));

                                    notice.setLikeNum(object.getInt("wr_like"));
                                    notice.setScrapNum(object.getInt("wr_scrap"));
                                    notice.setShareNum(object.getInt("wr_share"));

                                    notices.add(notice);
                                }

                                adapter.addData(notices);

                                adapter.loadMoreComplete();
                                // A short page ends paging; for example, 9 rows out of the 15
                                // requested sets lastPage.
                                if (length < 15)
                                {
                                    lastPage = true;
                                }
                            } else
                            {
                                lastPage = true;
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        try
                        {
                            // An object reply with result "none" means there are no rows: on page
                            // 0 the no-data view is shown, and on later pages paging ends. Any
                            // other result value is ignored.
                            String res = response.getString("result");

                            if (res.equalsIgnoreCase("none"))
                            {
                                if (page == 0)
                                {
                                    View emptyView = getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) recyclerView.getParent(), false);
                                    adapter.setEmptyView(emptyView);
                                } else
                                {
                                    lastPage = true;
                                    adapter.loadMoreEnd(true);
                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static String lastPathSegment(String name)
    {
        // Keeps the text after the last slash or backslash; when neither is present the index is
        // -1, so the whole name is kept.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);

        // A name made only of dots, or an empty one, is turned into underscores plus one more
        // underscore: ".." becomes "___" and "" becomes "_".
        if (base.matches("\\.*"))
        {
            base = base.replace('.', '_') + "_";
        }

        return base;
    }

    public static String getExtension(String uri)
    {
        // Returns the text after the last dot, for example "pdf" from "a/b.pdf". With no dot the
        // index is -1 and the whole string comes back.
        int dot = uri.lastIndexOf(".");

        return uri.substring(dot + 1, uri.length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 111 matches the detail screen launched by the click listener. The returned
        // notice, with any like or scrap changes, replaces the row at clickedPosition.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK)
        {
            NoticeItem notice = (NoticeItem) data.getSerializableExtra("detail");

            adapter.setData(clickedPosition, notice);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Required so the system calls onCreateOptionsMenu, which adds the scrap-view menu item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_school_board, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.fragment_school_notify, container, false);
    }

    @Override
    public void onLoadMoreRequested()
    {
        // Pull-to-refresh is turned off during the delayed load so a refresh cannot reset page
        // while it is being advanced. It is turned back on once the request is sent, not when the
        // response arrives.
        swipeLayout.setEnabled(false);

        // After a one-second delay, either the end of the list is signalled or the next page is
        // requested.
        recyclerView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (lastPage)
                {
                    adapter.loadMoreEnd(true);
                } else
                {
                    page++;
                    loadNotices(page);
                }
                swipeLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_view_scrap:
                startActivity(new Intent(getActivity(), SchoolScrapActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh()
    {
        // Load-more is switched off and the list cleared at once. After one second paging restarts
        // from page 0, and the spinner stops when the request is sent rather than when it answers.
        adapter.setEnableLoadMore(false);

        adapter.setNewData(null);

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                page = 0;
                lastPage = false;

                loadNotices(page);

                swipeLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    /**
     * Each character of delimiters acts as a separator, and runs of separators produce no empty
     * tokens. For example, "a.pdf|b.hwp" split on "|" gives [a.pdf, b.hwp]. The list's starting
     * capacity is the string's length.
     */
    public ArrayList<String> splitUsingTokenizer(String subject, String delimiters)
    {
        StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
        ArrayList<String> arrTkn = new ArrayList<String>(subject.length());

        while (strTkn.hasMoreTokens()) arrTkn.add(strTkn.nextToken());

        return arrTkn;
    }
}
