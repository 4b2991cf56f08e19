/*
 * Registers a Bluetooth LE coin the way location sharing starts it: setUp turns sharing on, taps
 * the beacon button and builds the registration screen from the intent that button started for a
 * result. searchAndFind pushes simulated scan results into the search fragment's private callback
 * and lays out the device list so its rows can be tapped. The tests then answer the recorded
 * coin_add.php and coin_update.php calls by hand. They check the local capsule table, the dialogs
 * and the result handed back to location sharing, which then starts OutNotiSetting.
 */
package com.belrorio.damoa.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.common.SchoolSelectActivity;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.main.LocationShareActivity;
import com.belrorio.damoa.model.BeaconDevice;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.setting.OutNotiSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistCoinActivityTest {
    private Application app;
    private RecordingClient server;
    private LocationShareActivity share;
    private Intent regist;
    /**
     * Kept so a test can stop and destroy the screen while requests are still open; share and
     * regist are kept so the result can be fed back.
     */
    private ActivityController<RegistCoinActivity> screen;
    private RegistCoinActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Sharing is switched on so the beacon button leads to coin registration; mb_id is also
        // the key the capsule table is later queried by.
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01011112222").putBoolean("loc_share", true).commit();
        // Installed before any screen is built, so every request those screens make is recorded
        // for the test to answer.
        server = RecordingClient.install();
        // location sharing's beacon button, while sharing is on
        share = Robolectric.buildActivity(LocationShareActivity.class, new Intent(app, LocationShareActivity.class)).setup().get();
        share.findViewById(R.id.btn_setbeacon).performClick();
        // The registration screen is started for a result; the same intent is reused when that
        // result is delivered back.
        regist = shadowOf(share).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(RegistCoinActivity.class, regist).setup();
        activity = screen.get();
    }

    /** Taps the preview's search button with the device reporting Bluetooth LE, and scans. */
    private RecyclerView searchAndFind(String... names) throws Exception {
        // With the LE feature reported, the search button puts the search fragment in place
        // instead of showing the unsupported dialog.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        activity.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CoinSearchFragment search = (CoinSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.regist_coin_frame);
        // The callback is private, so reflection reads it from the live fragment, the object a
        // real scan would call.
        Field field = CoinSearchFragment.class.getDeclaredField("leScanCallback");
        field.setAccessible(true);
        BluetoothAdapter.LeScanCallback callback = (BluetoothAdapter.LeScanCallback) field.get(search);
        // There can be at most three names, one per address; a null name gives a device with no
        // name.
        String[] addresses = {"AA:BB:CC:DD:EE:FF", "11:22:33:44:55:66", "12:34:56:78:9A:BC"};
        // The record is 31 bytes, the size of a legacy advertising payload, and the same record
        // goes with every device.
        byte[] record = new byte[31];
        for (int i = 0; i < record.length; i++) record[i] = (byte) i;
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addresses[i]);
            shadowOf(device).setName(names[i]);
            callback.onLeScan(device, -60, record);   // as the host reports a scan result
        }
        // Advancing the looper five seconds runs any main-thread work posted with a delay in that
        // window before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecyclerView list = activity.findViewById(R.id.rv_device_list);
        // Without measure and layout the list has no child views, and getChildAt(0) would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void scansAddsTheCoinStoresItAndSavesItsProfileBackToLocationSharing() throws Exception {
        RecyclerView list = searchAndFind("MILK", "check", null);
        // Matching ignores case, since MILK passes, and a device with a null name is left out
        // without failing.
        assertEquals(1, list.getAdapter().getItemCount());   // only the device named "milk"
        list.getChildAt(0).findViewById(R.id.button_regist).performClick();

        RecordingClient.Call add = server.last("coin_add.php");
        assertEquals("AA:BB:CC:DD:EE:FF", add.param("device_addr"));
        // For address AA:BB:CC:DD:EE:FF the expected major is 0xCCDD (52445) and the minor 0xEEFF
        // (61183), the third-fourth and fifth-sixth octets. The password is the minor as four hex
        // digits.
        assertEquals(String.valueOf(0xCCDD), add.param("device_major"));
        assertEquals(String.valueOf(0xEEFF), add.param("device_minor"));
        assertEquals("EEFF", add.param("device_password"));
        // Only a success reply stores the coin locally.
        add.reply("success");

        Cursor row = new SchoolDatabase(app).selectAllCapsuleList("01011112222");
        assertTrue(row.moveToFirst());
        // The capsule id is the name, an underscore and the address with its colons removed,
        // MILK_AABBCCDDEEFF; column 2 holds the major.
        assertEquals("MILK_AABBCCDDEEFF", row.getString(1));
        assertEquals(String.valueOf(0xCCDD), row.getString(2));
        // Confirming the success dialog and idling brings up the profile form used below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the coin's profile: nickname, school from the picker ("beacon"), then coin_update.php
        ((EditText) activity.findViewById(R.id.editNick)).setText("우리아이");
        EditText school = activity.findViewById(R.id.editSchool);
        // A touch-down alone on the school field starts the picker; no click is needed.
        school.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SchoolSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("beacon", picker.getStringExtra("type"));
        SchoolProfile profile = new SchoolProfile();
        profile.setSchoolName("다모아초등학교");
        profile.setSchoolCode("S100");
        // The picked profile arrives as the school_object extra, as the picker would return it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("school_object", profile));

        activity.findViewById(R.id.button_regist).performClick();
        RecordingClient.Call update = server.last("coin_update.php");
        assertEquals("MILK_AABBCCDDEEFF", update.param("coin_id"));
        assertEquals("S100", update.param("sc_code"));
        // The update repeats the coin id and minor from coin_add, together with the picked school
        // code.
        assertEquals(String.valueOf(0xEEFF), update.param("device_minor"));
        update.reply("success");

        row = new SchoolDatabase(app).selectAllCapsuleList("01011112222");
        row.moveToFirst();
        // Columns 4 to 6 hold the nickname, school name and school code, written after the
        // update's success reply.
        assertEquals("우리아이", row.getString(4));
        assertEquals("다모아초등학교", row.getString(5));
        assertEquals("S100", row.getString(6));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BeaconDevice device = (BeaconDevice) shadowOf(activity).getResultIntent().getSerializableExtra("device");
        assertEquals("MILK_AABBCCDDEEFF", device.getCapsuleId());
        // Hands the result intent to location sharing as the system would; it then starts
        // OutNotiSetting with the same device.
        shadowOf(share).receiveResult(regist, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        Intent outNoti = shadowOf(share).getNextStartedActivity();
        assertEquals(OutNotiSetting.class.getName(), outNoti.getComponent().getClassName());
        assertEquals(0xEEFF, ((BeaconDevice) outNoti.getSerializableExtra("device")).getDeviceMinor());
    }

    @Test
    public void coinAddAnswersAndTheBluetoothLeCheck() throws Exception {
        // Without the LE feature, the search button only shows a dialog and leaves the search
        // fragment out.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(app.getString(R.string.ble_not_supported), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.regist_coin_frame) instanceof CoinSearchFragment);

        RecyclerView list = searchAndFind("milk");
        String[] replies = {"duplicate", "failed"};
        int[] messages = {R.string.regist_duplicated, R.string.regist_failed};
        // The same row is tapped for each reply, and each dialog is dismissed so the next lookup
        // finds the new one.
        for (int i = 0; i < replies.length; i++) {
            list.getChildAt(0).findViewById(R.id.button_regist).performClick();
            server.last("coin_add.php").reply(replies[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(messages[i]), shadowOf(dialog).getMessage());
            dialog.dismiss();
        }
        list.getChildAt(0).findViewById(R.id.button_regist).performClick();
        // An HTTP 500 ends in the same failed message as a failed reply, and no failure leaves a
        // capsule row behind.
        server.last("coin_add.php").fail(500);
        assertEquals(app.getString(R.string.regist_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(new SchoolDatabase(app).selectAllCapsuleList("01011112222").moveToFirst());
    }

    @Test
    public void aPickWithoutALocalFileKeepsTheImageAndALateUpdateIsStillStored() throws Exception {
        searchAndFind("milk").getChildAt(0).findViewById(R.id.button_regist).performClick();
        server.last("coin_add.php").reply("success");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the gallery gives an image that the media store has no file row for
        activity.findViewById(R.id.rl_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric's media store has no row for this content URI, so no file path can be found
        // for it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Cursor row = new SchoolDatabase(app).selectAllCapsuleList("01011112222");
        row.moveToFirst();
        assertEquals(null, row.getString(7));   // as coin_add stored it

        // the user leaves before either update answers
        ((EditText) activity.findViewById(R.id.editNick)).setText("우리아이");
        activity.findViewById(R.id.editSchool).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        SchoolProfile profile = new SchoolProfile();
        profile.setSchoolName("다모아초등학교");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("school_object", profile));
        // Two saves go out one after the other, and their calls are captured before the screen is
        // destroyed.
        activity.findViewById(R.id.button_regist).performClick();
        RecordingClient.Call stored = server.last("coin_update.php");
        activity.findViewById(R.id.button_regist).performClick();
        RecordingClient.Call failed = server.last("coin_update.php");
        // Both replies arrive after destroy. The success must still write the row, and the later
        // failure must not undo it.
        screen.pause().stop().destroy();
        stored.reply("success");
        failed.fail(500);
        row = new SchoolDatabase(app).selectAllCapsuleList("01011112222");
        row.moveToFirst();
        assertEquals("우리아이", row.getString(4));
    }
}
