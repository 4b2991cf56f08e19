/*
 * Lets the user pick a safe-zone centre by moving the map, size it with a seek bar and name it,
 * then posts the zone to update_place.php for the child id from the intent. The fields lat, lng
 * and radius are the shared state: the camera listener rewrites lat and lng, the seek-bar listener
 * is given this activity, and both drawZone and the request read them. The result code set before
 * finishing tells GeofenceActivity whether to reload.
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
import com.belrorio.damoa.util.ApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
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
 * 안심존(지오펜스) 추가: 이름, 반경(50 + 10 * progress m), 지도 중심 위치
 */
public class GeofenceAddActivity extends BaseActivity implements SearchView.OnQueryTextListener, OnMapReadyCallback {
    private String childId;
    private EditText placeNameEdit;
    private SeekBar radiusSeekBar;
    /**
     * 지도 중심 (기본 카메라 위치에서 시작, 카메라 이동마다 갱신)
     */
    Double lat = 35.176299, lng = 129.064813;
    /**
     * 반경 (m)
     */
    int radius = 100;
    /**
     * Null until onMapReady; the search handler checks for this, and drawZone is called only after
     * the field is set.
     */
    GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_add);

        // 전달받은 값(어린이 아이디) 읽기
        Intent intent = getIntent();
        childId = intent.getStringExtra("user_id");

        // custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new GeofenceAddFinishListener(this));
        }

        placeNameEdit = (EditText) findViewById(R.id.txtPlaceName);
        radiusSeekBar = (SeekBar) findViewById(R.id.seekBar_add);
        // With a max of 15, progress runs from 0 to 15; the initial radius of 100 gives progress
        // (100 - 50) / 10 = 5.
        radiusSeekBar.setMax(15);
        radiusSeekBar.setProgress((radius - 50) / 10);
        radiusSeekBar.setOnSeekBarChangeListener(new GeofenceAddRadiusListener(this));

        // 지도 준비하기: 지도가 완전히 준비되었을 경우 onMapReady() 메소드의 콜백이 호출됨
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_add);
        // getMapAsync returns at once; the map and its listeners exist only after onMapReady runs.
        mapFragment.getMapAsync(this);
    }

    /**
     * 등록 버튼 (android:onClick="btnClick")
     */
    public void btnClick(View view) {
        if (view.getId() != R.id.btnAdd) {
            return;
        }
        // Only a truly empty name is refused; a name made of spaces is sent as typed.
        if (placeNameEdit.getText().toString().equals("")) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name)
                    .setMessage(R.string.enter_safezone_name)
                    .setIcon(R.drawable.logo_60)
                    .setPositiveButton(R.string.select_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Focus goes back to the name field so the user can type the missing
                            // name.
                            placeNameEdit.requestFocus();
                        }
                    }).show();
            return;
        }

        // 안심존 등록 요청: GeofenceModiActivity 의 update_place.php 와 같은 요청
        // (input_type "i" assumed: the code names only "u" update and "d" delete)
        RequestParams params = new RequestParams();
        params.put("mb_id", pref.getString("mb_id", ""));
        params.put("child_id", childId);
        params.put("input_type", "i");
        // The boxed Double becomes its decimal string, so 35.5 is sent as "35.5".
        params.put("lat", lat + "");
        params.put("place_name", placeNameEdit.getText().toString() + "");
        params.put("lng", lng + "");
        params.put("rad", radius + "");
        ApiClient.post("update_place.php", "location", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody, 0, responseBody.length);
                // Only a body that is exactly OK counts as added; any other text, even with
                // trailing whitespace, is treated as a failure.
                if (response.equals("OK")) {
                    Toast.makeText(getBaseContext(),
                            R.string.safezone_added, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(getBaseContext(),
                            R.string.safezone_exception, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                }
                // The screen closes on every reply, so a failed add has to be started again from
                // the list.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit screen's search menu is reused here; it must contain an action_search item
        // whose action view is a SearchView, or the cast fails.
        getMenuInflater().inflate(R.menu.menu_geofence_modify, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchViewItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // The search field opens at once, without the user first tapping the icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_geofence));
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        /*  search view에 엔터키 */
        if (map != null) {
            Geocoder code = new Geocoder(this);
            try {
                // Geocoder asks for at most one match and blocks until it answers; the first match
                // is centred at zoom 14 with a 1200 ms animation.
                List<Address> result = code.getFromLocationName(query, 1);
                if (result != null && result.size() > 0) {
                    LatLng loc = new LatLng(result.get(0).getLatitude(), result.get(0).getLongitude());
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 14.0f), 1200, null);
                } else {
                    Toast.makeText(this, getString(R.string.search_geofence_none), Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.search_geofence_error), Toast.LENGTH_SHORT).show();
            }
        }
        // Returning false leaves the submit to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /*
     * 구글맵
     * */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The camera starts on the default centre at zoom 17, and the zone is drawn there before
        // any camera move.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
        drawZone();

        // 카메라가 움직이면 지도 중심으로 안심존을 옮긴다.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                lat = cameraPosition.target.latitude;
                lng = cameraPosition.target.longitude;
                // clear() removes every circle and marker, so the zone is redrawn once at the new
                // centre instead of stacking another copy on each move.
                map.clear();
                drawZone();
            }
        });
        // 누른 지점으로 카메라 이동
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Only the camera moves here; the zone follows through the camera-change listener,
                // which updates lat and lng.
                map.animateCamera(CameraUpdateFactory.newLatLng(point), 300, null);
            }
        });
    }

    private void drawZone() {
        // The circle and marker share the centre from lat and lng, and the radius is in metres;
        // each call adds a new pair, so after the first draw callers clear the map first.
        map.addCircle(new CircleOptions()
                .center(new LatLng(lat, lng))
                .radius(radius)
                .strokeColor(Color.RED)
                .fillColor(Color.parseColor("#662DB400"))
                .strokeWidth(2f));
        map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.custom_marker_red)));
    }
}
