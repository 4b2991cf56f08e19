/*
 * Runs the two school-gate scan services against Robolectric's Bluetooth, connectivity and
 * notification shadows. setUp grants the Bluetooth permissions, seeds the member id and name, and
 * reports an active Wi-Fi network. found() then plays the adapter's part by broadcasting a
 * discovered LE device with a chosen name. The arrival test follows AttendScanService from
 * switching the adapter on, through discovery, to a name match that records the day in
 * SchoolDatabase, posts a notification and calls the attendance endpoint once, and it ends with
 * the service stopping after the reply. The leave test does the same for OutScanService with the
 * adapter already on.
 */
package com.belrorio.damoa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.database.SchoolDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {
    private Application app;
    private RecordingClient server;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any service is built, since both services use the adapter as soon as they
        // are created.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        server = RecordingClient.install();
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("mb_id", "kid1").putString("mb_name", "철수").apply();
        adapter = BluetoothAdapter.getDefaultAdapter();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo becomes the active network, so any connectivity check made
        // before a server call finds one. mTypeName is set by reflection because newInstance takes
        // no type name.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** The host's part of a scan: the adapter reports a device it found. */
    private void found(String name) {
        // Every sighting uses the same hardware address, so only the name tells the gate apart
        // from other devices.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Drains the main looper so the receivers have handled the broadcast before the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAttendScanTurnsBluetoothOnFindsTheGateAndReportsTheDay() {
        // Starting with the adapter off shows that creating the service is what switches it on.
        shadowOf(adapter).setEnabled(false);
        AttendScanService service = Robolectric.buildService(AttendScanService.class).create().get();
        assertTrue(adapter.isEnabled());
        // the host reports the adapter on; the scan starts
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering());

        // A device named "other" leaves attendance unrecorded and "check_up" records it, with
        // address and type unchanged between the two.
        found("other");
        assertFalse(new SchoolDatabase(app).checkAttend("kid1"));
        found("check_up");
        assertTrue(new SchoolDatabase(app).checkAttend("kid1"));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Attend", shown.get(0).getChannelId());
        assertTrue(shown.get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("철수 님이 "));
        RecordingClient.Call call = server.last("update_attendance.php");
        assertEquals("kid1", call.param("mb_id"));
        // A third sighting adds no call, so calls still holds only the single attendance report.
        found("check");
        assertEquals(1, server.calls.size());

        // Stopping is checked only after the reply arrives. Here the reply is a success JSON, and
        // the leave test shows that a plain "duplicate" body also ends the service.
        call.reply("{\"result\":\"success\"}");
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theLeaveScanFindsTheGateAndReportsTheDay() {
        shadowOf(adapter).setEnabled(true);
        OutScanService service = Robolectric.buildService(OutScanService.class).create().get();
        found("out");
        assertTrue(new SchoolDatabase(app).checkOut("kid1"));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Out", shown.get(0).getChannelId());
        // The text must start with the name and the current minute in yyyy-MM-dd HH:mm form. A
        // minute turning over between the scan and this line would make the prefix differ.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA).format(new Date());
        assertTrue(shown.get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("철수 님이 " + now));
        RecordingClient.Call call = server.last("update_schoolout.php");
        assertEquals("kid1", call.param("mb_id"));
        call.reply("duplicate");
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
