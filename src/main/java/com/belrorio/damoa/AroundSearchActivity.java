package com.belrorio.damoa;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Map screen: once the map and the location permissions are ready, it takes the first location fix
 * and marks nearby schools on the map.
 */
public class AroundSearchActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap map;
    LocationManager locationManager;
    ArrayList<Marker> markers;
    Location lastLocation;
    /**
     * The four lists are parallel, so index i in each one describes the same place. The search
     * thread fills them together and showMarker reads them together.
     */
    ArrayList<Double> latitudes;
    ArrayList<Double> longitudes;
    ArrayList<String> names;
    ArrayList<String> vicinities;
    // 권한을 배열로 선언
    String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // 권한 상태를 확인한 뒤 권한을 요청하는 메소드
    public void checkPermission(){
        for (String permission : locationPermissions) {
            // 권한 승인여부를 하나씩 확인하기

            int res = ContextCompat.checkSelfPermission(this, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }

        // 권한 상태와 관계없이 항상 요청하고, 결과 콜백에서 위치를 가져온다
        ActivityCompat.requestPermissions(this,locationPermissions,0);
    }

    /**
     * Reached from the permission callback once every requested permission is granted. onMapReady
     * has already set map by then, so the camera calls below can use it.
     */
    public void getMyLocation(){
        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

        int AccessPermission1 = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        int AccessPermission2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if(AccessPermission1 == PackageManager.PERMISSION_GRANTED &&
                AccessPermission2 == PackageManager.PERMISSION_GRANTED){
            // The my-location layer needs the permission, so it is turned on only once granted.
            map.setMyLocationEnabled(true);
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // 고정된 기본 좌표를 구글맵의 카메라로 화면에 보여주기
            LatLng mylocation = new LatLng(35.1797957, 129.0727983);
            map.moveCamera(CameraUpdateFactory.newLatLng(mylocation));
            map.animateCamera(CameraUpdateFactory.zoomTo(12));
        }

        // 위치정보를 요청하는 즉 리스너로 등록하기
        // 위치정보를 갱신할때마다 전달해주는 리스너객체
        LocationUpdateListener listener =new LocationUpdateListener();
        // 최소 1초 간격, 위치가 10미터 이상 변경되어야만 갱신!!
        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Both providers share one listener. The first fix from either one wins, because the
            // listener unregisters itself on its first update.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    1000, 10, listener);
        }
        if( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    1000, 10, listener);
        }
    }




    /**
     * Every call starts a new thread, and its results land in the shared activity lists.
     */
    public void getNearbyPlace(String type){
        PlaceSearchTask task = new PlaceSearchTask(type);
        task.start();
    }

    class PlaceSearchTask extends Thread{
        String type;

        public PlaceSearchTask(String type){
            this.type = type;
        }

        /**
         * Runs off the UI thread so the network read does not block the screen. Marker and toast
         * work is posted back with runOnUiThread.
         */
        public void run() {
            try{


                // 새 검색 전에 이전 결과를 초기화
                latitudes.clear();
                longitudes.clear();
                names.clear();
                vicinities.clear();




                // Example: a fix at 35.1797957,129.0727983 gives
                // location=35.1797957,129.0727983&radius=1000, which searches within 1000 m of
                // that point.
                String apiUrl = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" +
                        lastLocation.getLatitude()+","+
                        lastLocation.getLongitude()+
                        "&radius=1000&sensor=false&language=ko&key="+
                        "YOUR_GOOGLE_API_KEY";

                // 추가 검색 항목이 있다면 apiUrl 조정하기
                if(type != null && !type.equals("all")){
                    // getNearbyPlace("school") adds &types=school. Passing null or "all" leaves
                    // the type filter off.
                    apiUrl += "&types="+type;
                }

                URL url = new URL(apiUrl);
                URLConnection conn = url.openConnection();
                InputStream in = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(in,"utf-8");
                BufferedReader br = new BufferedReader(reader);
                StringBuffer buffer = new StringBuffer();
                // Lines are joined without line breaks, which does not change the parsed JSON.
                while(true){
                    String line = br.readLine();
                    if(line == null) break;
                    buffer.append(line);
                }
                String json = buffer.toString();
                // 받아온 JSON문자열을 JSONObject로 변환
                JSONObject obj = new JSONObject(json);
                // 상태가 OK 면 결과를 가져오기
                if(obj.getString("status").equals("OK")){
                    JSONArray results = obj.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject o = results.getJSONObject(i);
                        JSONObject geometry = o.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");
                        double lat = location.getDouble("lat");
                        double lng = location.getDouble("lng");
                        String name = o.getString("name");
                        String vicinity = o.getString("vicinity");

                        // Only names containing an elementary, middle or high school word are
                        // kept. Every other result is dropped.
                        if(name.contains("초등학교") || name.contains("중학교") || name.contains("고등학교")){
                            latitudes.add(lat);
                            longitudes.add(lng);
                            names.add(name);
                            vicinities.add(vicinity);
                        }
                    }
                    // 찾은 학교로 마커들을 표시
                    showMarker();

                }
                else{
                    // 토스트는 UI 스레드에서 띄워야 한다
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any status other than OK, such as ZERO_RESULTS, shows this message.
                            // An OK reply with no matching school shows no toast and just clears
                            // the markers.
                            Toast.makeText(getApplicationContext(), "주변에 학교가 없습니다.", Toast.LENGTH_LONG).show();
                        }
                    });

                }

                br.close();

            }catch(Exception e){
                // A network or JSON error is only logged. showMarker is then skipped, so the
                // previous markers stay on the map.
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_search2);

        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);

        // The lists are created before getMapAsync, so they exist before any callback can use
        // them.
        latitudes = new ArrayList<>();
        longitudes = new ArrayList<>();
        names = new ArrayList<>();
        vicinities = new ArrayList<>();
        markers = new ArrayList<>();

        // 프래그먼트가 만들어졌다고 해서 곧바로 구글맵을 사용할수 있는것이 아니기때문에 비동기로 요청
        mapFragment.getMapAsync(this);

    }

    // 프래그먼트로 만들어진 구글 맵 객체가 준비되었을 때 호출되는 메소드
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // map must be assigned before checkPermission, because the permission result leads to
        // getMyLocation, which moves this map's camera.
        map = googleMap;
        // 위치 관련 권한을 요청하고, 결과 콜백에서 현재 위치를 가져와서 처리하기(장소 근처 검색 기능)
        checkPermission();

    }



    // 권한을 받았을 때 호출되는 메소드(요청을 해서 답변을 받았을때..)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 사용자의 승인/거절 이뤄졌는지 확인하는
        // grantResults 의 값들이 모두 0 이라는 의미는 사용자가 권한을 허용한 상태이다...
        boolean granted = true;
        for(int result : grantResults){
            if(result == PackageManager.PERMISSION_DENIED){
                granted = false;
                break;
            }
        }


        // 거절한 권한이 하나도 없다면!(모두 승인한 상태이다..)
        if(granted == true){
            // 이때 비로소 현재 위치를 가져와보면 된다.. -- 장소 근처 검색 가능한 상태..
            Log.e("fsainasf","fsaounfsao");
            getMyLocation();

        }


    }


    // 리스너가 위치정보를 갱신해줬을 때 실행
    class LocationUpdateListener implements LocationListener {

        // 위치정보를 지도에 보여주기
        @Override
        public void onLocationChanged(Location location) {
            // The search thread builds its query from this stored fix.
            lastLocation = location;
            LatLng currentLatLng = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());
            // 카메라를 새로운 위치로 이동시켜준다..
            map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
            map.animateCamera(CameraUpdateFactory.zoomTo(15));


            // 사용자가 현재 위치의 갱신을 그만 받게끔..
            locationManager.removeUpdates(this);


            // Updates were removed just above, so only one search runs per getMyLocation call.
            getNearbyPlace("school");

        }
        // 위치정보 서비스가 활성화 되었을때 발생하는 이벤트를 처리하는 메소드
        @Override
        public void onProviderEnabled(String s) {

        }
        // 위치정보 서비스 비활성화
        @Override
        public void onProviderDisabled(String s) {

        }
        // 위치 정보 갱신의 상태변경이 발생했을 때
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }
    }

    /**
     * Replaces every existing marker with the current list contents, posted to the UI thread where
     * map objects must be changed.
     */
    public void showMarker() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 기존 마커 삭제
                for(Marker marker : markers){
                    marker.remove();
                }
                markers.clear();

                // 찾은 학교로 마커들을 표시
                for (int i = 0; i < latitudes.size(); i++) {
                    double lat = latitudes.get(i);
                    double lng = longitudes.get(i);
                    String name = names.get(i);
                    String vicinity = vicinities.get(i);
                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(lat,lng));
                    options.title(name);
                    options.snippet(vicinity);

                    // Every school gets the same school_marker icon.
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.school_marker));

                    Marker marker = map.addMarker(options);
                    markers.add(marker);

                }

            }
        });

    }

}
