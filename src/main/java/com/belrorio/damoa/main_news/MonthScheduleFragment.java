/*
 * Shows a month calendar of school schedule posts with a list of those posts beneath it.
 * onActivityCreated reads the user's school codes from the local database, wires the views and
 * loads the current month through loadMonth. loadMonth posts the codes and a yyyyMM key, turns
 * each JSON array entry into a NoticeItem, marks the scrapped ones, puts a dot on each calendar
 * day and fills the list. The parsed month is kept in notices, so tapping a day filters that list
 * with no new request, while scrolling to another month or pulling to refresh reloads it from the
 * server.
 */
package com.belrorio.damoa.main_news;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseFragment;
import com.belrorio.damoa.R;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.SchoolScrapActivity;
import com.belrorio.damoa.main_sosik.CalendarAdapter;
import com.belrorio.damoa.main_sosik.ScheduleAdapter;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.AppUtils;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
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

public class MonthScheduleFragment extends BaseFragment implements  BaseItemAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout swipeLayout;
    private RecyclerView scheduleRecycler;

    private boolean hasData;
    private int page;

    private List<String> schoolCodes; // 내 학교 코드들
    private CalendarAdapter dateAdapter;
    ScheduleAdapter noticeAdapter;


    CompactCalendarView calendarView;
    Calendar calendar = Calendar.getInstance();
    TextView yearText;

    RecyclerView dateList;


    /**
     * The header text must stay in this year-dot-space-month shape, because onRefresh strips the
     * dot and space from it to rebuild the yyyyMM key for loadMonth.
     */
    SimpleDateFormat headerFormat = new SimpleDateFormat("yyyy. MM");
    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat monthKeyFormat = new SimpleDateFormat("yyyyMM");
    SimpleDateFormat dayKeyFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Holds the last parsed month; onDayClick filters it locally, so it stays null until the first
     * non-empty array response arrives.
     */
    List<NoticeItem> notices;
    /**
     * Row index that onActivityResult overwrites with the edited item returned by the detail
     * screen.
     */
    private int selectedPosition = -1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 내 학교 코드들을 가져온다.
        schoolCodes = new ArrayList<>();
        schoolCodes.clear();
        // The codes must be collected before loadMonth below, since every request sends the whole
        // list as sc_code.
        Cursor c = databaseHelper.selectAllSchoolCode();
        if(c.getCount() > 0) {
            while(c.moveToNext()) {
                schoolCodes.add(c.getString(0));
            }

        }

        calendarView = getActivity().findViewById(R.id.calendar_view);

        yearText = getActivity().findViewById(R.id.cal_year);
        yearText.setText(headerFormat.format(calendar.getTime()));


        scheduleRecycler = getActivity().findViewById(R.id.rv_sch);
        dateList = getActivity().findViewById(R.id.date_list);
        //스와이프 레이아웃
        swipeLayout = getActivity().findViewById(R.id.swipeLayout5);
        swipeLayout.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeLayout.setOnRefreshListener(this);
//학교소식 어댑터
        scheduleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        dateList.setLayoutManager(new LinearLayoutManager(getContext()));

        // RecyclerView Data Setting
        Calendar date = Calendar.getInstance();
        // RecyclerView Adapter Setting
        dateAdapter = new CalendarAdapter(getActivity(), date);
        dateList.setAdapter(dateAdapter);
//리스트 랩퍼
        noticeAdapter = new ScheduleAdapter(getActivity());
        noticeAdapter.openLoadAnimation();
        noticeAdapter.setOnLoadMoreListener(this);
        noticeAdapter.setAutoLoadMoreSize(12);
        scheduleRecycler.setAdapter(noticeAdapter);
        // Tapping a row opens the detail screen for that notice.
        scheduleRecycler.addOnItemTouchListener(new NoticeItemClickListener(this));


        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMM", Locale.getDefault());

        String date_now = sdfNow.format(now);
        // The first load uses today's month as a yyyyMM key.
        loadMonth(date_now);
        scheduleRecycler.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter adapter, View view, int position) {

            }
        });
       // A day tap filters the month already in memory, while a month scroll fetches a new month
       // from the server.
       calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // 해당 날짜로 필터링한다.
                noticeAdapter.setNewData(null);

                calendar.setTime(dateClicked);
                String currentDate = dayKeyFormat.format(calendar.getTime());
                 try {
                     for (int i = 0; i < notices.size(); i++) {
                         // The registration time is reduced to its first eight digits after
                         // removing spaces and dashes, giving yyyyMMdd to compare with
                         // dayKeyFormat. If notices is still null, the catch below leaves the list
                         // empty.
                         if (currentDate.equals(notices.get(i).getRegDate().replace(" ", "").replace("-", "").substring(0, 8))) {
                             noticeAdapter.addData(notices.get(i));
                         }
                     }

                } catch (Exception e) {

                }
                // When no post matches the day, the no_data layout is shown in place of the list.
                if (noticeAdapter.getItemCount()==0){
                    noticeAdapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) scheduleRecycler.getParent(), false));

            }
            }
                @Override
                public void onMonthScroll (Date dateClicked){
                    // Keeps calendar and the header in step with the visible month, then reloads
                    // using the same yyyyMM pattern as the first load.
                    calendar.setTime(dateClicked);
                    yearText.setText(headerFormat.format(calendar.getTime()));

            Date date = Calendar.getInstance().getTime();
            String currentDate = monthKeyFormat.format(calendar.getTime());
            loadMonth(currentDate);

        }
        });

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MonthScheduleFragment() {

    }

    /**
     * Takes a yyyyMM month key. The reply is handled by whichever JsonHttpResponseHandler callback
     * matches its parsed JSON shape.
     */
    private void loadMonth(String temp) {

        // Empties the list before the request so rows from the previously shown month don't stay
        // on screen.
        noticeAdapter.setNewData(null);

        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("sc_code", schoolCodes);
        params.put("board_type", "CS");
        params.put("month", temp);
        ApiClient.post2("school_board.php", "message", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("교육행사", response.toString());
                // The reply can arrive after the fragment has left its activity, and the inflater
                // below needs that activity.
                if (getActivity() == null) {
                    return;
                }
                // A JSON object reply carries no rows here, so it only shows the empty view.
                noticeAdapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) scheduleRecycler.getParent(), false));

            }



            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("abcde",String.valueOf(responseString));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                Log.e("abcdefg",String.valueOf(object));
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                String responseString = response.toString();

                Log.e("학사일정", responseString);

                    // An empty array leaves the cleared list and the previous notices untouched.
                    if(response.length() > 0) {
                        //노티스 리스트에 담아준다
                        notices = new ArrayList<>();
                        for(int index = 0; index < response.length(); index ++) {

                            try {

                                // Parallel lists filled from the attached array: index t in each
                                // list refers to the same attachment.
                                ArrayList<String> attachedFileNames = new ArrayList<>();
                                ArrayList<String> attachedFileUrl = new ArrayList<>();
                                ArrayList<String> attached_media_type = new ArrayList<>();
                                ArrayList<String> attached_idxs= new ArrayList<>();
                                ArrayList<String> attached_dt_froms= new ArrayList<>();
                                ArrayList<String> attached_msg_group= new ArrayList<>();

                                JSONObject item = response.getJSONObject(index);
                                NoticeItem notice = new NoticeItem();
                                notice.setSubject(item.getString("subject"));
                                notice.setWriter(item.getString("writer"));
                                notice.setContent(item.getString("content"));
                                notice.setRegDate(item.getString("request_time"));
                                notice.setSchoolLogo(item.getString("sc_logo"));
                                notice.setSchool(item.getString("sc_name"));
                                notice.setSchoolCode(item.getString("sc_code"));
                                notice.setBoardType(item.getString("board_type"));
                                notice.setShareNum(item.getInt("wr_share"));
                                notice.setParsedText(item.getString("content"));
                                notice.setContent(item.getString("content"));


                                //첨부파일처리
                                try {

                                    JSONArray atts = item.getJSONArray("attached");
                                    for (int t = 0; t < atts.length(); t ++)
                                    {
                                        attachedFileNames.add(atts.getJSONObject(t).getString("file_name"));
                                        attached_media_type.add(item.getJSONArray("attached").getJSONObject(t).getString("media_type"));
                                        attachedFileUrl.add(item.getJSONArray("attached").getJSONObject(t).getString("media_files"));
                                        attached_idxs.add(item.getJSONArray("attached").getJSONObject(t).getString("idx"));
                                        attached_msg_group.add(item.getJSONArray("attached").getJSONObject(t).getString("msg_group"));
                                        attached_dt_froms.add(item.getJSONArray("attached").getJSONObject(t).getString("dt_from"));
                                    }

                                    notice.settFileName(item.getJSONObject("attached").getString("file_name"));
                                    notice.setFileUrl(item.getJSONObject("attached").getString("media_files"));

                                } catch (Exception e) {
                                }

                                notice.setBoard_key(item.getString("board_key"));
                                notice.setBoard_code(item.getString("board_code"));
                                notice.setBoard_id(item.getString("board_id"));
                                notice.setBoard_name(item.getString("board_name"));
                                notice.setAttachedUrl(attachedFileUrl);
                                notice.setAttachedFileName(attachedFileNames);
                                notice.setAttachedIdx(attached_idxs);
                                notice.setAttachedMsg_group(attached_msg_group);
                                notice.setAttachedDt_from(attached_dt_froms);
                                notice.setLike(false);

                                // Scrap rows are re-queried for each item and matched on column 0
                                // against board_key; the first match marks the notice as scrapped
                                // and stops the scan.
                                Cursor scraps = databaseHelper.selectScrapList("N|M|F|S|F|ETN|ETV|EN|NSA|NS|C");
                                    while (scraps.moveToNext()) {
                                        scraps.getString(0);
                                        scraps.getString(7);
                                        scraps.getString(17);

                                        if (scraps.getString(0).equals(item.getString("board_key"))) {
                                            notice.setScrap(true);
                                            break;
                                        }
                                    }


                                scraps.close();
                                hasData = true;
                                notices.add(notice);
                            } catch(JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached when every entry in a non-empty array failed to parse.
                        if(notices.size() == 0) {
                            noticeAdapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, (ViewGroup) scheduleRecycler.getParent(), false));
                        }
                        else {
                            for(int i = 0; i < notices.size(); i ++) {

                                try {

                                // The time is parsed with the format AppUtils.parseDate picks for
                                // that string, and each post is turned into a primary-colored
                                // event at that time.
                                Event ev1 = new Event(getResources().getColor(R.color.color_primary), AppUtils.parseDate(notices.get(i).getRegDate()).parse(notices.get(i).getRegDate()).getTime());
                                List<Event> ev = calendarView.getEvents(AppUtils.parseDate(notices.get(i).getRegDate()).parse(notices.get(i).getRegDate()).getTime());

                                // An event is added only when the calendar reports none for that
                                // time, so reloading the same month does not stack duplicate dots.
                                if(ev.size()==0) {
                                    calendarView.addEvent(ev1);
                                }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            //어댑터에 넣어준다.
                            noticeAdapter.addData(notices);
                        }
                    }

            }
        });
    }

    /**
     * Splits on any of the delimiter characters and drops tokens ending in an image extension.
     * Only all-lower or all-upper endings are listed, so "x.Jpg" is kept. For example,
     * "a.txt,b.png" split on "," gives ["a.txt"].
     */
    public List<String> splitUsingTokenizer(String subject, String delimiters) {


        StringTokenizer strTokens = new StringTokenizer(subject, delimiters);

        ArrayList<String> arrayTokens = new ArrayList<String>(subject.length());

        while (strTokens.hasMoreTokens()) {
            String temp = strTokens.nextToken();
            if(temp.endsWith("JPG") || temp.endsWith("jpg") || temp.endsWith("JPEG") || temp.endsWith("jpeg") ||
                    temp.endsWith("gif") || temp.endsWith("GIF") ||
                    temp.endsWith("BMP") || temp.endsWith("bmp") ||
                    temp.endsWith("PNG") || temp.endsWith("png")) {
                // 이미지 파일이라면, 더하지 않는다.
            }
            else {
                arrayTokens.add(temp);
            }
        }
        return arrayTokens;
    }
    public static String getExtension(String pathandname) {

        // Without a dot, i is -1 and the whole string comes back; "a.b.png" gives "png".
        int i = pathandname.lastIndexOf(".");
        return pathandname.substring(i + 1, pathandname.length());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 with RESULT_OK carries the edited notice under "detail", the same key
        // the detail screen is opened with.
        if(requestCode == 111) {
            if(resultCode == Activity.RESULT_OK) {
                NoticeItem item = (NoticeItem) data.getSerializableExtra("detail");
                // 아이템 업데이트
                noticeAdapter.setData(selectedPosition, item);
            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu is not invoked, and the scrap menu item never
        // appears.
        setHasOptionsMenu(true);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_school_board, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.month_sche_view, container, false);

    }

    @Override
    public void onLoadMoreRequested() {
        // A whole month arrives in one response, so nothing is fetched here. Swipe refresh stays
        // off for one second, then the adapter is told loading has ended and swipe refresh is
        // turned back on.
        swipeLayout.setEnabled(false);
        scheduleRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeAdapter.loadMoreEnd(true);
                swipeLayout.setEnabled(true);
            }
        }, 1000);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.action_view_scrap:

                // Opens the saved-scrap screen.
                startActivity(new Intent(getActivity(), SchoolScrapActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onRefresh() {

        // Load-more is turned off and the list cleared while the delayed reload is pending, so the
        // two can't run at once.
        noticeAdapter.setEnableLoadMore(false);
        noticeAdapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 0;

                Date now = Calendar.getInstance().getTime();
                // Rebuilds the yyyyMM key from the header so the refresh reloads the month being
                // viewed, not the current month.
                String temp = yearText.getText().toString().replace(".", "").replace(" ", "");


                    loadMonth(temp);

                swipeLayout.setRefreshing(false);
                noticeAdapter.setEnableLoadMore(true);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
