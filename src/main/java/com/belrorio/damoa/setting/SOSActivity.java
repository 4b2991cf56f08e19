/*
 * Shows an SOS screen that wakes the device and appears over the lock screen, then connects a
 * Google Play services location client. When the client reports a connection, onConnected requests
 * high-accuracy location updates if a location permission is granted and starts a
 * SosCountDownTimer over timerMillis, so onCreate must set apiClient, locationRequest and
 * timerMillis first. The button and any other finish path go through finish(), which cancels the
 * timer, removes location updates and disconnects the client before playing the slide-out
 * animation.
 */
package com.belrorio.damoa.setting;

import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

public class SOSActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener{
    GoogleApiClient apiClient;
    TextView countText;
    Button sosButton;
    private int timerMillis;
    private LocationRequest locationRequest;
    private CountDownTimer countDownTimer;
    /**
     * Length of the countdown in seconds; onCreate turns it into timerMillis.
     */
    int countSeconds = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags turn the screen on and keep it on, and let the activity show over the
        // keyguard and dismiss it, so the SOS screen is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_sos);

        //Google API setting(GPS)
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // The client and location request exist only when Play services is available. Otherwise
        // both stay null, onConnected is never called and no countdown starts; only a toast with
        // the error code appears.
        if (errorCode == ConnectionResult.SUCCESS){
            apiClient = new GoogleApiClient.Builder(getBaseContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(this)
                    .build();

            apiClient.connect();

            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates are requested at a 30000 ms, or 30 second, interval.
            locationRequest.setInterval(30000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            LocationSettingsRequest mLocationSettingsRequest = builder.build();
        }else{
            Toast t = Toast.makeText(SOSActivity.this, "Google Play Service Error "+errorCode, Toast.LENGTH_LONG);
            t.show();
        }

        countText = (TextView)findViewById(R.id.text_count);

        // One second is added to the countdown: with countSeconds 10 this gives (10 + 1) * 1000 =
        // 11000 ms, which the timer started in onConnected counts down in 1000 ms ticks.
        timerMillis = (countSeconds+1)*1000;


        sosButton = (Button)findViewById(R.id.button_sos);
        sosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public void finish() {
        super.finish();

        // The timer stays null until onConnected has run, for example when Play services was
        // unavailable.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (apiClient != null) {
            // Updates are removed only while connected, because they are requested only after a
            // connection.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.disconnect();
        }
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Runs once the client connects. Only the location request depends on a granted permission;
     * the countdown starts either way.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        int apiVersion = Build.VERSION.SDK_INT;
        // 구글 위치 정보 요청
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
        countDownTimer = new SosCountDownTimer(this, timerMillis, 1000);
        countDownTimer.start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

}
