/*
 * Reads the child's id from the launching intent, posts it with the viewer's stored name to
 * get_history_request.php, and turns each returned row into a LocationData line for
 * ActionListAdapter. The adapter starts with an empty list and is filled once, when the response
 * arrives; a failed request leaves it empty and shows a toast. Nothing reloads the log after
 * onCreate.
 */
package com.belrorio.damoa.location;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 가족(자녀)의 활동 기록: 오늘 공유된 위치 기록을 ActionListAdapter 로 보여준다.
 * (the log's endpoint is named nowhere: it reads get_history_request.php, the movement-path
 * request of LocationPathActivity, whose rows are {lat, lng, accuracy, reg_date})
 */
public class FamActActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ActionListAdapter adapter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fam_act);

        // 전달받은 값(어린이 아이디) 읽기
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");

        // custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new FamActFinishListener(this));
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_act);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActionListAdapter(new ArrayList<LocationData>(), recyclerView);
        recyclerView.setAdapter(adapter);

        loadActions();
    }

    private void loadActions() {
        RequestParams params = new RequestParams();
        params.put("mb_id", userId);
        // The requester's name is the member name kept in preferences, or an empty string if none
        // was stored.
        params.put("req_name", pref.getString("mb_name", ""));
        ApiClient.post("get_history_request.php", "location", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<LocationData> list = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject child = response.getJSONObject(i);
                        LocationData data = new LocationData();
                        data.label = getString(R.string.fam_act_location);
                        data.note = child.getString("reg_date");
                        // The coordinates stay as the server's strings: lat "35.1", lng "129.0"
                        // and accuracy "12" give "35.1, 129.0 (오차범위 : 12m)", and an empty accuracy
                        // leaves just "35.1, 129.0".
                        data.detail = child.getString("lat") + ", " + child.getString("lng");
                        if (!child.getString("accuracy").equalsIgnoreCase(""))
                            data.detail += " (오차범위 : " + child.getString("accuracy") + "m)";
                        list.add(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.addList(list);
                // setLoaded runs even when the list is empty, so the adapter is told the load
                // finished either way.
                adapter.setLoaded();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // "none": 기록 없음
                Log.e("FamActActivity", String.valueOf(responseString));
                Toast.makeText(FamActActivity.this, R.string.fam_act_none, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
