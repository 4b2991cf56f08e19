/*
 * Sets up a RecyclerView with TraningListAdapter and fills it once from get_lecture.php for the
 * stored member id. The server answers either with a JSON object, whose result "none" swaps in the
 * no-data view, or with a JSON array of lectures, which are mapped field by field into
 * TrainingItem rows; JsonHttpResponseHandler sends each body type to its own onSuccess overload.
 * adapter and selectedPosition are package-private, so code given this activity, such as
 * TraningItemClickListener, can reach them.
 */
package com.belrorio.damoa.main_parents;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent-training list on its own screen (the "pen" tab of TraningParentsFragment): rows from
 * get_lecture.php; a row's button opens TraningDetailActivity through TraningItemClickListener.
 */
public class ParentsTraningPenActivity extends BaseActivity {

    TraningListAdapter adapter;
    int selectedPosition;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_traning_pen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        toolbar.setTitle("학부모연수");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ParentsTraningPenCloseListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.rv_traning);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TraningListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Row taps are caught by an item-touch listener on the RecyclerView, not by click
        // listeners on the rows.
        recyclerView.addOnItemTouchListener(new TraningItemClickListener(this));

        loadLectures();
    }

    private void loadLectures() {
        RequestParams params = new RequestParams();
        // An empty member id is sent if none is stored in preferences.
        params.put("mb_id", pref.getString("mb_id", ""));
        // start is always 0 here: only the first batch is requested, and nothing asks for more.
        params.put("start", 0);
        ApiClient.post2("get_lecture.php", "school", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any other result value leaves the list as it is; a missing result key throws
                    // and is caught below.
                    if (response.getString("result").equalsIgnoreCase("none")) {
                        // The empty view is inflated against the RecyclerView's parent for its
                        // layout params but not attached (false); attaching it is left to
                        // setEmptyView.
                        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.no_data_traning, (ViewGroup) recyclerView.getParent(), false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<TrainingItem> lectureList = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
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
                        // su_staut is read as an int, so a non-numeric value throws here.
                        lecture.setStaut(curr.getInt("su_staut"));
                        lecture.setFile(curr.getString("su_file"));
                        lecture.setMax(curr.getString("su_max"));
                        lectureList.add(lecture);
                    }
                    // addData sits inside the try, so one malformed row means none of this
                    // response's rows are added.
                    adapter.addData(lectureList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures are only logged; the no-data view is set only for a "none" reply.
                Log.e("ParentsTraningPen", String.valueOf(responseString));
            }
        });
    }
}
