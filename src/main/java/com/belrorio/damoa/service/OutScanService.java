/*
 * Waits in the background for a Bluetooth LE device named "check" or "out", then records the
 * student leaving school exactly once. It updates the local database, posts a notification and
 * sends the member id to the server; OutScanResponseHandler then stops the service from the reply.
 * onCreate turns Bluetooth on if needed. bluetoothStateReceiver starts discovery once the adapter
 * is on, and discoveryReceiver restarts discovery each time it finishes. onDestroy unregisters
 * both receivers, closes the database and switches Bluetooth off.
 */
package com.belrorio.damoa.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
import com.belrorio.damoa.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OutScanService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Set in onCreate from the BluetoothManager. Every discovery start and stop goes through it,
     * so it must be set before startBluetoothScan runs.
     */
    private BluetoothAdapter bluetoothAdapter;

    private BluetoothLeScanner leScanner;
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;

    private SchoolDatabase database;
    /**
     * Package-private because OutScanResponseHandler reads it. It is assigned in onCreate before
     * any scan starts, so both receivers can rely on it.
     */
    SharedPreferences prefs;

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    /**
     * Discovery keeps restarting after each finish, so the same device can be seen again. This
     * flag lets only the first match per service instance update the database, notify and post.
     */
    private boolean outRecorded;

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only LE devices that report a name count, and the null check must come first
                // because getName can return null. The name match ignores case, so "OUT" or
                // "Check" also qualify.
                if ((bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) && (bluetoothDevice.getName() != null) &&
                        (bluetoothDevice.getName().equalsIgnoreCase("check") || bluetoothDevice.getName().equalsIgnoreCase("out"))) {
                    // Discovery is cancelled on every match, before the guard, so even a repeat
                    // sighting stops the current scan.
                    setDiscovery(false);
                    if (!outRecorded) {
                        outRecorded = true;
                        database.updateOut(prefs.getString("mb_id", ""));
                        long now = System.currentTimeMillis();
                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                        // The notification body joins the stored member name with the current time
                        // in the yyyy-MM-dd HH:mm:ss pattern under the Korean locale.
                        String noti = prefs.getString("mb_name", "") + " 님이 " + dt.format(new Date(now)) + "에 하교 하였습니다.";

                        String prefix = getString(R.string.mms_title_out);
                        String alt_prefix = getString(R.string.sms_title_out);
                        String school_code = prefs.getString("school_code", "");
                        String mb_grade = prefs.getString("mb_grade", "");
                        String mb_class = prefs.getString("mb_class", "");
                        String lockStatus;
                        // LOCK_ON is reported only while SchoolLockService is running, so the
                        // record shows whether its overlay was up when the student left.
                        if (CommonUtil.isServiceRunning(SchoolLockService.class, OutScanService.this)) {
                            lockStatus = "LOCK_ON";
                        } else {
                            lockStatus = "LOCK_OFF";
                        }

                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        String bluetoothStatus;
                        // STATE_TURNING_ON also counts as on. STATE_OFF and STATE_TURNING_OFF
                        // report BLE_OFF.
                        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                            bluetoothStatus = "BLE_ON";
                        } else {
                            bluetoothStatus = "BLE_OFF";
                        }

                        Location lastLocation = null;
                        // Location is read only on API 23 and later, where
                        // Context.checkSelfPermission exists, and only when the Play services
                        // client has connected. Either fine or coarse permission is enough. In
                        // every other case lastLocation stays null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && googleApiClient != null && googleApiClient.isConnected()) {
                            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        }
                        String gps;
                        // Latitude and longitude go in as two comma-separated values, for example
                        // 1.5,2.25. Without a fix the placeholder keeps the same two-field shape.
                        if (lastLocation != null) {
                            gps = (lastLocation.getLatitude() + "," + lastLocation.getLongitude());
                        } else {
                            gps = "GPS_N,GPS_N";
                        }
                        ConnectivityManager connManager =
                                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                        StringBuilder networkStatusBuilder;
                        NetworkInfo info = connManager.getActiveNetworkInfo();
                        // Yields two comma-separated fields. WIFI gives WIFI_ON,DATA_OFF, MOBILE
                        // gives WIFI_OFF,DATA_ON, and any other type or no active network gives
                        // WIFI_OFF,DATA_OFF. Only the active network's type is checked, so at most
                        // one is on.
                        if(info != null){
                            String type = info.getTypeName();
                            String wifi;
                            if(type.equalsIgnoreCase("WIFI")){
                                wifi = "WIFI_ON,";
                            } else {
                                wifi = "WIFI_OFF,";
                            }
                            if(type.equalsIgnoreCase("MOBILE")) {
                                networkStatusBuilder = new StringBuilder(wifi);
                                networkStatusBuilder.append("DATA_ON");
                            } else {
                                networkStatusBuilder = new StringBuilder(wifi);
                                networkStatusBuilder.append("DATA_OFF");
                            }
                        } else {
                            networkStatusBuilder = new StringBuilder("");
                            networkStatusBuilder.append("WIFI_OFF,DATA_OFF");
                        }
                        String networkStatus = networkStatusBuilder.toString();

                        // A null receiver only returns the sticky battery broadcast. Nothing is
                        // registered, so there is nothing to unregister later.
                        Intent statusIntent = registerReceiver(null,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                        String batteryLevel;
                        if (statusIntent != null) {
                            int level = statusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                            int scale = statusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                            // The percentage is level over scale, truncated toward zero. For
                            // example, level 45 of scale 50 gives 90.0, which is sent as 90. The
                            // float cast matters because integer division would give 0 for any
                            // level below scale.
                            float batteryPct = level / (float) scale * 100;
                            batteryLevel = String.valueOf((int)batteryPct);
                        } else {
                            // Without the sticky intent the battery field is a single dash.
                            batteryLevel = "".concat("-");
                        }

                        // The OS field is the release string appended directly after "Android",
                        // with no separator.
                        StringBuilder osVerBuilder = new StringBuilder("Android");
                        osVerBuilder.append(Build.VERSION.RELEASE);
                        String osVersion = osVerBuilder.toString();
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String operator;
                        // Falls back to "Unknown" when there is no telephony service or the
                        // operator name is empty.
                        if(tm != null && !tm.getNetworkOperatorName().isEmpty()) {
                            operator = tm.getNetworkOperatorName();
                        } else {
                            operator = "Unknown";
                        }


                        String uid = prefs.getString("mb_id", "");
                        String version = prefs.getString("app_version_name", "");
                        // The MMS record is comma-separated in a fixed order: prefix, member id,
                        // battery, school code, grade, class, latitude, longitude, lock,
                        // Bluetooth, Wi-Fi, data, the constant GURUM_Y, OS, operator and app
                        // version. That makes 16 fields when no value itself contains a comma.
                        StringBuilder mmsBuilder = new StringBuilder(prefix);
                        mmsBuilder.append(",").append(uid);
                        mmsBuilder.append(",").append(batteryLevel);
                        mmsBuilder.append(",").append(school_code);
                        mmsBuilder.append(",").append(mb_grade);
                        mmsBuilder.append(",").append(mb_class);
                        mmsBuilder.append(",").append(gps);
                        mmsBuilder.append(",").append(lockStatus);
                        mmsBuilder.append(",").append(bluetoothStatus);
                        mmsBuilder.append(",").append(networkStatus);
                        mmsBuilder.append(",").append("GURUM_Y");
                        mmsBuilder.append(",").append(osVersion);
                        mmsBuilder.append(",").append(operator);
                        mmsBuilder.append(",").append(version);

                        // The shorter SMS record holds prefix, member id, battery, school code,
                        // then the two location fields.
                        StringBuilder smsBuilder = new StringBuilder(alt_prefix);
                        smsBuilder.append(",").append(uid);
                        smsBuilder.append(",").append(batteryLevel);
                        smsBuilder.append(",").append(school_code);
                        smsBuilder.append(",").append(gps);

                        String mms = mmsBuilder.toString();
                        String sms = smsBuilder.toString();
                        String notiTitle = getString(R.string.noti_attend);
                        Bitmap large_icon = BitmapFactory.decodeResource(getResources(), R.drawable.damoa_icon_round);

                        // From API 26 a channel is required, so it is created here before each
                        // post under the fixed id "Out".
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String channelId = "Out";
                            CharSequence channelName = "다모아 출결알림 (하교)";
                            int importance = NotificationManager.IMPORTANCE_HIGH;

                            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

                            notificationChannel.enableLights(true);
                            notificationChannel.enableVibration(true);
                            notificationChannel.setLightColor(Color.BLUE);
                            notificationChannel.setShowBadge(false);
                            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.createNotificationChannel(notificationChannel);

                            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId)
                                    .setContentText(noti)
                                    .setContentTitle(notiTitle)
                                    .setSmallIcon(R.drawable.damoa_icon_round)
                                    .setAutoCancel(true);
                            // A random id from 1 to 5000 usually lets a new notification sit
                            // beside earlier ones instead of replacing them.
                            int rndNum = new Random().nextInt(5000) + 1;
                            notificationManager.notify(rndNum, builder.build());

                        } else {
                            // Below API 26 only Lollipop and later post a notification, and older
                            // versions show none. The fixed id 200 makes each new one replace the
                            // last.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(OutScanService.this)
                                        .setSmallIcon(R.drawable.school_logo_white)
                                        .setColor(0x959595)
                                        .setLargeIcon(large_icon)
                                        .setContentTitle(notiTitle)
                                        .setContentText(noti)
                                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(noti));
                                NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                                manager.notify(200, builder.build());
                            }
                        }

                        RequestParams params = new RequestParams();
                        params.put("mb_id", prefs.getString("mb_id", ""));
                        // Sends only the member id. OutScanResponseHandler stops this service on
                        // success, a JSON error or a duplicate reply.
                        ApiClient.post("update_schoolout.php", "atten", params, new OutScanResponseHandler(OutScanService.this));
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Restarting on every finish keeps discovery looping until a match cancels it or
                // the service is destroyed.
                setDiscovery(true);
            }
        }
    };

    /**
     * Builds the LE scan objects on Lollipop and later, then registers discoveryReceiver for
     * found, started and finished broadcasts and begins classic discovery. It is called from
     * onCreate when Bluetooth is already on, and from bluetoothStateReceiver whenever STATE_ON
     * arrives.
     */
    private void startBluetoothScan(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanFilters = new ArrayList<>();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            IntentFilter foundFilter = new IntentFilter();
            foundFilter.addAction(BluetoothDevice.ACTION_FOUND);
            foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(discoveryReceiver, foundFilter);
            setDiscovery(true);
        }
    }

    /**
     * Checks isDiscovering first, so a running scan is not restarted and an idle one is not
     * cancelled.
     */
    private void setDiscovery(boolean enable){
        if(enable){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.startDiscovery();
                }
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if(bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
            }
        }
    }

    public OutScanService() {

    }

    // Forces Bluetooth back on when it is turned off and starts scanning once it is on
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state){
                    // The turning-off state also triggers the force-enable, so the request goes
                    // out before the adapter is fully off.
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        CommonUtil.bluetoothForceEnable();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        startBluetoothScan();
                        break;
                }
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Once the client connects, and when either location permission is granted, this asks for the
     * single update described by locationRequest. onLocationChanged does nothing with the fix;
     * discoveryReceiver reads getLastLocation instead.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Order matters here. bluetoothStateReceiver is registered before enable() so the STATE_ON
     * broadcast that follows is caught and starts scanning. prefs is loaded before
     * startBluetoothScan so discoveryReceiver can read it. Without Play services googleApiClient
     * stays null, and the report uses the GPS_N placeholder.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        outRecorded = false;
        database = new SchoolDatabase(this);

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(status == ConnectionResult.SUCCESS){
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(this)
                    .build();
            googleApiClient.connect();

            // Requests one high-accuracy update with a 15 s interval (15 * 1000 ms). onConnected
            // submits it after connect() succeeds.
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(15 * 1000);
            locationRequest.setNumUpdates(1);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            builder.build();
        }

        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
        prefs = getSharedPreferences("pref", 0);

        if(!bluetoothAdapter.isEnabled()){
            bluetoothAdapter.enable();
        } else {
            startBluetoothScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A receiver may never have been registered, as with discoveryReceiver when Bluetooth
        // never came on. unregisterReceiver then throws IllegalArgumentException, which is ignored
        // so the rest of the cleanup still runs.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch(IllegalArgumentException e){
        }
        try {
            unregisterReceiver(discoveryReceiver);
        } catch (IllegalArgumentException e){
        }
        database.closeDb();
        // Bluetooth is switched off only after bluetoothStateReceiver is unregistered above, so
        // this does not trigger its force-enable path.
        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
            bluetoothAdapter.disable();
        }
    }
}
