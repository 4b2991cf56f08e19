/*
 * Shows one user's location on a map. onCreate shows a cancelable progress dialog and requests the
 * map. onMapReady then posts the user id to get_location.php through ApiClient.post2, passing this
 * activity to CurrentLocationResponseHandler for the reply. Until a reply is handled, the camera
 * sits on a fixed default position at zoom 15.
 */
package com.belrorio.damoa.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;

/**
 * 주어진 사용자 아이디에 대해 지도/내 위치 보기 화면 출력
 */
public class LocationCurrentActivity extends BaseActivity implements OnMapReadyCallback{
    ProgressDialog progressDialog;
    private String userId;
    GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_current);

        // 전달받은 값(어린이 아이디, 어린이 이미지) 읽기
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        String userImg = intent.getStringExtra("user_img");
        // 프로그래스 다이얼로그 보여주기
        progressDialog = ProgressDialog.show(this,"",getString(R.string.update_location),true);
        // Cancelable, so the user can dismiss the wait with the back key if the reply is slow.
        progressDialog.setCancelable(true);

        // 지도 준비하기: 지도가 완전히 준비되었을 경우 onMapReady() 메소드의 콜백이 호출됨
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(LocationCurrentActivity.this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap){
        map = googleMap;
        map = map;
        RequestParams params = new RequestParams();
        params.put("mb_id", userId);
        Log.e("asgasv",params.toString());
        // The request is sent only after the map exists, so map is already set when the reply
        // arrives.
        ApiClient.post2("get_location.php","location",params,new CurrentLocationResponseHandler(this));

        // 기본 카메라 위치
        double lat = Double.parseDouble("35.176299");
        // Fixed default centre used before any location is known, parsed from string literals into
        // doubles.
        double lng = Double.parseDouble("129.064813");

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));

        // 기본 줌 사이즈
        map.animateCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
