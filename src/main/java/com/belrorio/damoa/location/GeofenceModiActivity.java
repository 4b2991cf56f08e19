/*
 * Edits or deletes one stored geofence passed in through the intent, letting the user rename it
 * and move it on a map. onCreate copies the geofence's values into fields and requests the map.
 * onMapReady draws a marker and circle, and on every camera move it replaces lat and lng with the
 * camera centre and redraws both there. Searching or tapping the map only moves the camera, so
 * both act through that same listener. btnClick posts an update or a delete to update_place.php
 * and finishes the activity, with RESULT_OK only when the server replies with exactly the text OK.
 */
package com.belrorio.damoa.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.ChildGeofence;
import com.belrorio.damoa.util.ApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.List;

/**
 * 사용자가 추가한 지오펜스 수정
 */
public class GeofenceModiActivity extends BaseActivity implements SearchView.OnQueryTextListener, OnMapReadyCallback{
    /**
     * The geofence received from the caller; the shown code only reads its values, and edits are
     * sent to the server rather than written back into it.
     */
    private ChildGeofence geofence;
    private String childId;
    /**
     * Server-side index of the geofence, sent as idx by both the update request and the delete
     * request.
     */
    private int index;
    private EditText placeNameEdit;
    private SeekBar radiusSeekBar;
    /**
     * These start as the stored position and then follow the camera centre, because onCameraChange
     * overwrites them after every move.
     */
    Double lat, lng;
    /**
     * Circle radius in metres, as CircleOptions expects; it is used for the drawn circle and sent
     * as rad.
     */
    int radius;
    /**
     * Stays null until onMapReady runs, which is why btnClick and onQueryTextSubmit check it
     * before use.
     */
    GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_modi);

        // 주어진 데이터(위치 정보와 어린이 아이디) 읽기
        Intent intent = getIntent();
        // The caller must supply a ChildGeofence under the key geofence; without it the getChildId
        // call below throws.
        geofence = (ChildGeofence) intent.getSerializableExtra("geofence");

        // custom toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.custom_toolbar);
        if (toolbar!=null){
            setSupportActionBar(toolbar);
            if (getSupportActionBar()!=null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new GeofenceModiFinishListener(this));
        }

        childId = geofence.getChildId();
        radius = geofence.getRadius();
        index = geofence.getIndex();

        placeNameEdit = (EditText)findViewById(R.id.txtPlaceName);
        placeNameEdit.setText(geofence.getPlaceName());
        radiusSeekBar = (SeekBar)findViewById(R.id.seekBar_modify);
        radiusSeekBar.setMax(15);
        // The bar has 16 steps (0 to 15), and the progress is (radius - 50) / 10 with integer
        // division, so a 120 m zone opens at step 7, and so does a 125 m zone.
        radiusSeekBar.setProgress((geofence.getRadius()-50)/10);
        lat = geofence.getLat();
        lng = geofence.getLng();
        radiusSeekBar.setOnSeekBarChangeListener(new GeofenceModiRadiusListener(this));

        // 지도 준비하기: 지도가 완전히 준비되었을 경우 onMapReady() 메소드의 콜백이 호출됨
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map_modify);
        // Drawing waits for onMapReady, and map stays null until then.
        mapFragment.getMapAsync(this);

    }

    public void btnClick(View view) {
        AlertDialog.Builder builder;

        // Shared click handler for the form's buttons; each branch either leaves a dialog in
        // builder for the final show() or returns early.
        switch (view.getId()) {
            case R.id.btnModify:
                // 등록 버튼 눌렀을 때
                if(placeNameEdit.getText().toString().equals("")){
                    builder = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                            .setMessage(R.string.enter_safezone_name)
                            .setIcon(R.drawable.logo_60)
                            .setPositiveButton(R.string.select_confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    placeNameEdit.requestFocus();
                                }
                            });
                }else{
                    // current position
                    LatLng current = map != null ? map.getCameraPosition().target : new LatLng(lat, lng);

                    // 편집 내용 서버로 전송
                    RequestParams params = new RequestParams();
                    // The saved position is the camera centre at the time of the tap (or the
                    // stored position while the map is still loading), which is also where the
                    // marker is redrawn, so panning the map is how the user moves the zone.
                    params.put("mb_id", pref.getString("mb_id", ""));
                    params.put("child_id", childId);
                    // The value u marks this as an update; the delete branch posts d to the same
                    // script.
                    params.put("input_type", "u");
                    params.put("idx", index);
                    params.put("lat", current.latitude + "");
                    params.put("place_name", placeNameEdit.getText().toString() + "");
                    params.put("lng", current.longitude + "");
                    params.put("rad", radius + "");
                    ApiClient.post("update_place.php", "location", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The reply body is read as text and compared exactly, so any other
                            // body, even OK with a trailing newline, gives RESULT_CANCELED.
                            String response = new String(responseBody,0,responseBody.length);
                            if (response.equals("OK")) {
                                Toast.makeText(getBaseContext(),
                                        R.string.safezone_modified, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                            } else {
                                Toast.makeText(getBaseContext(),
                                        R.string.safezone_exception, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_CANCELED);
                            }
                            // Every outcome ends the activity, so the caller learns the result
                            // only from the result code.
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Toast.makeText(getBaseContext(),
                                    R.string.safezone_exception, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    // The request path returns here so builder.show() is skipped, because builder
                    // was never assigned in this branch.
                    return;
                }
                break;
            // 기록 한 지오펜스 삭제
            case R.id.btnDelete:
                // Deletion asks for confirmation first; the request is built only when the
                // positive button is pressed.
                builder = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                        .setMessage(R.string.delete_safezone)
                        .setIcon(R.drawable.logo_60)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 삭제 요청 전송
                                RequestParams params = new RequestParams();
                                // The delete request carries only the type and the index, with no
                                // member or child id.
                                params.put("input_type", "d");
                                params.put("idx", index);
                                ApiClient.post("update_place.php", "location", params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        String response = new String(responseBody,0,responseBody.length);
                                        if (response.equals("OK")) {
                                            Toast.makeText(getBaseContext(),
                                                    R.string.safezone_deleted, Toast.LENGTH_SHORT).show();
                                            setResult(RESULT_OK);
                                        } else {
                                            Toast.makeText(getBaseContext(),
                                                    R.string.safezone_exception, Toast.LENGTH_SHORT).show();
                                            setResult(RESULT_CANCELED);
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        Toast.makeText(getBaseContext(),
                                                R.string.safezone_exception, Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                });

                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancelling closes the whole screen with RESULT_CANCELED, not
                                // just the dialog.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        });
                break;
            default:
                // Other view ids return before builder.show(), leaving builder unset.
                return;
        }
        // Reached only from the empty-name branch and the delete branch, and each of them has set
        // builder.
        builder.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_geofence_modify, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchViewItem.getActionView();

        // Configure the search info and add any event listeners
        searchView.setOnQueryTextListener(this);
        // setIconified(false) opens the search field at once instead of showing only the icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_geofence));

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
       /*  search view에 엔터키 */
        if(map!=null){
            // The Geocoder lookup runs synchronously on the UI thread and asks for at most one
            // match.
            Geocoder code = new Geocoder(this);
            try {
                List<Address> result = code.getFromLocationName(query, 1);
                if(result.size() > 0){
                    LatLng loc = new LatLng(result.get(0).getLatitude(),result.get(0).getLongitude());
                    // The camera animates to the first match at zoom 14 over 1200 ms.
                    // onCameraChange then fires for the final position and moves lat, lng and the
                    // drawing there, so a search also relocates the geofence.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc,14.0f),1200,null);
                }else{
                    Toast.makeText(this,getString(R.string.search_geofence_none),Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A lookup that throws IOException shows an error toast and leaves the map where
                // it was.
                Toast.makeText(this,getString(R.string.search_geofence_error),Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false lets the SearchView apply its default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // 입력 도중
        return false;
    }

    /*
    * 구글맵
    * */
    @Override
    public void onMapReady(GoogleMap googleMap){
        // Stored so that btnClick can read the camera centre and the search can move the camera.
        map = googleMap;
        // 기존 위치 기준으로 카메라 이동
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));

        // 지도 마커 추가
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.custom_marker_red));
        map.addMarker(markerOptions);

        // 지도에 원 추가
        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(lat, lng))
                .radius(radius)
                .strokeColor(Color.RED)
                .fillColor(Color.parseColor("#662DB400"))
                .strokeWidth(2f);
        map.addCircle(circleOptions);

        // Every camera change replaces lat and lng with the new centre, so the saved position is
        // always wherever the camera stopped. The circle uses the current value of radius at each
        // redraw.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                lat = cameraPosition.target.latitude;
                lng = cameraPosition.target.longitude;
                // clear() removes every marker and circle, including those from onMapReady, so
                // after the redraw exactly one of each is left, centred under the camera.
                map.clear();
                CircleOptions circleOptions = new CircleOptions()
                        .center(new LatLng(lat,lng))
                        .radius(radius)
                        .strokeColor(Color.RED)
                        .fillColor(Color.parseColor("#662DB400"))
                        .strokeWidth(2f);
                map.addCircle(circleOptions);

                // 지도 마커 추가
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(lat,lng))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.custom_marker_red));
                map.addMarker(markerOptions);
            }
        });
        // A tap only animates the camera to the point over 300 ms; the camera listener then moves
        // the geofence there.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // point: 클릭한 지점의 위도와 경도 정보가 들어있음.
                map.animateCamera(CameraUpdateFactory.newLatLng(point),300,null);
            }
        });

    }

}
