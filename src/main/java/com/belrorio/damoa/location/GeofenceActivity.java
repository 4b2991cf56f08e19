/*
 * Keeps one ArrayList of ChildGeofence for the ListView adapter and refills it from get_place.php
 * for the child id in the launching intent. Every load clears the list, adds the parsed rows and
 * calls notifyDataSetChanged; a failed request clears it so the empty-text view shows. Screens
 * started for a result report back through onActivityResult, which reloads the whole list on
 * RESULT_OK.
 */
package com.belrorio.damoa.location;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.ChildGeofence;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 자녀의 안심존(지오펜스) 목록: 항목을 누르면 수정 화면, 추가 버튼은 추가 화면을 열고
 * 결과가 RESULT_OK 이면 목록을 다시 읽는다.
 */
public class GeofenceActivity extends BaseActivity {
    private String childId;
    private ArrayList<ChildGeofence> items;
    private GeofenceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);

        // 전달받은 값(어린이 아이디) 읽기
        Intent intent = getIntent();
        childId = intent.getStringExtra("user_id");

        // custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new GeofenceFinishListener(this));
        }

        // The list is mutated in place below and never reassigned, which keeps the reference
        // handed to the adapter current.
        items = new ArrayList<>();
        adapter = new GeofenceListAdapter(this, R.layout.list_geofence, items);
        ListView listView = (ListView) findViewById(R.id.geofence_list);
        // The ListView shows this view whenever the adapter has no rows, including after a failed
        // load.
        listView.setEmptyView(findViewById(R.id.txt_geofence_empty));
        listView.setAdapter(adapter);

        // 안심존 추가
        findViewById(R.id.btn_add_geofence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GeofenceActivity.this, GeofenceAddActivity.class);
                i.putExtra("user_id", childId);
                // Request code 2 marks the add screen, though onActivityResult does not check it.
                startActivityForResult(i, 2);
            }
        });

        loadGeofences();
    }

    /**
     * get_place.php: 자녀의 안심존 목록 (ProximityAlertThread 와 같은 요청)
     */
    void loadGeofences() {
        RequestParams params = new RequestParams();
        params.put("child_id", childId);
        ApiClient.post("get_place.php", "location", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset.
                String str = new String(responseBody, 0, responseBody.length);
                // Clearing before parsing means a malformed row leaves only the rows read before
                // it, never stale ones from the previous load.
                items.clear();
                try {
                    JSONArray array = new JSONArray(str);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ChildGeofence geofence = new ChildGeofence();
                        // idx is the row key that update_place.php takes back
                        geofence.setIndex(object.getInt("idx"));
                        geofence.setChildId(childId);
                        geofence.setLat(object.getDouble("lat"));
                        geofence.setLng(object.getDouble("lng"));
                        // The radius is truncated to whole metres, so 150.9 becomes 150.
                        geofence.setRadius((int) object.getDouble("rad"));
                        geofence.setPlaceName(object.getString("place_name"));
                        items.add(geofence);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // "none": 등록된 안심존 없음
                if (responseBody != null)
                    Log.e("GeofenceActivity", new String(responseBody, 0, responseBody.length));
                // The list is emptied on failure too, so a "none" reply or a network error shows
                // the empty view instead of old rows.
                items.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: GeofenceModiActivity (수정/삭제), 2: GeofenceAddActivity (추가)
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK reloads, whatever request code came back; a canceled or failed add
            // leaves the list as it was.
            loadGeofences();
        }
    }
}
