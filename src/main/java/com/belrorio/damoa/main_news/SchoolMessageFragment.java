/*
 * Shows a paged list of school survey board entries with swipe-to-refresh. onActivityCreated wires
 * the RecyclerView, refresh layout and MessageListAdapter, then loads page 0. loadMessages posts
 * the member id, board type and offset, and sorts the reply by shape. A JSON array becomes
 * NoticeItems shown through a new NoticeAdapter. A JSON object triggers a follow-up card request
 * whose callbacks only log, and a "none" result shows an empty view or ends paging. Refresh and
 * load-more wait one second, then reset or advance page and call loadMessages; page and noMoreData
 * are the state they share.
 */
package com.belrorio.damoa.main_news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.belrorio.damoa.NoticeAdapter;
import com.belrorio.damoa.R;
import com.belrorio.damoa.notice.MessageItem;
import com.belrorio.damoa.notice.MessageListAdapter;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolMessageFragment extends com.belrorio.damoa.BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView messageList;
    /**
     * Replaced by a new list on every loadMessages call, so it only ever holds the latest page's
     * rows.
     */
    private ArrayList<NoticeItem> messages;
    /**
     * Installed first and receives the empty-view, load-more and refresh calls. Once an array
     * reply arrives, the list displays boardAdapter instead, while those calls still go to this
     * one.
     */
    private MessageListAdapter messageAdapter;
    private NoticeAdapter boardAdapter;
    /**
     * Zero-based page index; the request offset is page*15, so page 2 asks for rows starting at
     * 30.
     */
    private int page = 0;
    /**
     * Set by an empty array reply or a "none" reply on a later page, and read by
     * onLoadMoreRequested; only onActivityCreated resets it, and onRefresh does not.
     */
    private boolean noMoreData = false;
    private boolean loadFailed;
    private SwipeRefreshLayout refreshLayout;
    private int selectedPosition = -1;
    /**
     * Turns on the options-menu callbacks; the menu overrides below only delegate to the
     * superclass.
     */
    public SchoolMessageFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_school_message, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, so these ids must be in this fragment's layout,
        // which onCreateView inflated before this callback.
        messageList= (RecyclerView) getActivity().findViewById(R.id.rv_message);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeLayout_message);
        refreshLayout.setOnRefreshListener(this);
        messageAdapter = new MessageListAdapter(getActivity());
        messageList.setAdapter(messageAdapter);

        page = 0;
        noMoreData = false;
        loadMessages(page);
    }


    /**
     * The parameter shadows the field, so the callbacks use the page value from the time of the
     * call to choose first-page or later-page handling.
     */
    private void loadMessages(final int page) {
        messages = new ArrayList<>();

        RequestParams params = new RequestParams();
        // The member id comes from pref, defaulting to an empty string when none is stored.
        params.put("mb_id",pref.getString("mb_id",""));
        params.put("board_type", "SV");
        // Worked offsets: page 0 sends 0 and page 1 sends 15, matching a page size of 15.
        params.put("limit_start", page*15);

        // JsonHttpResponseHandler picks the onSuccess overload by the parsed body: an object
        // reaches the first handler and an array the second.
        ApiClient.post2("school_board.php","message" , params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing "result" key throws JSONException, which the catch at the bottom
                    // only prints.
                    String signal = response.getString("result");
                    // The match ignores case, so "NONE" also takes this branch.
                    if (signal.equalsIgnoreCase("none")) {

                        RequestParams params = new RequestParams();
                        params.put("pollnum","poll_num");
                        params.put("mb_id",pref.getString("mb_id",""));
                        // The toast shows the full request address, with the query string built
                        // from params.
                        Toast.makeText(getContext(),"https://app-server.example/card/sv.php"+"?"+params,Toast.LENGTH_SHORT).show();
                        // Every callback of this card request only logs a distinct tag naming
                        // which overload fired; the list is not changed by it.
                        com.belrorio.damoa.util.ApiClient.get2("sv.php", "card", params, new  JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.e("GET1","fff");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                Log.e("GET2","fff");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Log.e("GET5","fff");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Log.e("GET6","fff");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                                Log.e("GET4","fff");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                Log.e("GET3","fff");
                            }
                        });
                        // On the first page "none" means nothing to show; on later pages it also
                        // stops paging, so the next load-more request only ends.
                        if (page == 0) {
                            messageAdapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) messageList.getParent(), false));
                        } else {
                            noMoreData = true;
                            messageAdapter.loadMoreEnd(true);
                            messageAdapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) messageList.getParent(), false));

                        }
                    } else {
                        RequestParams params = new RequestParams();
                        // getString throws if poll_num is absent, skipping this request through
                        // the outer catch.
                        params.put("pollnum",response.getString("poll_num"));
                        params.put("mb_id",pref.getString("mb_id",""));
                        Toast.makeText(getContext(),"https://app-server.example/card/sv.php"+"?"+params,Toast.LENGTH_SHORT).show();
                        com.belrorio.damoa.util.ApiClient.get2("sv.php", "card", params, new  JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.e("GET1","fff");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                Log.e("GET2","fff");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Log.e("GET5","fff");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Log.e("GET6","fff");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                                Log.e("GET4","fff");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                Log.e("GET3","fff");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                Log.e("하하하하", jsonArray.toString());
                try {
                    JSONObject jsonObject;
                    int size = jsonArray.length();
                    // An empty array stops paging and returns before any adapter change, so the
                    // rows already shown stay.
                    if (size <= 0) {
                        noMoreData = true;
                        return;
                    }

                    // Each element needs every key read below; one missing key throws, abandoning
                    // the rest of the loop and the adapter swap.
                    for (int i = 0; i < size; i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        NoticeItem nitem = new NoticeItem();
                        nitem.setBoardType(jsonObject.getString("board_type"));
                        nitem.setSubject(jsonObject.getString("subject"));
                        nitem.setContent(jsonObject.getString("content"));
                        nitem.setSchool_name(jsonObject.getString("sc_name"));
                        nitem.setCr_logo(jsonObject.getString("sc_logo"));
                        nitem.setContent_type(jsonObject.getString("content_type"));
                        // content feeds both setContent and setParsedText, and sc_name feeds both
                        // school setters.
                        nitem.setParsedText(jsonObject.getString("content"));
                        nitem.setSchool(jsonObject.getString("sc_name"));

                        nitem.setRegDate(jsonObject.getString("request_time"));
                        nitem.setPoll_num(jsonObject.getString("poll_num"));
                        // sv_info is optional here: any failure (missing array, empty array,
                        // missing key) is swallowed. If po_date succeeds but end_date fails, only
                        // po_date is set.
                        try {
                            nitem.setPo_date((jsonObject.getJSONArray("sv_info")).getJSONObject(0).getString("po_date"));
                            nitem.setEnd_date((jsonObject.getJSONArray("sv_info")).getJSONObject(0).getString("end_date"));

                        }catch (Exception e){}

                        messages.add(nitem);
                    }

                    // The reply can arrive after the fragment is detached, when getActivity is
                    // null; returning skips building an adapter without a context.
                    if (getActivity() == null) {
                        return;
                    }
                    // A new adapter with only this page's items is installed each time, so a later
                    // page replaces the earlier rows rather than adding to them.
                    boardAdapter = new NoticeAdapter(getActivity(), messages);
                    messageList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    messageList.setAdapter(boardAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] h, String Response, Throwable t) {
                loadFailed = true;
                if (page != 0)
                    messageAdapter.loadMoreFail();
            }

        });
    }

    /**
     * Takes everything after the last dot: "a.b.jpg" gives "jpg". With no dot, lastIndexOf gives
     * -1, so the whole string is returned; a trailing dot gives "".
     */
    public static String getExtension(final String path) {
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 222 with RESULT_OK is handled; the returned "detail" extra replaces
        // the row at selectedPosition.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            MessageItem item = (MessageItem) data.getSerializableExtra("detail");
            messageAdapter.setData(selectedPosition, item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onLoadMoreRequested() {
        // Swipe-refresh is disabled during the one-second wait so a refresh cannot start alongside
        // this load. It is re-enabled as soon as the request is sent, not when the reply arrives.
        refreshLayout.setEnabled(false);
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noMoreData) {
                    messageAdapter.loadMoreEnd(true);
                } else {
                    page++;
                    loadMessages(page);
                }
                refreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {

        // Load-more is disabled and messageAdapter's rows cleared before the delayed reload, so a
        // scroll cannot request a later page meanwhile.
        messageAdapter.setEnableLoadMore(false);
        messageAdapter.setNewData(null);

        // new Handler() binds to the calling thread's looper; SwipeRefreshLayout calls onRefresh
        // on the main thread, so the runnable touches views there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;
                loadMessages(page);
                // The spinner stops right after the request is sent, not when its reply arrives.
                refreshLayout.setRefreshing(false);
                messageAdapter.setEnableLoadMore(true);
            }

        }, 1000);

    }
}
