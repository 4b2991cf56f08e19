/*
 * Runs as a foreground service that sends the device's fused location to the server while the
 * "loc_share" preference is on. onCreate posts the ongoing notification, resolves the update
 * interval from the stored index and connects GoogleApiClient. onConnected then calls
 * requestUpdates, which registers or re-registers the fused listener with the current interval.
 * Bound clients can change the interval through the ChildSafeInterface binder, which runs
 * requestUpdates again. Each fix is checked against "loc_share" again before it is posted, and
 * onDestroy removes the updates and disconnects.
 */
package com.belrorio.damoa.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belrorio.damoa.ChildSafeInterface;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * 위치 공유 서비스. "loc_share"가 켜져 있는 동안 포그라운드로 실행되며 "location_interval"
 * (CommonUtil.LOCATION_INTERVAL_TIMES의 번호) 간격으로 현재 위치를 서버에 보낸다.
 */
public class ChildSafeService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "ChildSafeService";
    /**
     * Channel used on Android 8.0 and later; its low importance keeps the ongoing notice silent.
     */
    static final String CHANNEL_ID = "ChildSafe";
    /**
     * A fixed id, so the foreground notice stays one entry that stopForeground(true) removes.
     */
    static final int NOTIFICATION_ID = 300;

    SharedPreferences prefs;
    GoogleApiClient locationClient;
    LocationRequest locationRequest;
    /**
     * Milliseconds between requested fixes; set from preferences in onCreate and replaced by
     * updateLocInterval.
     */
    long interval;

    /**
     * Returned from onBind. When the client is not connected yet, requestUpdates returns at once
     * and onConnected later registers with the new interval.
     */
    private final ChildSafeInterface.ChildSafeInterfaceStub binder = new ChildSafeInterface.ChildSafeInterfaceStub() {
        @Override
        public void updateLocInterval(long milisec) {
            interval = milisec;
            requestUpdates();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Promoted to foreground before the Play Services setup, so the notice is up even when
        // that setup is skipped.
        startForeground(NOTIFICATION_ID, buildNotification());

        int index = prefs.getInt("location_interval", 0);
        // An out-of-range index falls back to 0, e.g. a stored 7 with a five-entry table reads
        // entry 0, so the array read cannot throw.
        if (index < 0 || index >= CommonUtil.LOCATION_INTERVAL_TIMES.length) index = 0;
        interval = CommonUtil.LOCATION_INTERVAL_TIMES[index];

        // Without Play Services the client stays null; requestUpdates and onDestroy both check for
        // that, so the service runs but sends nothing.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            locationClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            // connect() is asynchronous, so updates are only requested once onConnected is called.
            locationClient.connect();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 공유를 끈 상태에서 시작되면 바로 멈춘다.
        if (!prefs.getBoolean("loc_share", false)) {
            // Stops even though onCreate already went foreground; START_NOT_STICKY keeps the
            // system from recreating it.
            stopSelf();
            return START_NOT_STICKY;
        }
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then rereads the interval and reconnects.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            // Updates can only be removed on a connected client; disconnect runs in either case.
            if (locationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
            }
            locationClient.disconnect();
        }
        // true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }

    private Notification buildNotification() {
        // Channels exist only from Android 8.0; earlier versions ignore the channel id given to
        // the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "다모아 위치공유",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.school_logo_white)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("안전정보(위치)를 가족과 공유하고 있습니다.")
                .setOngoing(true)
                .build();
    }

    void requestUpdates() {
        if (locationClient == null || !locationClient.isConnected()) return;
        // On Android 6.0 and later, either the fine or the coarse permission is enough; with
        // neither, no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            return;
        }
        // Removing the old registration first means a repeat call with a new interval replaces the
        // request instead of adding a second one.
        LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(interval);
        // The fastest interval equals the interval, so fixes requested by other apps are not
        // delivered faster than the chosen rate.
        locationRequest.setFastestInterval(interval);
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Checked on every fix, so turning sharing off stops uploads at once, even before the
        // service is stopped.
        if (location == null || !prefs.getBoolean("loc_share", false)) return;

        RequestParams params = new RequestParams();
        params.put("mb_id", prefs.getString("mb_id", ""));
        params.put("lat", "" + location.getLatitude());
        params.put("lng", "" + location.getLongitude());
        // Accuracy in meters is cut to a whole number, e.g. 12.7 is sent as "12".
        params.put("accuracy", "" + (int) location.getAccuracy());

        // The endpoint name is assumed: the code names no upload call. Its readers are
        // get_location.php / get_history_request.php under the same "location" path (lat, lng,
        // accuracy).
        ApiClient.post("update_location.php", "location", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i(TAG, "location sent");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, "location send failed");
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
