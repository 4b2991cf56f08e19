/*
 * Shows a month calendar above a list of school schedule posts for the schools saved in the local
 * database. On activity creation it reads the stored school codes, wires the calendar, date list
 * and schedule list, and loads the current month. loadSchedules sends the member id, school codes,
 * board type "S" and a yyyyMM month to the server. A JSON array reply becomes NoticeItem objects
 * kept in schedules, each flagged as scrapped when its board key is in the local scrap table, with
 * one calendar dot per day. Tapping a day filters schedules by date, while scrolling the month or
 * pulling to refresh reloads.
 */
package com.belrorio.damoa.main_sosik;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolScrapActivity;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.AppUtils;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's load-more listener and the swipe layout's refresh listener.
 */
public class ScheduleFragment extends BaseFragment implements BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by both calendar callbacks: onDayClick sets it to the tapped day and onMonthScroll to
     * the new month's first day, and the label and request month are formatted from it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Pattern of the yearText label; onRefresh rebuilds the request month by stripping the dot and
     * space from this text, so changing the pattern changes what a refresh sends.
     */
    SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy. MM");
    /**
     * monthFormat gives the yyyyMM request month; dayFormat gives the yyyyMMdd key compared
     * against each post's date in onDayClick.
     */
    SimpleDateFormat monthFormat ;
    SimpleDateFormat dayFormat;
    /**
     * Stays -1 until set; onActivityResult writes the returned item at this adapter position.
     */
    private int selectedPosition = -1;


    ScheduleAdapter adapter;
    CompactCalendarView calendarView;
    RecyclerView dateList;
    TextView yearText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView scheduleList;
    private CalendarAdapter dateAdapter;
    private int page;

    /**
     * Posts of the most recently loaded month, replaced only when the server answers with a
     * non-empty array; null until then.
     */
    List<NoticeItem> schedules;
    private boolean dataLoaded;
    /**
     * Codes read once from the local database and sent with every schedule request.
     */
    private List<String> schoolCodes;

    public ScheduleFragment(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        monthFormat = new SimpleDateFormat("yyyyMM");
        dayFormat = new SimpleDateFormat("yyyyMMdd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.month_sche_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        schoolCodes = new ArrayList<>();
        schoolCodes.clear();
        // Column 0 of each row is taken as a school code; an empty table leaves the list empty and
        // requests still go out.
        Cursor cursor = databaseHelper.selectAllSchoolCode();

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                schoolCodes.add(cursor.getString(0));
            }
        }

        // Views are looked up through the host activity, not through the fragment's own view.
        calendarView = (CompactCalendarView) getActivity().findViewById(R.id.calendar_view);
        yearText = (TextView) getActivity().findViewById(R.id.cal_year);
        yearText.setText(yearMonthFormat.format(calendar.getTime()));
        scheduleList = (RecyclerView) getActivity().findViewById(R.id.rv_sch);
        dateList = (RecyclerView) getActivity().findViewById(R.id.date_list);
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeLayout5);
        refreshLayout.setColorSchemeResources(com.belrorio.damoa.R.color.color_primary,
                com.belrorio.damoa.R.color.color_primary_light, com.belrorio.damoa.R.color.color_highlight);
        refreshLayout.setOnRefreshListener(this);
        scheduleList.setLayoutManager(new LinearLayoutManager(getContext()));
        dateList.setLayoutManager(new LinearLayoutManager(getContext()));

        Calendar cal = Calendar.getInstance();
        // The date list starts from today's calendar.
        dateAdapter = new CalendarAdapter(getActivity(), cal);
        dateList.setAdapter(dateAdapter);
        adapter = new ScheduleAdapter(getActivity());
        adapter.openLoadAnimation();
        // Load-more requests come back to onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this);
        adapter.setAutoLoadMoreSize(12);
        scheduleList.setAdapter(adapter);
        // Row taps open the detail screen through ScheduleItemClickListener.
        scheduleList.addOnItemTouchListener(new ScheduleItemClickListener(this));

        // The first load uses today's month in yyyyMM form.
        Date monthTarget = Calendar.getInstance().getTime();
        SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        String month = sdfMonth.format(monthTarget);

        loadSchedules(month);
        scheduleList.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {


            }
        });

        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {



                // Clears the list, then refills it with only the posts dated on the tapped day.
                adapter.setNewData(null);
                calendar.setTime(dateClicked);
                String strDate = dayFormat.format(calendar.getTime());
                // If schedules is still null or a date is shorter than 8 characters, the exception
                // ends the loop here; matches added before it stay, and an empty result falls
                // through to the empty view.
                try {
                    for (int i = 0; i < schedules.size(); i++) {

                        // A request_time shaped "yyyy-MM-dd HH:mm:ss" loses its spaces and hyphens
                        // to become "yyyyMMddHH:mm:ss", and the first 8 characters give "yyyyMMdd"
                        // to compare with the tapped day.
                        if (strDate.equals(schedules.get(i).getRegDate().replace(" ", "").replace("-", "").substring(0, 8))) {

                            adapter.addData(schedules.get(i));
                        }
                    }
                } catch (Exception e) {
                }
                // No post on that day shows the no_data layout instead of a blank list.
                if (adapter.getItemCount() == 0) {

                    View view = getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) scheduleList.getParent(), false);
                    adapter.setEmptyView(view);
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The first day of the new month updates the shared calendar so the label and
                // request month below follow it.
                calendar.setTime(firstDayOfNewMonth);
                yearText.setText(yearMonthFormat.format(calendar.getTime()));
                Calendar calendarInstance = Calendar.getInstance();

                Date monthTarget = calendarInstance.getTime();
                // The month comes from the shared calendar, not from calendarInstance, so the
                // scrolled-to month is the one fetched.
                String month = monthFormat.format(calendar.getTime());

                loadSchedules(month);
            }
        });
    }

    private void loadSchedules(String month) {

        // The list is emptied before the request so the previous month stays hidden while waiting;
        // only a non-empty array reply refills it.
        adapter.setNewData(null);
        RequestParams params = new RequestParams();

        // Member id comes from preferences, an empty string if none is stored.
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("sc_code", schoolCodes);
        params.put("board_type", "S");
        params.put("month", month);


        // Runs asynchronously; a JSON array reply carries the posts, while a JSON object reply is
        // treated as no posts.
        ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.e("abcde", responseString.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                Log.e("abcdefg", String.valueOf(errorResponse));


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.e("학사일정", response.toString());

                // An empty array leaves the list cleared, shows no empty view and keeps the
                // previous schedules.
                if(response.length() > 0) {

                    // A fresh list drops the previous month's posts before this reply's are added.
                    schedules = new ArrayList<>();

                    for (int q = 0; q < response.length(); q++){

                        // A missing required field throws JSONException, which skips only this
                        // post.
                        try {

                            JSONObject object = response.getJSONObject(q);
                            NoticeItem item = new NoticeItem();
                            // Parallel lists: index i in each describes the same attachment.
                            ArrayList<String> arrayListFileName = new ArrayList<String>();
                            ArrayList<String> arrayListUrl = new ArrayList<String>();
                            ArrayList<String> arrayListType = new ArrayList<String>();
                            ArrayList<String> arrayListMsg_group = new ArrayList<String>();
                            ArrayList<String> arrayListDt_from = new ArrayList<String>();
                            ArrayList<String> arrayListIdx = new ArrayList<String>();
                            ArrayList<String> arrayListThumb = new ArrayList<String>();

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

                            // Any failure while reading attachments is swallowed; entries read so
                            // far are kept and the post is still added.
                            try {

                                for (int i = 0; i < object.getJSONArray("attached").length(); i++){

                                    arrayListFileName.add(object.getJSONArray("attached").getJSONObject(i).getString("file_name_org"));
                                    arrayListUrl.add(object.getJSONArray("attached").getJSONObject(i).getString("media_files"));
                                    arrayListType.add(object.getJSONArray("attached").getJSONObject(i).getString("media_type"));
                                    try {

                                        // Only media type "v" carries a thumbnail; other types
                                        // store the literal string "null" so this list keeps one
                                        // entry per attachment.
                                        arrayListThumb.add(arrayListType.get(i).equals("v") ? object.getJSONArray("attached").getJSONObject(i).getString("thumb") : "null" );

                                    } catch (Exception e) {
                                    }

                                    arrayListIdx.add(object.getJSONArray("attached").getJSONObject(i).getString("idx"));
                                    arrayListMsg_group.add(object.getJSONArray("attached").getJSONObject(i).getString("msg_group"));
                                    arrayListDt_from.add(object.getJSONArray("attached").getJSONObject(i).getString("dt_from"));
                                }
                                item.settFileName(object.getJSONObject("attached").getString("file_name"));
                                item.setFileUrl(object.getJSONObject("attached").getString("media_files"));

                            } catch (Exception e) {

                            }



                            item.setParsedText(object.getString("content"));

                            item.setContent(object.getString("content"));
                            item.setBoard_code(object.getString("board_code"));
                            item.setBoard_id(object.getString("board_id"));
                            item.setBoard_name(object.getString("board_name"));
                            item.setBoard_key(object.getString("board_key"));
                            item.setAttachedUrl(arrayListUrl);
                            item.setAttachedFileName(arrayListFileName);
                            item.setAttachedType(arrayListType);
                            item.setAttachedIdx(arrayListIdx);
                            item.setAttachedMsg_group(arrayListMsg_group);
                            item.setAttachedDt_from(arrayListDt_from);
                            item.setAttachedThumb(arrayListThumb);
                            item.setLike(false);

                            // Local scraps matching the pipe-separated board types; column 0 is
                            // compared with the post's board_key.
                            Cursor cursor = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");

                            while (cursor.moveToNext()) {

                                String key = cursor.getString(0);
                                String input = cursor.getString(7);
                                String board_key = cursor.getString(17);

                                // The first match marks the post as scrapped and stops scanning.
                                if (cursor.getString(0).equals(object.getString("board_key"))) {

                                    item.setScrap(true);
                                    break;
                                }
                            }

                            // Closed for each post, since a new cursor is opened per post.
                            cursor.close();

                            dataLoaded = true;
                            schedules.add(item);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached when every post in a non-empty reply failed to parse.
                    if(schedules.size() == 0) {
                        View view = getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) scheduleList.getParent(), false);
                        adapter.setEmptyView(view);
                        return;
                    }

                    for (int i = 0; i < schedules.size(); i++) {

                        try {
                            // The date string is parsed with the format that AppUtils.parseDate
                            // returns for it; a parse failure skips only this post's dot.
                            Event ev1 = new Event(getResources().getColor(R.color.color_primary), AppUtils.parseDate(schedules.get(i).getRegDate()).parse(schedules.get(i).getRegDate()).getTime());
                            List<Event> eventList = calendarView.getEvents(AppUtils.parseDate(schedules.get(i).getRegDate()).parse(schedules.get(i).getRegDate()).getTime());
                            // A dot is added only if that day has no event yet, so several posts
                            // on one day or repeated loads of a month leave a single dot.
                            if (eventList.size() == 0)
                                calendarView.addEvent(ev1);

                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }

                    // The whole month is listed until a day is tapped.
                    adapter.addData(schedules);

                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("학사일정", response.toString());

                // An object reply carries no posts, so the no_data layout is shown.
                View view = LayoutInflater.from(scheduleList.getContext()).inflate(R.layout.no_data, (ViewGroup) scheduleList.getParent(), false);
                adapter.setEmptyView(view);
            }
        });
    }
    /**
     * Returns the text after the last dot, e.g. "a.b.png" gives "png"; with no dot lastIndexOf is
     * -1 and the whole string comes back.
     */
    public static String getExtension(String uri) {

        int dot = uri.lastIndexOf(".");

        return uri.substring(dot + 1, uri.length());
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        // Only request code 111 with RESULT_OK replaces the row at selectedPosition with the item
        // returned under "detail".
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {

            NoticeItem item = (NoticeItem) data.getSerializableExtra("detail");

            adapter.setData(selectedPosition, item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_school_board, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The scrap action opens the scrap list screen; other items go to the base class.
        switch (item.getItemId()) {

            case R.id.action_view_scrap:
                Intent intent = new Intent(getActivity(), SchoolScrapActivity.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLoadMoreRequested() {

        // Pull-to-refresh is disabled while a load-more is pending so both cannot run at once.
        refreshLayout.setEnabled(false);
        scheduleList.postDelayed(new Runnable() {
            @Override
            public void run() {

                // No further page is fetched here, because a month arrives in one reply, so after
                // a 1-second pause the adapter is told loading has ended and refresh is
                // re-enabled.
                adapter.loadMoreEnd(true);
                refreshLayout.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {

        // Load-more is off while the list is cleared and reloaded, then turned back on after the
        // request is sent.
        adapter.setEnableLoadMore(false);
        adapter.setNewData(null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                page = 0;
                Date monthTarget = Calendar.getInstance().getTime();

                // The label "yyyy. MM" loses its dot, then its space, to become "yyyyMM", the same
                // shape monthFormat produces.
                String month = yearText.getText().toString().replace(".", "").replace(" ", "");

                loadSchedules(month);
                // The spinner stops as soon as the request is sent, not when the reply arrives.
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
     * Splits on any character of delimiter and drops tokens ending in the listed image extensions;
     * only the all-lower and all-upper spellings are matched, so "Jpg" is kept.
     */
    public List<String> splitUsingTokenizer(String subject, String delimiter) {

        StringTokenizer strTkn = new StringTokenizer(subject, delimiter);
        ArrayList<String> arrTkn = new ArrayList<String>(subject.length());

        while (strTkn.hasMoreTokens()) {

            String concat = strTkn.nextToken();

            if(!concat.endsWith("JPG") && !concat.endsWith("jpg") && !concat.endsWith("JPEG") && !concat.endsWith("jpeg") && !concat.endsWith("gif") &&
                    !concat.endsWith("GIF") && !concat.endsWith("BMP") && !concat.endsWith("bmp") && !concat.endsWith("PNG") && !concat.endsWith("png")){

                arrTkn.add(concat);
            }
        }

        return arrTkn;
    }



}
