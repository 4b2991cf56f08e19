/*
 * Runs as a started service that marks attendance when the phone sees a Bluetooth LE device named
 * "check" or "check_up". `onCreate` connects a fused-location client when Play services is
 * available, registers a Bluetooth state receiver, and either enables Bluetooth or starts scanning
 * at once. Turning the adapter on leads to `initScanner`, which starts classic discovery.
 * Discovery restarts each time it finishes until a matching device is seen. On the first match,
 * the service updates the local database and posts a notification. It also logs a comma-separated
 * status report and calls the attendance endpoint. The `attended` flag shared by the receivers
 * ensures this happens once per service instance.
 */
package com.belrorio.damoa.service;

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
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belrorio.damoa.R;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.util.ApiClient;
import com.belrorio.damoa.util.CommonUtil;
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
public class AttendScanService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Starts false in `onCreate` and is only ever set to true. It both blocks repeat attendance
     * records and stops discovery from restarting.
     */
    private boolean attended;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    private List<ScanFilter> scanFilters;
    private ScanSettings scanSettings;

    private LocationRequest locationRequest;
    private GoogleApiClient locationClient;

    /**
     * Opened in `onCreate` and closed in `onDestroy`; written once, when the matching device is
     * first found.
     */
    private SchoolDatabase attendDb;
    /**
     * Read for `mb_id`, `mb_name`, school code, grade, class and app version when the report is
     * built.
     */
    SharedPreferences prefs;

    public AttendScanService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding throws, so this service only runs when started through `startService`-style
        // calls.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onCreate() {
        super.onCreate();
        attended = false;

        attendDb = new SchoolDatabase(this);

        // Location setup only happens when Play services is usable. Otherwise `locationClient`
        // stays null, and the report falls back to "GPS_N,GPS_N".
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (status == ConnectionResult.SUCCESS) {
            locationClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addApi(LocationServices.API).addOnConnectionFailedListener(this).build();
            // Connecting is asynchronous. `onConnected` is called later, and only then are
            // location updates requested.
            locationClient.connect();

            // High accuracy, a 15-second interval and a single update: after one fix, the request
            // ends by itself.
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(15000);
            locationRequest.setNumUpdates(1);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();
        }

        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The state receiver is registered before `enable()` is called, so the resulting
        // `STATE_ON` broadcast is caught and runs `initScanner`.
        registerReceiver(stateReceiver, filter);

        // Preferences are loaded before any scanning starts, because the discovery receiver reads
        // them when a device matches.
        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

        // When Bluetooth is already on, no `STATE_ON` broadcast will come, so scanning starts
        // directly.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        } else {
            initScanner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws `IllegalArgumentException`.
        // The discovery receiver exists only once `initScanner` has run, so both calls are
        // guarded.
        try {
            unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {

        }

        try {
            unregisterReceiver(discoveryReceiver);
        } catch (IllegalArgumentException e) {

        }

        // The receivers are already removed at this point, so disabling Bluetooth here does not
        // reach `stateReceiver`'s force-enable branch.
        attendDb.closeDb();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) bluetoothAdapter.disable();
    }


    /**
     * Called directly from `onCreate` or from `stateReceiver` on each `STATE_ON`, so it can run
     * more than once in a service's life.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initScanner() {
        // Above KitKat means API 21 or later, where `BluetoothLeScanner` exists. A low-latency
        // scanner, settings and an empty filter list are prepared there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanFilters = new ArrayList<>();
        }

        // Above JELLY_BEAN_MR1 means API 18 or later. The discovery receiver is registered before
        // discovery starts, so the first found and finished events are not missed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            IntentFilter filter = new IntentFilter();

            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            registerReceiver(discoveryReceiver, filter);

            toggleDiscovery(true);
        }
    }


    /**
     * Starts discovery only if it is not already running, and cancels it only if it is. Repeated
     * calls therefore do not restart a scan in progress.
     */
    private void toggleDiscovery(boolean enable){

        if (enable){
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
                if (!bluetoothAdapter.isDiscovering()){
                    bluetoothAdapter.startDiscovery();
                }
            }
        }

        else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1){
                if (bluetoothAdapter.isDiscovering()){
                    bluetoothAdapter.cancelDiscovery();
                }
            }
        }
    }

    /**
     * Handles classic discovery events. Found devices are matched by LE type and name. A finished
     * scan triggers a restart while attendance is still pending, which forms a loop until a match
     * stops it.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // The name is null-checked before comparing, because devices may be found without
                // a name. Matching ignores case, so "CHECK" or "Check_Up" also count.
                if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                    if (device.getName() != null && (device.getName().equalsIgnoreCase("check") || device.getName().equalsIgnoreCase("check_up"))) {
                        // Discovery is cancelled first. The finished event that follows sees
                        // `attended` already true and does not start a new scan.
                        toggleDiscovery(false);

                        // Setting the flag before doing the work keeps a second match from
                        // recording attendance twice.
                        if (!attended) {
                            attended = true;
                            attendDb.updateAttend(prefs.getString("mb_id", ""));

                            long time = System.currentTimeMillis();
                            // The pattern gives a 24-hour timestamp down to the second, which is
                            // inserted into the notification text.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                            String date = dateFormat.format(new Date(time));

                            String attendMsg = prefs.getString("mb_name", "") + " 님이 " + date + "에 등교하였습니다.";
                            String title = getString(R.string.noti_attend);
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.damoa_icon_round);

                            // Android O and later require a channel. Creating one with the
                            // existing "Attend" id again just keeps a single channel for these
                            // notifications.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel notificationChannel = new NotificationChannel("Attend", "다모아 출결알림",
                                        NotificationManager.IMPORTANCE_HIGH);

                                notificationChannel.enableLights(true);
                                notificationChannel.enableVibration(true);
                                notificationChannel.setLightColor(Color.BLUE);
                                notificationChannel.setShowBadge(false);
                                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.createNotificationChannel(notificationChannel);

                                Notification.Builder builder = new Notification.Builder(getApplicationContext(), "Attend")
                                        .setContentText(attendMsg).setContentTitle(title)
                                        .setSmallIcon(R.drawable.damoa_icon_round)
                                        .setAutoCancel(true);

                                Random randomGenerator = new Random();
                                // `nextInt(5000) + 1` gives an id from 1 to 5000, so a new
                                // attendance notice usually appears beside older ones instead of
                                // replacing them.
                                int randomInt = randomGenerator.nextInt(5000) + 1;

                                notificationManager.notify(randomInt, builder.build());

                            } else {
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(AttendScanService.this)
                                        .setSmallIcon(R.drawable.school_logo_white)
                                        .setColor(9803157)
                                        .setLargeIcon(icon)
                                        .setContentTitle(title)
                                        .setContentText(attendMsg)
                                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(attendMsg));

                                NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // Older versions use the fixed id 200, so each new attendance
                                // notification replaces the previous one.
                                notificationmanager.notify(200, builder.build());
                            }

                            RequestParams params = new RequestParams();
                            // The request parameters carry only the member id.
                            params.put("mb_id", prefs.getString("mb_id", ""));

                            String mms_title = getString(R.string.mms_title_attend);
                            String sms_title = getString(R.string.sms_title_attend);
                            String school_code = prefs.getString("school_code", "");
                            String grade = prefs.getString("mb_grade", "");
                            String _class = prefs.getString("mb_class", "");
                            String gps = "";
                            String appLock = "";
                            String ble = "";
                            String network = "";
                            String gurum = "GURUM_Y";
                            String os = "";
                            String carrier = "";
                            String ver = "";

                            // Records whether `SchoolLockService` is running at this moment as
                            // "LOCK_ON" or "LOCK_OFF".
                            if (CommonUtil.isServiceRunning(SchoolLockService.class, AttendScanService.this)) {
                                appLock = "LOCK_ON";
                            } else {
                                appLock = "LOCK_OFF";
                            }

                            BluetoothAdapter bluetoothAdapter1 = BluetoothAdapter.getDefaultAdapter();
                            // A turning-on state is also reported as "BLE_ON".
                            if (bluetoothAdapter1.getState() == BluetoothAdapter.STATE_ON || bluetoothAdapter1.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                                ble = "BLE_ON";
                            } else {
                                ble = "BLE_OFF";
                            }

                            Location location;
                            // No location is read when the client is missing, not yet connected,
                            // or lacks both the fine and coarse permission on Android M and later.
                            if (locationClient == null || !locationClient.isConnected() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                location = null;
                            } else {
                                location = LocationServices.FusedLocationApi.getLastLocation(locationClient);
                            }

                            if (null != location) {
                                // A fix is written as "latitude,longitude", and the fallback is
                                // also two parts. The gps value therefore always fills two
                                // comma-separated fields of the report.
                                gps = location.getLatitude() + "," + location.getLongitude();
                            } else {
                                gps = "GPS_N,GPS_N";
                            }


                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            // The active network's type name decides both flags. "WIFI" gives
                            // "WIFI_ON,DATA_OFF", "MOBILE" gives "WIFI_OFF,DATA_ON", and any other
                            // type or no network gives "WIFI_OFF,DATA_OFF".
                            if (null != connectivityManager.getActiveNetworkInfo()) {
                                String curNetwork = connectivityManager.getActiveNetworkInfo().getTypeName();
                                if (curNetwork.equalsIgnoreCase("WIFI")) {
                                    network = "WIFI_ON,";
                                } else {
                                    network = "WIFI_OFF,";
                                }

                                if (curNetwork.equalsIgnoreCase("MOBILE")) {
                                    network += "DATA_ON";
                                } else {
                                    network += "DATA_OFF";
                                }
                            } else {
                                network = "WIFI_OFF,DATA_OFF";
                            }

                            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            // A null receiver only returns the last sticky battery broadcast,
                            // without registering anything, so no unregister is needed.
                            Intent batteryStatus = registerReceiver(null, ifilter);

                            String battery;

                            if (batteryStatus != null) {
                                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                                // The percentage is level over scale times 100, truncated. For
                                // example, level 45 with scale 100 gives "45", and level 90 with
                                // scale 200 also gives "45".
                                battery = String.valueOf((int) (((float) level / (float) scale) * 100));
                            } else {
                                battery = "-";
                            }

                            os = "Android" + Build.VERSION.RELEASE;

                            TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // An empty operator name, as when there is no SIM or no network, is
                            // reported as "Unknown".
                            if (telMgr != null && !telMgr.getNetworkOperatorName().isEmpty()) {
                                carrier = telMgr.getNetworkOperatorName();
                            } else {
                                carrier = "Unknown";
                            }

                            ver = prefs.getString("app_version_name", "");
                            String mb_id = prefs.getString("mb_id", "");

                            // The report has 16 comma-separated fields: title, id, battery, school
                            // code, grade, class, latitude, longitude, lock, Bluetooth, Wi-Fi,
                            // data, "GURUM_Y", OS, carrier and app version. The shorter form keeps
                            // the title, id, battery, school code and both GPS parts.
                            String MSG = mms_title + "," + mb_id + "," + battery + "," + school_code + "," + grade + "," + _class + "," + gps + "," + appLock + "," + ble + "," + network + "," + gurum + "," + os + "," + carrier + "," + ver;
                            String SMS = sms_title + "," + mb_id + "," + battery + "," + school_code + "," + gps;

                            Log.e("attend", MSG);
                            // The attendance endpoint is called with the `mb_id` params, and
                            // `AttendResponseHandler` receives the response.
                            ApiClient.post("update_attendance.php", "atten", params, new AttendResponseHandler(AttendScanService.this));
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Each finished scan starts another until a matching device sets `attended`. This
                // keeps discovery running for as long as the service lives without a match.
                if (!attended) {
                    toggleDiscovery(true);
                }
            }
        }
    };


    @Override
    public void onConnected(Bundle bundle) {
        // On Android M and later, updates are requested only when at least one of the fine or
        // coarse location permissions is granted; otherwise the method returns quietly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not garanted
            return;
        }
        // Registers this service for the single high-accuracy update configured in `onCreate`.
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {

    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Follows adapter state changes. `STATE_ON` starts scanning, and turning off or being off
     * calls `CommonUtil.bluetoothForceEnable()`. Other states, such as turning on, are ignored.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // `ERROR` is the default when the extra is absent, and no case matches it.
                final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (bluetoothState) {
                    case BluetoothAdapter.STATE_ON:
                        initScanner();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        CommonUtil.bluetoothForceEnable();
                        break;
                }
            }
        }
    };
}
