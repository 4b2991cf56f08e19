/*
 * Shows a two-tab screen for parents: one tab is a paginated lecture list fetched from the server,
 * the other a fixed web page inside a WebView, and the web tab is shown first. loadLectures sends
 * the member id and a start offset of page × 15. It appends parsed TrainingItem rows to
 * lectureAdapter and sets noMoreData when a page returns fewer than 15 rows, none at all, or a
 * result of none. onLoadMoreRequested moves pageIndex forward while more data is expected, and
 * onRefresh clears the list and starts again at page 0. LectureItemClickListener reads
 * lectureAdapter and writes selectedPosition when a row is tapped.
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.BaseItemAdapter.LoadMoreListener;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraningParentsFragment extends BaseFragment implements LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Zero-based page number; loadLectures turns it into a row offset of pageIndex × 15.
     */
    private int pageIndex = 0;
    LinearLayout supportTab;
    LinearLayout penTab;
    TextView supportText,penText;
    ProgressBar progressBar;
    ImageView penImage,supportImage;
    /**
     * Set when a page comes back short or empty, or when a later page reports none;
     * onLoadMoreRequested then stops paging until onRefresh clears the flag.
     */
    private boolean noMoreData;
    private boolean loadFailed;
    private SwipeRefreshLayout swipeRefresh;
    TraningListAdapter lectureAdapter;
    /**
     * Row last tapped, written by LectureItemClickListener just before it opens the detail screen.
     */
    int selectedPosition;
    private RecyclerView recyclerView;
    WebView webView;
    /**
     * Replaced on every loadLectures call, so it holds only the rows of the latest page before
     * they are appended to the adapter.
     */
    private List<TrainingItem> lectureList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_traning_parents, container, false);
        penImage = rootView.findViewById(R.id.pen_img);
        supportImage = rootView.findViewById(R.id.support_img);
        penText = rootView.findViewById(R.id.pen_text);
        supportText = rootView.findViewById(R.id.support_text);
        recyclerView = rootView.findViewById(R.id.rv_traning);
        swipeRefresh = rootView.findViewById(R.id.swipeLayout_traning);
        swipeRefresh.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reset so that a recreated view starts the list from the first page again.
        pageIndex = 0;
        lectureAdapter = new TraningListAdapter(getActivity());
        lectureAdapter.openLoadAnimation();
        lectureAdapter.setOnLoadMoreListener(this);
        lectureAdapter.setAutoLoadMoreSize(12);
        recyclerView.setAdapter(lectureAdapter);
        recyclerView.addOnItemTouchListener(new LectureItemClickListener(this));
        // Page 0 (offset 0) is fetched right away, even though the lecture tab starts hidden
        // further down.
        loadLectures(pageIndex);
        recyclerView.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {

            }
        });

        penTab = rootView.findViewById(R.id.pen_tr);
        webView = rootView.findViewById(R.id.support_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);                // 캐시사용

        webSettings.setSupportZoom(false);              // 줌 표시 안함.
        webSettings.setBuiltInZoomControls(false);      // 내장 줌 표시 안함.
        webSettings.setDisplayZoomControls(false);      // 둑소줌 표시 안함.
        webSettings.setJavaScriptEnabled(true);         // 자바스크립트 허용.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // This client hides the WebView while a page loads and shows it again, with the progress
        // bar turned off, once loading finishes.
        SharchplusWebViewClient sharchplusWebViewClient = new SharchplusWebViewClient();
        webView.setWebViewClient(sharchplusWebViewClient);

        // Switches to the lecture list by hiding the WebView and progress bar and marking the pen
        // tab active. It uses supportTab, which is only assigned further down, so it relies on
        // clicks arriving after onCreateView has finished.
        penTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                supportTab.setBackgroundResource(R.color.material_gray);
                supportImage.setImageResource(R.drawable.menu_round_off);
                supportText.setTextColor(getResources().getColor(R.color.grayText));
                penTab.setBackgroundResource(R.color.bluelight);
                penImage.setImageResource(R.drawable.house);
                penText.setTextColor(getResources().getColor(R.color.white));

            }
        });
        supportTab = rootView.findViewById(R.id.support_tr);

        // Switches to the web tab; the cache is cleared and the page reloaded on every click, and
        // the progress bar stays up until onPageFinished hides it.
        supportTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefresh.setVisibility(View.GONE);

                webView.clearCache(true);
                webView.loadUrl("http://parents.example/sub02/alist.php");
                progressBar.setVisibility(View.VISIBLE);
                penTab.setBackgroundResource(R.color.material_gray);
                penImage.setImageResource(R.drawable.house_off);
                penText.setTextColor(getResources().getColor(R.color.grayText));
                supportTab.setBackgroundResource(R.color.bluelight);
                supportImage.setImageResource(R.drawable.menu_round);
                supportText.setTextColor(getResources().getColor(R.color.white));

            }
        });
        // The screen opens on the web tab by repeating the support-tab click steps here, so the
        // two blocks must be changed together.
        swipeRefresh.setVisibility(View.GONE);

        webView.clearCache(true);
        webView.loadUrl("http://parents.example/sub02/alist.php");
        progressBar.setVisibility(View.VISIBLE);
        penTab.setBackgroundResource(R.color.material_gray);
        penImage.setImageResource(R.drawable.house_off);
        penText.setTextColor(getResources().getColor(R.color.grayText));
        supportTab.setBackgroundResource(R.color.bluelight);
        supportImage.setImageResource(R.drawable.menu_round);
        supportText.setTextColor(getResources().getColor(R.color.white));
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is asked for until a short or empty page has marked the end.
        if (noMoreData) {
            lectureAdapter.loadMoreEnd(true);
        } else {
            // Incrementing before the call means page 1 asks for offset 15 and page 2 for offset
            // 30.
            pageIndex++;
            loadLectures(pageIndex);
        }
    }

    /**
     * This empties the list and turns off load-more, then reloads page 0 one second later, stops
     * the refresh spinner and turns load-more back on.
     */
    @Override
    public void onRefresh() {
        // Load-more is turned off before the list is emptied, so no next page is requested against
        // the cleared list during the one-second delay.
        lectureAdapter.setEnableLoadMore(false);
        lectureAdapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // noMoreData is only cleared once the delay ends, so paging stays stopped until
                // the new page-0 request is sent.
                pageIndex = 0;
                noMoreData = false;
                loadLectures(pageIndex);
                // The spinner stops as soon as the request is sent, before any response arrives.
                swipeRefresh.setRefreshing(false);
                lectureAdapter.setEnableLoadMore(true);
            }
        }, 1000);
    }
    /**
     * Keeps http and https links inside the WebView, passes tel, sms and mailto links to other
     * apps, and blocks loading for any other scheme.
     */
    private class SharchplusWebViewClient extends WebViewClient {
        /**
         * The view stays hidden from the start of a load until onPageFinished shows it again.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 페이지 로딩 시작시 실행
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 페이지 로딩 완료시 실행
            super.onPageFinished(view, url);
            // Turns off the spinner that the tab click or the initial load switched on.
            progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web links are loaded in this same view instead of opening a browser.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            }
            // Otherwise allow the OS to handle things like tel, mailto, etc.
            Intent intent;
            // tel links open the dialer with the number filled in rather than placing the call.
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("sms:")) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("mailto:")) {
                // mailto links ignore the address in the URL and open a send intent with fixed
                // placeholder recipient, subject and body text.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"email address"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "Enter your Question, Enquiry or Feedback below:\n\n");
                startActivity(intent);
            }
            // Returning true stops the WebView loading the URL itself, so any scheme not matched
            // above is dropped without opening anything.
            return true;
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    /**
     * Sends one page request of 15 rows. The server answers either with a JSON object, where a
     * result of none means nothing more is available, or with a JSON array of rows, and the
     * handler runs the onSuccess overload that matches the reply.
     */
    private void loadLectures(final int page) {
        // A fresh list per call keeps earlier pages from being added a second time when addData
        // appends this one.
        lectureList = new ArrayList<>();
        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id",""));
        // For example, page 2 gives start 30, so the server skips the first 30 rows.
        int limstart = (page * 15);
        params.put("start", limstart);

        ApiClient.post2("get_lecture.php", "school", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A result of none on page 0 shows the no-data layout; on a later page it also
                    // marks the end and closes load-more.
                    if (response.getString("result").equalsIgnoreCase("none")) {
                        if (page == 0) {
                            BaseItemAdapter baseItemAdapter = lectureAdapter;
                            baseItemAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data_traning, (ViewGroup) recyclerView.getParent(), false));
                        } else {

                            BaseItemAdapter baseItemAdapter;
                            noMoreData = true;
                            lectureAdapter.loadMoreEnd(true);
                            baseItemAdapter = lectureAdapter;
                            baseItemAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data_traning, (ViewGroup) recyclerView.getParent(), false));
                        }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure on page 0 leaves the list unchanged with no message, while later pages
                // put the adapter into its load-more failure state.
                loadFailed = true;
                if (page != 0) {
                    lectureAdapter.loadMoreFail();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("하하하하", response.toString());
                try {
                    int length = response.length();

                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            // A missing field or a non-integer su_staut throws JSONException and
                            // discards the whole page, because addData runs only after the loop.
                            JSONObject curr = response.getJSONObject(i);

                            TrainingItem lecture = new TrainingItem();

                            lecture.setTitle(curr.getString("su_title"));
                            lecture.setOpen(curr.getString("su_open"));
                            lecture.setTarget(curr.getString("su_target"));
                            lecture.setPeriod(curr.getString("su_period"));
                            lecture.setPlace(curr.getString("su_place"));
                            lecture.setApply(curr.getString("su_apply"));
                            lecture.setTea_name(curr.getString("su_tea_name"));
                            lecture.setExplain(curr.getString("su_explain"));
                            lecture.setPeople(curr.getString("su_people"));
                            lecture.setCare(curr.getString("su_care"));
                            lecture.setCare_per(curr.getString("su_care_person"));
                            lecture.setAsk(curr.getString("su_ask"));
                            lecture.setFrom(curr.getString("su_from"));
                            lecture.setHow(curr.getString("su_how"));

                            lecture.setRoute(curr.getString("su_route"));

                            lecture.setIdx(curr.getString("uidx"));
                            lecture.setStaut(curr.getInt("su_staut"));
                            lecture.setFile(curr.getString("su_file"));
                            lecture.setMax(curr.getString("su_max"));
                            lectureList.add(lecture);

                        }
                        // Rows are appended after those from earlier pages, and loadMoreComplete
                        // lets the adapter ask for the next page.
                        lectureAdapter.addData(lectureList);
                        lectureAdapter.loadMoreComplete();

                        // A page shorter than the 15-row page size means the server has run out,
                        // for example 9 rows on page 3, and the next load-more call then ends
                        // paging.
                        if (length < 15) {
                            noMoreData = true;
                        }
                    }else {
                        // An empty array also ends paging, but on this path neither addData nor
                        // loadMoreComplete runs.
                        noMoreData = true;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
