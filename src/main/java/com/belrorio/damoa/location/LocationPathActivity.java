package com.belrorio.damoa.location;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.DatePicker;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 주어진 사용자 아이디에 대한 이동 경로/ 내 위치 화면 출력
 */
public class LocationPathActivity extends BaseActivity implements OnMapReadyCallback, DatePickerDialog.OnDateSetListener {
    GoogleMap map;
    PolylineOptions path;
    /**
     * Shown from onCreate, so it is already visible while the map and the history request load.
     */
    ProgressDialog progressDialog;
    ArrayList<LatLng> pathPoints;
    LatLng currentPoint;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_path);
        // 전달받은 값(어린이 아이디) 읽기
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");

        // 지도 준비하기: 지도가 완전히 준비되었을 경우 onMapReady() 메소드의 콜백이 호출됨
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(LocationPathActivity.this);

        progressDialog = ProgressDialog.show(this,"",getString(R.string.check_today_location),true);
        progressDialog.setCancelable(true);
    }

    /*
    * 메뉴
    * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location_path, menu);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap){
        // 지도 준비 완료 시
        map = googleMap;

        // 지도 객체를 변수로 저장합니다.
        map = map;

        // Created before the request is sent, so the list exists by the time any response arrives.
        pathPoints = new ArrayList<>();

        RequestParams params = new RequestParams();
        params.put("mb_id", userId);
        // The requester name comes from preferences and is empty if no name has been saved.
        params.put("req_name",pref.getString("mb_name",""));
        ApiClient.post("get_history_request.php", "location",
                params,new LocationPathResponseHandler(this));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

}
